// Stand-in for the player library's (b7..f7) progress command.
package e7;

public class b_2 extends c7.a_2.Component<a_2> {
}
