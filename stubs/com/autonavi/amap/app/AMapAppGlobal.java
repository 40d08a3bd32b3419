/*
 * Stand-in for the map framework's AMapAppGlobal: holds the running application so that code
 * without a Context can reach it.
 */
package com.autonavi.amap.app;

import android.app.Application;

public class AMapAppGlobal {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
