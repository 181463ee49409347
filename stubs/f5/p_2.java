// Stand-in for Google Cast's Session (obfuscated f5.p_2): never connected.
package f5;

public class p_2 {
    public boolean c() {
        return false;
    }
}
