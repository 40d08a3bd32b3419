/*
 * Reports the device model from the build info as the terminal name.
 */
package unnamed;

import android.os.Build;

public class TerminalInfo {
    public static String getTerminal() {
        return Build.MODEL;
    }
}
