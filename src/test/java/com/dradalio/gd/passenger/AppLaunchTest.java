/*
 * Starts the launcher activity and every other manifest screen under Robolectric. It checks the
 * application wiring, the launcher's class and label, and that each screen puts one FrameLayout in
 * its content view. DingTalk share screens are skipped, because they close themselves when started
 * without a share result.
 */
package com.dradalio.gd.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.autonavi.amap.app.AMapAppGlobal;
import com.bailongma.app.BaseMapApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its manifest joins it. The README's start command runs launcherStarts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    /**
     * setup runs the full create, start, resume and visible cycle, so a screen that throws in any
     * of those fails here. The content frame must hold exactly one child, which is returned as the
     * screen's root.
     */
    private static View start(String className, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0);
    }

    @Test
    public void launcherStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The test application must be the app's own class, already registered as the global
        // application, with the launch-start flag already true.
        assertTrue(context instanceof BaseMapApplication);
        assertSame(context, AMapAppGlobal.getApplication());
        assertTrue(BaseMapApplication.isLaunchStartApp);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String className = launch.getComponent().getClassName();
        // The launch intent comes from the manifest's launcher entry, so this checks which
        // activity that entry names.
        assertEquals("com.dradalio.gd.passenger.a0.A0Activity", className);
        View root = start(className, launch);
        String title = context.getPackageManager().getActivityInfo(launch.getComponent(), 0)
                .loadLabel(context.getPackageManager()).toString();
        System.out.println("Started " + className + ": title \"" + title + "\", content "
                + root.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
        assertEquals("GD Passenger", title);
    }

    @Test
    public void everyScreenShowsItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> screens = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (info.name.contains(".ddshare.")) {
                continue;
            }
            screens.add(info.name);
            // Each screen starts from an empty intent. The class name is the assertion message, so
            // a failure names the screen.
            assertTrue(info.name, start(info.name, new Intent()) instanceof android.widget.FrameLayout);
        }
        // Counts only the screens that were started, so adding or removing a non-share activity
        // changes this number.
        assertEquals(27, screens.size());
    }

    @Test
    public void libraryAppNameIdResolvesToAppName() {
        Context context = RuntimeEnvironment.getApplication();
        // The library's app_name id must equal the app's own id, so library code that reads it
        // gets the app's name.
        assertEquals(R.string.app_name, com.hw.videoprocessor.R$string.app_name);
        assertEquals("GD Passenger", context.getString(com.hw.videoprocessor.R$string.app_name));
    }
}
