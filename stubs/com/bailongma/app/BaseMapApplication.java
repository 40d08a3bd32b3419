/*
 * Stand-in for the map framework's application class, named as the manifest's application. It
 * publishes itself through AMapAppGlobal and marks the process start as a cold launch.
 */
package com.bailongma.app;

import android.app.Application;

import com.autonavi.amap.app.AMapAppGlobal;

public class BaseMapApplication extends Application {
    /**
     * True once the process has been cold-started; read by TrackManager.
     */
    public static boolean isLaunchStartApp;

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
        isLaunchStartApp = true;
    }
}
