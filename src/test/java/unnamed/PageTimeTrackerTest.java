/*
 * Feeds page timing marks into the tracker and reads back the records it logs under the native tag
 * and saves to preferences. It checks page values relative to the open mark and the one-time app
 * init record relative to app start. It also checks skipped reports while paused or suspended, and
 * the didMount values from an element-show event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PageTimeTrackerTest {
    private static final String URL = "path://passenger/src/pages/detail.js";
    private PageTimeTracker tracker;

    @Before
    public void setUp() {
        ShadowLog.clear();
        tracker = new PageTimeTracker();
    }

    /**
     * Sets a fixed timeline: open, then create at +250, ready at +400 and first render at +900
     * milliseconds.
     */
    private void openPage(long open) {
        tracker.addPage(URL);
        tracker.setOpenPage(URL, open);
        tracker.setPageCreate(URL, open + 250);
        tracker.setReady(URL, open + 400);
        tracker.setFirstRender(URL, open + 900);
    }

    /**
     * The timeRecord of each "native" line logged under name.
     */
    private static List<JSONObject> logged(String name) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native")) {
            if (item.msg.startsWith(name + " ")) {
                // Each line is the name, a space, then JSON whose timeRecord holds the marks.
                records.add(new JSONObject(item.msg.substring(name.length() + 1)).getJSONObject("timeRecord"));
            }
        }
        return records;
    }

    private static String saved() {
        // The saved record is keyed by the URL's file name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("log_records", Context.MODE_PRIVATE)
                .getString("detail.js", null);
    }

    @Test
    public void pageRecordRelativeToOpenAndAppInitOnce() throws Exception {
        long start = PerfClock.getInstance().getAppStartTime();
        openPage(start + 1000);
        tracker.reportPage(URL);

        JSONObject page = logged("analyse_data").get(0);
        // op stays absolute, while the other marks are offsets from it. ps and rn were never set,
        // so they read -1.
        assertEquals(start + 1000, page.getLong("op"));
        assertEquals(250, page.getLong("pc"));
        assertEquals(400, page.getLong("rdj"));
        assertEquals(900, page.getLong("fd"));
        assertEquals(-1, page.getLong("ps"));
        assertEquals(-1, page.getLong("rn"));
        // The saved record must equal the logged one.
        assertEquals(page.toString(), new JSONObject(saved()).getJSONObject("timeRecord").toString());
        JSONObject init = logged("analyse_app_init_data").get(0);
        // App init values are offsets from app start: open is 1000 and create is 1000 + 250 =
        // 1250. es was never set.
        assertEquals(1000, init.getLong("op"));
        assertEquals(1250, init.getLong("pc"));
        assertEquals(-1, init.getLong("es"));

        tracker.setReady(URL, start + 5000);
        // After the report, the page has no ready mark, and a later mark is not taken.
        assertEquals(-1, tracker.getReady(URL));

        openPage(start + 2000);
        tracker.reportPage(URL);
        assertEquals(2, logged("analyse_data").size());
        // A second open reports again, but the app init record goes out only once.
        assertEquals(1, logged("analyse_app_init_data").size());
    }

    @Test
    public void pausedOrSuspendedSkipsOneReport() throws Exception {
        openPage(PerfClock.getInstance().getAppStartTime() + 1000);
        // Each flag holds back one report: paused skips the first, suspended the second, and the
        // third goes out.
        tracker.setPaused(true);
        tracker.reportPage(URL);
        assertTrue(logged("analyse_data").isEmpty());

        tracker.setSuspended(true);
        tracker.reportPage(URL);
        assertTrue(logged("analyse_data").isEmpty());

        tracker.reportPage(URL);
        assertEquals(1, logged("analyse_data").size());
    }

    @Test
    public void elementShowAddsMountTimesOrDropsTheAppInitRecord() throws Exception {
        long start = PerfClock.getInstance().getAppStartTime();
        openPage(start + 1000);
        tracker.setElementShow(URL, "{\"key\":\"didMount\",\"timestamp\":" + (start + 1700) + "}");
        tracker.reportAppInitTiming(URL);
        JSONObject init = logged("analyse_app_init_data").get(0);
        // didMount at start + 1700 gives ddm 1700. rfs 300 equals didMount minus the ready mark at
        // 1000 + 400.
        assertEquals(1700, init.getLong("ddm"));
        assertEquals(300, init.getLong("rfs"));

        tracker = new PageTimeTracker();
        ShadowLog.clear();
        openPage(start + 1000);
        // An element show that is not valid JSON drops the app init record and leaves it
        // unreported.
        tracker.setElementShow(URL, "{didMount");
        tracker.reportAppInitTiming(URL);
        assertTrue(logged("analyse_app_init_data").isEmpty());
        assertFalse(tracker.appInitReported);
    }
}
