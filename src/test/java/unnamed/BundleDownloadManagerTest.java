/*
 * Drives the bundle download manager against a loopback file server. Normal and CP configs fill
 * the bundle directories, and CP downloads report each step. A failed CP bundle stays pending and
 * is finished by a new manager after a pause. Web, repeated and malformed configs queue only what
 * the asserts show. await idles the main looper while it polls, so work posted there can run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.autonavi.server.LoopbackServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BundleDownloadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private File served;
    private LoopbackServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets fresh files. a and b hold the 8-byte texts "bundle a" and "bundle b",
        // matching the size 8 that bundle() declares.
        served = Files.createTempDirectory("bundles").toFile();
        server = new LoopbackServer(served);
        serve("a");
        serve("b");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void serve(String name) throws Exception {
        Files.write(new File(served, name + ".ajx").toPath(), ("bundle " + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One bundle entry: its URL is the server's files path for name.ajx, its size is 8, and
     * autoUpdate is as given.
     */
    private String bundle(String name, String autoUpdate) {
        return "{\"bundleName\":\"" + name + "\",\"fileName\":\"" + name + ".ajx\",\"url\":\"" + server.getBaseUrl()
                + "/files/" + name + ".ajx\",\"size\":8,\"autoUpdate\":\"" + autoUpdate + "\"}";
    }

    /**
     * Wraps the entries in one group with total size 16, under publish order P7.
     */
    private static String config(String... bundles) {
        return "{\"publishOrderId\":\"P7\",\"groups\":[{\"totalSize\":16,\"bundles\":[" + String.join(",", bundles) + "]}]}";
    }

    /**
     * Polls up to 1000 times at 10 ms intervals, about 10 seconds, idling the main looper each
     * time and once more at the end. It fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private static List<String> files(String dir) {
        List<String> names = new ArrayList<>(FileUtils.listFileNames(dir));
        names.sort(null);
        return names;
    }

    private BundleDownloadManager recordingManager() {
        // Records each callback as a line of text, so a test can assert their exact order.
        BundleDownloadManager manager = new BundleDownloadManager(context);
        manager.setListener(new BundleDownloadManager.DownloadCallback() {
            public void onProgress(long progress, long total) {
                calls.add("progress " + progress + "/" + total);
            }

            public void onItemSaved(long progress) {
                calls.add("saved " + progress);
            }

            public void onItemCompleted() {
                calls.add("completed");
            }

            public void onAllDone() {
                calls.add("done");
            }

            public void onError() {
                calls.add("error");
            }
        });
        return manager;
    }

    @Test
    public void normalConfigDownloadsAndHandsOverTheBundles() throws Exception {
        BundleDownloadManager manager = new BundleDownloadManager(context);
        // Returns the number of bundles queued, here both, whether autoUpdate is empty or all.
        assertEquals(2, manager.applyNormalConfig(config(bundle("a", ""), bundle("b", "all")), false));
        await(() -> !manager.isNormalRunning());
        String dir = BundleManager.getInstance().getBundleDir();
        assertEquals(Arrays.asList("a.ajx", "b.ajx"), files(dir));
        assertEquals("bundle b", new String(Files.readAllBytes(new File(dir, "b.ajx").toPath()), StandardCharsets.UTF_8));
        // Once every bundle has landed, the stored normal config is back to empty.
        assertEquals("", NormalSpStore.getConfig(context));
        assertEquals("ajxHotUpdate {\"publishOrderId\":\"P7\"}", ShadowLog.getLogsForTag("native").get(0).msg);
    }

    @Test
    public void cpConfigReportsEachStepAndFillsProgress() throws Exception {
        BundleDownloadManager manager = recordingManager();
        ProgressHolder progress = new ProgressHolder();
        assertEquals(2, manager.applyCpConfig(config(bundle("a", ""), bundle("b", "")), false, progress));
        await(() -> calls.contains("done"));
        // Each 8-byte bundle reports progress 8 of 8, then saved 8, then completed, in turn. done
        // comes once, after both.
        assertEquals(Arrays.asList("progress 8/8", "saved 8", "completed", "progress 8/8", "saved 8", "completed", "done"), calls);
        assertEquals(2, progress.bundleCount);
        assertEquals(16, progress.totalSize);
        assertEquals(Arrays.asList("a.ajx", "b.ajx"), files(BundleManager.getInstance().getCpBundleDir()));
    }

    @Test
    public void failedCpDownloadIsRequeuedAndResumedAfterPause() throws Exception {
        BundleDownloadManager manager = recordingManager();
        manager.applyCpConfig(config(bundle("c", "")), false, new ProgressHolder());
        // c is not served yet, so its download fails and c stays in the pending list.
        await(() -> calls.contains("error") && !manager.pendingCpList.isEmpty());
        assertEquals("c", manager.pendingCpList.get(0).bundleName);
        manager.pauseCp();

        serve("c");
        BundleDownloadManager resumed = new BundleDownloadManager(context);
        // A fresh manager finds the paused group, restarts it and fetches c, now that c is served.
        assertTrue(resumed.restoreCpGroups());
        await(() -> !resumed.isCpRunning());
        assertEquals(Arrays.asList("c.ajx"), files(BundleManager.getInstance().getCpBundleDir()));
    }

    @Test
    public void webBundlesSameConfigAndBadConfigs() throws Exception {
        BundleDownloadManager manager = new BundleDownloadManager(context);
        String web = config(bundle("a", "web"));
        // With the second argument false, the web bundle is not queued; with it true, the same
        // config queues it.
        assertEquals(0, manager.applyNormalConfig(web, false));
        assertEquals(1, manager.applyNormalConfig(web, true));
        await(() -> !manager.isNormalRunning());

        String missing = config(bundle("m", ""));
        // m is not served, so its download fails and the config stays stored after the run.
        assertEquals(1, manager.applyNormalConfig(missing, false));
        await(() -> !manager.isNormalRunning());
        assertEquals(missing, NormalSpStore.getConfig(context));
        serve("m");
        // Applying the stored config again queues nothing new, yet m is fetched and lands in the
        // bundle directory.
        assertEquals(0, manager.applyNormalConfig(missing, false));
        await(() -> !manager.isNormalRunning());
        assertTrue(files(BundleManager.getInstance().getBundleDir()).contains("m.ajx"));

        // Empty text, the text null, cut-off JSON and an empty group list each queue nothing on
        // either path.
        for (String bad : new String[]{"", "null", "{\"groups\":", "{\"groups\":[]}"}) {
            assertEquals(bad, 0, manager.applyNormalConfig(bad, false));
            assertEquals(bad, 0, manager.applyCpConfig(bad, false, new ProgressHolder()));
        }
    }
}
