/*
 * Holds one bundle's description parsed from JSON and downloads its url into a temp folder under
 * the cache dir, on a new thread for each start. start reports to a TaskStateListener; startCp
 * reports to a TaskControlListener that also gets progress. Neither reports after stop(). state
 * goes from WAITING to DOWNLOADING, then to DONE, FAILED, or back to WAITING when stopped.
 * toString writes the keys read() takes, so fromJson can rebuild a stored task.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bundle of a hot update, read from its JSON, and its download: an HTTP GET on a worker thread
 * into the normal or CP temp folder.
 */
public class BundleTask {
    /**
     * These values are written into the task's JSON, so renumbering them changes the meaning of
     * tasks already stored.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    /**
     * Nothing to download: invalid, skipped or already complete.
     */
    public static final int STATE_SKIPPED = 4;

    /**
     * Called on the download thread, at most once per start, and not at all after a stop.
     */
    public interface TaskStateListener {
        void onTaskSucceeded(BundleTask task);

        void onTaskFailed(BundleTask task);
    }

    /**
     * Every callback runs on the download thread; onCpProgress fires after each buffer is written.
     */
    public interface TaskControlListener {
        void onCpProgress(BundleTask task, long downloaded, long total);

        void onCpSaved(BundleTask task, long savedSize);

        void onCpCompleted(BundleTask task);

        void onCpFailed(BundleTask task);
    }

    public final Context context;
    public String bundleName;
    public String fileName;
    public String url;
    public long size;
    /**
     * Kept as read; BundleManager stores it per bundleName when it is not empty.
     */
    public String autoUpdate;
    public int updateType;
    public String diffVersion;
    public volatile int state;
    /**
     * Where the last download was saved.
     */
    public File file;
    /**
     * Shared between stop() and the worker thread; volatile so the read loop sees a stop without
     * locking.
     */
    volatile boolean stopped;

    /**
     * A malformed JSON leaves the task empty, and so invalid. Whether the update is forced is the
     * manager's to apply (shouldDownload); the task downloads the same either way.
     */
    public BundleTask(Context context, String json, boolean forced) {
        this.context = context;
        try {
            // JSON that parses but lacks keys still makes a task: optString gives "" and optLong
            // or optInt give 0, which isValid and isCpValid reject.
            read(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private BundleTask(Context context) {
        this.context = context;
    }

    /**
     * Null when the JSON is malformed.
     */
    public static BundleTask fromJson(Context context, String json) {
        try {
            // Unlike the public constructor, this path returns null for malformed JSON instead of
            // an empty task.
            BundleTask task = new BundleTask(context);
            task.read(new JSONObject(json));
            return task;
        } catch (JSONException e) {
            return null;
        }
    }

    private void read(JSONObject json) {
        bundleName = json.optString("bundleName");
        fileName = json.optString("fileName");
        url = json.optString("url");
        size = json.optLong("size");
        autoUpdate = json.optString("autoUpdate");
        updateType = json.optInt("updateType");
        diffVersion = json.optString("diffVersion");
        // state is restored too, so a rebuilt task carries whatever state was saved, DOWNLOADING
        // included.
        state = json.optInt("state");
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url);
    }

    /**
     * A CP bundle also needs its size, which the CP progress counts.
     */
    public boolean isCpValid() {
        // For example, an entry with name, file and url but size 0 passes isValid but fails
        // isCpValid.
        return isValid() && size > 0;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("bundleName", bundleName).put("fileName", fileName).put("url", url)
                    .put("size", size).put("autoUpdate", autoUpdate).put("updateType", updateType)
                    .put("diffVersion", diffVersion).put("state", state).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public void start(final TaskStateListener listener) {
        // Runs the download on a fresh thread; the listener is called from that thread, not the
        // caller's.
        new Thread(() -> {
            // No progress listener is passed, so a normal download reports no progress.
            boolean ok = download("ajx_diff_tmp", null);
            if (!stopped) {
                if (ok) {
                    listener.onTaskSucceeded(this);
                } else {
                    listener.onTaskFailed(this);
                }
            }
        }).start();
    }

    public void startCp(final TaskControlListener listener) {
        new Thread(() -> {
            boolean ok = download("ajx_cp_diff_tmp", listener);
            if (!stopped) {
                if (ok) {
                    // download() sets file before any return, so file is non-null here; its length
                    // is the number of bytes written.
                    listener.onCpSaved(this, file.length());
                    listener.onCpCompleted(this);
                } else {
                    listener.onCpFailed(this);
                }
            }
        }).start();
    }

    /**
     * Stops reporting; a running download ends at its next read.
     */
    public void stop() {
        stopped = true;
    }

    private boolean download(String tmpDir, TaskControlListener progress) {
        // Clears any earlier stop so the task can be started again; a stop() takes effect only
        // after this line.
        stopped = false;
        state = STATE_DOWNLOADING;
        // The temp path depends only on fileName, so tasks sharing a fileName in one folder write
        // the same file.
        file = new File(new File(context.getCacheDir(), tmpDir), fileName);
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only 200 counts; any other status, 206 included, fails the task before the file is
            // opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                state = STATE_FAILED;
                return false;
            }
            // Falls back to the JSON size when the server gives no length; with no Content-Length
            // and size 40960, progress is reported against 40960.
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : size;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // The stop flag is checked before each read, so a stop lets at most the buffer in
                // flight, up to 8192 bytes, be written.
                for (int n; !stopped && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onCpProgress(this, done, total);
                    }
                }
            }
            // A stopped download leaves state WAITING and returns false; the partial file stays on
            // disk.
            state = stopped ? STATE_WAITING : STATE_DONE;
            return !stopped;
        } catch (IOException e) {
            e.printStackTrace();
            state = STATE_FAILED;
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
