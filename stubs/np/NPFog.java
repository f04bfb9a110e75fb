// Stand-in for np.NPFog, the runtime of the obfuscator that hid the com.vise code's resource ids and strings.
// The real one is not served. This stand-in hands its argument back unchanged: it decodes nothing.
package np;

public class NPFog {
    public static int d(int i) {
        return i;
    }
}
