// Stand-in for the player library's (b7..f7) edit-tracks command.
package f7;

public class c_2 extends c7.a_2.Component<a_2> {
}
