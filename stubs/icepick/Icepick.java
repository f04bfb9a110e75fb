// Stand-in for icepick.Icepick (frankiesardo/icepick, not served), for the two calls in BaseFragment.
// Icepick saves and restores a target's @State fields; no class of this project has any, so for
// every target there is nothing to save or restore and both methods leave the bundle alone.
package icepick;

import android.os.Bundle;

public class Icepick {
    public static <T> void restoreInstanceState(T target, Bundle state) {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
    }
}
