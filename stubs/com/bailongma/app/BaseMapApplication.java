/*
 * Stand-in for the map framework's application class, named as the manifest's application. It
 * publishes itself through AMapAppGlobal, marks the process start as a cold launch and registers the
 * auto-tracking with the page host.
 */
package com.bailongma.app;

import android.app.Application;

import com.autonavi.amap.app.AMapAppGlobal;

import unnamed.TrackManager;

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
        TrackManager.getInstance().registerPageListener();
    }
}
