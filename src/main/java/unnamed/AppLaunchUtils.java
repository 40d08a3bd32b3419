/*
 * Tells whether the current run is the first since install, caching the answer for each
 * application context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLaunchUtils {
    private static Context checkedApp;
    private static boolean firstLaunch;

    /**
     * True through the whole first launch after install: the first check of each run reads, then
     * marks, the "launched" preference.
     */
    public static synchronized boolean isFirstLaunch() {
        Context app = AppContext.get();
        // The context comparison limits the preference read to once per process; the answer is
        // computed before the flag is written, so later calls in the same run still get true.
        if (app != checkedApp) {
            SharedPreferences sp = app.getSharedPreferences("app_launch", Context.MODE_PRIVATE);
            firstLaunch = !sp.getBoolean("launched", false);
            sp.edit().putBoolean("launched", true).apply();
            checkedApp = app;
        }
        return firstLaunch;
    }
}
