/*
 * Returns the application object held by AMapAppGlobal, so callers need no Context passed in.
 */
package unnamed;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The application's context, for code that is handed none.
 */
public class AppContext {
    public static Context get() {
        return AMapAppGlobal.getApplication();
    }
}
