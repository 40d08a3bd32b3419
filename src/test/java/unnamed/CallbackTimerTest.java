/*
 * Checks that the shared callback timer fires its listener exactly once, 5 seconds after a file
 * URI. It never fires after a cancel, or for other, empty or null URIs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallbackTimerTest {
    private int timeouts;

    /**
     * The timer is a singleton, so each test first cancels anything an earlier test left and then
     * installs its own counting listener.
     */
    private CallbackTimer timer() {
        CallbackTimer timer = CallbackTimer.getInstance();
        timer.cancel();
        timer.setListener(() -> timeouts++);
        return timer;
    }

    @Test
    public void fileUriTimesOutOnceAfterFiveSeconds() {
        CallbackTimer timer = timer();
        timer.onFileUri("file:///sdcard/route.json");
        ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
        assertEquals(0, timeouts);
        // The timer fires on the 5000th millisecond.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, timeouts);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, timeouts);
    }

    @Test
    public void cancelledOrNonFileUriNeverTimesOut() {
        CallbackTimer timer = timer();
        timer.onFileUri("file:///sdcard/route.json");
        timer.cancel();
        timer.onFileUri("https://example.org/route.json");
        timer.onFileUri("");
        timer.onFileUri(null);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, timeouts);
    }
}
