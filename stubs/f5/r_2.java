// Stand-in for Google Cast's SessionManagerListener (obfuscated f5.r_2).
package f5;

public interface r_2<T extends p_2> {
}
