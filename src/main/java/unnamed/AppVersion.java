/*
 * Looks up the app's own package through the package manager to report its version name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersion {
    /**
     * The installed package's version name, "" when it cannot be read.
     */
    public static String getAppVersion() {
        try {
            Context context = AppContext.get();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
