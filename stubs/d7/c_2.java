// Stand-in for the player library's (b7..f7) tracking command.
package d7;

public class c_2 extends c7.a_2.Component<a_2> {
}
