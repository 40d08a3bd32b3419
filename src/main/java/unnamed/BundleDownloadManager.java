/*
 * Downloads bundle files through two independent pipelines, normal and cp, that share one shape. A
 * JSON config is parsed into groups of BundleTask objects; tasks that pass the filters go into a
 * pending list. Tasks then run one at a time, and each task reports back through the listener
 * interfaces this class implements. Each callback moves the task out of the active list and pulls
 * the next one. When both lists are empty, the finish step hands fully succeeded groups to
 * BundleManager and stores unfinished ones in NormalSpStore or CpSpStore, so the restore methods
 * can resume them later. The cp pipeline also keeps a per-file state map and progress counters,
 * and it posts them to a DownloadCallback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing both listener interfaces lets the start methods pass this object to each task, so
 * that the task's outcome comes back to the matching callback below.
 */
public class BundleDownloadManager implements BundleTask.TaskStateListener, BundleTask.TaskControlListener {
    /**
     * Every DownloadCallback call goes through this handler, so the callback runs on the main
     * thread whichever thread the task reports from.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public Context appContext;
    /**
     * The pending lists hold queued tasks in start order. The active lists never grow past one
     * entry, because the start loops stop adding once an active list has one task.
     */
    public List<BundleTask> pendingList = new ArrayList<>();
    public List<BundleTask> activeList = new ArrayList<>();
    public List<BundleTask> pendingCpList = new ArrayList<>();
    public List<BundleTask> activeCpList = new ArrayList<>();
    /**
     * Groups own the tasks across the whole run. A group is removed only once it is empty or has
     * succeeded, so whatever is left here is what gets stored for resuming.
     */
    public List<BundleGroup> groups = new ArrayList<>();
    public List<BundleGroup> cpGroups = new ArrayList<>();
    /**
     * tmpDir is emptied by deleteTmpFiles when a new normal config is applied. needsDownload reads
     * the length of partly written files in cpTmpDir.
     */
    public File tmpDir;
    public File cpTmpDir;
    /**
     * These flags serve as the running state read by isNormalRunning and isCpRunning. They are set
     * before queueing starts so that the finish step does not return early, and only the finish
     * step clears them again.
     */
    public boolean hasNormalTasks = false;
    public boolean hasCpTasks = false;
    /**
     * Maps a cp file name to its stored entry, whose state is -1 after a failure, 1 once saved and
     * 2 once completed. fileNames holds the known names, and its size is compared with the
     * incoming bundle count.
     */
    public HashMap<String, FileEntry> fileInfoMap = new HashMap<>();
    public List<String> fileNames = new ArrayList<>();
    /**
     * Cp progress counters, reported by getProgress. saveBundleInfo resets them when the file list
     * is rebuilt, and needsDownload and addDownloadedBytes raise them for files that are already
     * present.
     */
    public long downloadedBytes;
    public long downloadedCount;
    /**
     * Taken from the totalSize of the last cp group parsed, and used by needsDownload to derive
     * downloadedBytes.
     */
    public long totalSize = 0;
    public String bundleDir;
    /**
     * Starts at the bundle count of the last cp group parsed. needsDownload lowers it for each
     * completed file that is missing from bundleDir.
     */
    public long remainingCount;
    public boolean isCpForced;
    public boolean isForced;
    /**
     * Shared by both pipelines. Whichever queue drains first reports the ID and clears it, so it
     * is reported at most once per config.
     */
    public String publishOrderId;
    public DownloadCallback listener;

    /**
     * Only cp task events and finishCpGroups call these methods.
     */
    public interface DownloadCallback {
        void onProgress(long progress, long total);

        void onItemSaved(long progress);

        void onItemCompleted();

        void onAllDone();

        void onError();
    }

    /**
     * Only the application context is kept. Both temp directories sit under the cache directory.
     */
    public BundleDownloadManager(Context context) {
        appContext = context.getApplicationContext();
        tmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        cpTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
    }

    /**
     * Resumes normal groups stored by saveNormalGroups. It returns true when tasks are already
     * loaded or when anything was stored, even if none of it parses, and false only when nothing
     * was stored. A JSONException stops parsing but keeps the groups read so far.
     */
    public boolean restoreNormalGroups() {
        isForced = false;
        if (isNormalRunning()) {
            return true;
        }
        groups.clear();
        activeList.clear();
        pendingList.clear();
        String jsonGroups = NormalSpStore.getPendingGroups(appContext);
        if (TextUtils.isEmpty(jsonGroups)) {
            return false;
        }
        try {
            JSONArray arr = new JSONArray(jsonGroups);
            int count = arr.length();
            for (int i = 0; i < count; i++) {
                String json = arr.getString(i);
                BundleGroup g = parseBundleGroup(json);
                if (g != null) {
                    groups.add(g);
                }
            }
        } catch (JSONException ignored) {
        }
        for (BundleGroup g : groups) {
            pendingList.addAll(g.tasks);
        }
        // If no group parsed, startNormalDownloads finds both lists empty and goes straight to
        // finishNormalGroups. That call reports an empty list and clears this flag again.
        hasNormalTasks = true;
        // The stored groups are cleared once they are loaded. finishNormalGroups writes back any
        // that are still unfinished.
        NormalSpStore.setPendingGroups(appContext, "");
        startNormalDownloads();
        return true;
    }

    /**
     * The same resume steps as restoreNormalGroups, applied to the cp lists, the cp store and the
     * cp flag.
     */
    public boolean restoreCpGroups() {
        isCpForced = false;
        if (isCpRunning()) {
            return true;
        }
        cpGroups.clear();
        activeCpList.clear();
        pendingCpList.clear();
        String jsonGroups = CpSpStore.getPendingGroups(appContext);
        if (TextUtils.isEmpty(jsonGroups)) {
            return false;
        }
        try {
            JSONArray arr = new JSONArray(jsonGroups);
            int count = arr.length();
            for (int i = 0; i < count; i++) {
                String json = arr.getString(i);
                BundleGroup g = parseBundleGroup(json);
                if (g != null) {
                    cpGroups.add(g);
                }
            }
        } catch (JSONException ignored) {
        }
        for (BundleGroup g : cpGroups) {
            pendingCpList.addAll(g.tasks);
        }
        hasCpTasks = true;
        CpSpStore.setPendingGroups(appContext, "");
        startCpDownloads();
        return true;
    }

    /**
     * Returns the number of tasks queued. It returns 0 when the config is empty or "null", when an
     * identical stored config is resumed, when no groups are present or when the JSON is invalid.
     * When not forced, a config that differs from the stored one discards the stored pending
     * groups. An identical config tries restoreNormalGroups first and falls through to a fresh
     * build if nothing was stored.
     */
    public int applyNormalConfig(String groupsJson, boolean forceDownload) {
        isForced = forceDownload;
        // The literal string "null" is treated like an empty config. The stored config is cleared
        // and BundleManager is told with a null list.
        if (TextUtils.isEmpty(groupsJson) || "null".equals(groupsJson)) {
            NormalSpStore.setConfig(appContext, "");
            BundleManager.getInstance().onNormalBundlesUpdated(null);
            return 0;
        }
        if (!isForced) {
            if (!groupsJson.equals(NormalSpStore.getConfig(appContext))) {
                NormalSpStore.setPendingGroups(appContext, "");
                clearNormalTasks();
            } else if (restoreNormalGroups()) {
                return 0;
            }
        }
        hasNormalTasks = true;
        clearNormalTasks();
        // Partial files left from an earlier normal run are removed before any new task is queued.
        deleteTmpFiles();
        NormalSpStore.setPendingGroups(appContext, "");
        try {
            JSONObject json = new JSONObject(groupsJson);
            if (json.has("publishOrderId")) {
                publishOrderId = json.optString("publishOrderId");
            }
            if (!json.has("groups")) {
                hasNormalTasks = false;
                BundleManager.getInstance().onNormalBundlesUpdated(null);
                return 0;
            }
            String newGroups = json.getString("groups");
            if (TextUtils.isEmpty(newGroups)) {
                hasNormalTasks = false;
                BundleManager.getInstance().onNormalBundlesUpdated(null);
                return 0;
            }
            JSONArray jsonGroupsArray = new JSONArray(newGroups);
            int count = jsonGroupsArray.length();
            if (count <= 0) {
                hasNormalTasks = false;
                BundleManager.getInstance().onNormalBundlesUpdated(null);
                return 0;
            }
            // A BundleGroup is created for every entry that has a non-empty bundles value, even if
            // addNormalBundle rejects all of its bundles. Such empty groups are dropped later in
            // finishNormalGroups.
            for (int i = 0; i < count; i++) {
                String groupJson = jsonGroupsArray.getString(i);
                if (TextUtils.isEmpty(groupJson)) {
                    continue;
                }
                json = new JSONObject(groupJson);
                if (!json.has("bundles")) {
                    continue;
                }
                String bundlesJson = json.getString("bundles");
                if (TextUtils.isEmpty(bundlesJson)) {
                    continue;
                }
                JSONArray bundlesArray = new JSONArray(bundlesJson);
                if (bundlesArray.length() > 0) {
                    // With several groups, each call overwrites the dump file, so the last
                    // non-empty group's bundles are what remain.
                    saveDiffVersion(bundlesJson);
                }
                BundleGroup group = new BundleGroup();
                groups.add(group);
                int bundleCount = bundlesArray.length();
                for (int j = 0; j < bundleCount; j++) {
                    String bundleJson = bundlesArray.getString(j);
                    addNormalBundle(bundleJson, group);
                }
            }
        } catch (JSONException ignored) {
            hasNormalTasks = false;
            return 0;
        }
        // The config is stored only after a complete parse. The next identical call then takes the
        // restore path.
        NormalSpStore.setConfig(appContext, groupsJson);
        // The count is taken before startNormalDownloads, because starting moves the first task
        // out of pendingList.
        int result = pendingList.size();
        startNormalDownloads();
        return result;
    }

    /**
     * Works like applyNormalConfig, with three differences. It also fills progress with the bundle
     * count and total size, it rebuilds the per-file state through saveBundleInfo, and it does not
     * delete temp files. Keeping the temp files lets needsDownload count bytes already written to
     * cpTmpDir.
     */
    public int applyCpConfig(String groupsJson, boolean forceDownload, ProgressHolder progress) {
        isCpForced = forceDownload;
        if (TextUtils.isEmpty(groupsJson) || "null".equals(groupsJson)) {
            CpSpStore.setConfig(appContext, "");
            BundleManager.getInstance().onCpBundlesUpdated(null);
            return 0;
        }
        if (!isCpForced) {
            if (!groupsJson.equals(CpSpStore.getConfig(appContext))) {
                CpSpStore.setPendingGroups(appContext, "");
                clearCpTasks();
            } else if (restoreCpGroups()) {
                return 0;
            }
        }
        hasCpTasks = true;
        clearCpTasks();
        CpSpStore.setPendingGroups(appContext, "");
        try {
            JSONObject json = new JSONObject(groupsJson);
            if (json.has("publishOrderId")) {
                publishOrderId = json.optString("publishOrderId");
            }
            if (!json.has("groups")) {
                hasCpTasks = false;
                BundleManager.getInstance().onCpBundlesUpdated(null);
                return 0;
            }
            String newGroups = json.getString("groups");
            // Only when dumping is enabled: bundleInfo is written to the cp bundle directory if
            // its own bundles array is non-empty.
            if (FileUtils.isDumpEnabled()) {
                if (json.has("bundleInfo") && !TextUtils.isEmpty(json.getString("bundleInfo"))) {
                    if (!TextUtils.isEmpty(newGroups)) {
                        Logger.getInstance().log("AJx3BundleDownLoadManager Multi_CP Bundle_Info：" + json.getString("bundleInfo"), null);
                        JSONObject infoObject = new JSONObject(json.getString("bundleInfo"));
                        String infoBundles = infoObject.getString("bundles");
                        if (!TextUtils.isEmpty(infoBundles) && new JSONArray(infoBundles).length() > 0) {
                            String bundleInfo = json.getString("bundleInfo");
                            FileUtils.writeToFile(bundleInfo, BundleManager.getInstance().getCpBundleDir() + "/bundle_info.json");
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(newGroups)) {
                hasCpTasks = false;
                BundleManager.getInstance().onCpBundlesUpdated(null);
                return 0;
            }
            JSONArray jsonGroupsArray = new JSONArray(newGroups);
            int count = jsonGroupsArray.length();
            if (count <= 0) {
                hasCpTasks = false;
                BundleManager.getInstance().onCpBundlesUpdated(null);
                return 0;
            }
            for (int i = 0; i < count; i++) {
                String groupJson = jsonGroupsArray.getString(i);
                if (TextUtils.isEmpty(groupJson)) {
                    continue;
                }
                json = new JSONObject(groupJson);
                if (!json.has("bundles")) {
                    continue;
                }
                String bundlesJson = json.getString("bundles");
                if (TextUtils.isEmpty(bundlesJson)) {
                    continue;
                }
                // These per-group values (totalSize, remainingCount, bundleDir and
                // progress.bundleCount) are overwritten for each group, so with several groups the
                // last one decides them.
                totalSize = json.optLong("totalSize");
                JSONArray bundlesArray = new JSONArray(bundlesJson);
                if (bundlesArray.length() > 0) {
                    // Only the first bundle is checked. The diff version file is written when its
                    // updateType is 1 and it has a non-empty diffVersion.
                    BundleTask diff = new BundleTask(appContext, bundlesArray.getString(0), isCpForced);
                    if (1 == diff.updateType && !TextUtils.isEmpty(diff.diffVersion)) {
                        saveDiffVersion(bundlesJson);
                    }
                }
                BundleGroup group = new BundleGroup();
                cpGroups.add(group);
                int bundleCount = bundlesArray.length();
                // bundleDir and remainingCount must be set before addCpBundle, because
                // needsDownload reads both of them.
                bundleDir = BundleManager.getInstance().getCpBundleDir();
                remainingCount = bundleCount;
                // Stored file states have to be loaded or rebuilt before the bundles are added,
                // since needsDownload decides from fileInfoMap.
                saveBundleInfo(bundlesArray);
                for (int j = 0; j < bundleCount; j++) {
                    String bundleJson = bundlesArray.getString(j);
                    addCpBundle(bundleJson, group);
                }
                progress.bundleCount = bundleCount;
            }
        } catch (JSONException ignored) {
            hasCpTasks = false;
            return 0;
        }
        progress.totalSize = totalSize;
        CpSpStore.setConfig(appContext, groupsJson);
        int result = pendingCpList.size();
        startCpDownloads();
        return result;
    }

    /**
     * Writes only when dumping is enabled. Each call overwrites the same diff_version.json.
     */
    public final void saveDiffVersion(String diffJson) {
        if (FileUtils.isDumpEnabled()) {
            if (!TextUtils.isEmpty(diffJson)) {
                String path = BundleManager.getInstance().getDiffDir() + "/diff_version.json";
                FileUtils.writeToFile(diffJson, path);
            }
        }
    }

    /**
     * Stores each group's string form as one element of a JSON array, which is the format
     * restoreNormalGroups parses back with parseBundleGroup. An empty group list, or one whose
     * groups all serialize empty, stores an empty string.
     */
    public final void saveNormalGroups() {
        if (groups.size() <= 0) {
            NormalSpStore.setPendingGroups(appContext, "");
            return;
        }
        JSONArray arr = new JSONArray();
        for (BundleGroup g : groups) {
            String json = g.toString();
            if (!TextUtils.isEmpty(json)) {
                arr.put(json);
            }
        }
        NormalSpStore.setPendingGroups(appContext, arr.length() > 0 ? arr.toString() : "");
    }

    /**
     * The cp counterpart of saveNormalGroups, read back by restoreCpGroups.
     */
    public final void saveCpGroups() {
        if (cpGroups.size() <= 0) {
            CpSpStore.setPendingGroups(appContext, "");
            return;
        }
        JSONArray arr = new JSONArray();
        for (BundleGroup g : cpGroups) {
            String json = g.toString();
            if (!TextUtils.isEmpty(json)) {
                arr.put(json);
            }
        }
        CpSpStore.setPendingGroups(appContext, arr.length() > 0 ? arr.toString() : "");
    }

    public boolean isCpRunning() {
        return hasCpTasks;
    }

    public boolean isNormalRunning() {
        return hasNormalTasks;
    }

    /**
     * Does nothing unless tasks are loaded. It stops every group, then stores them for a later
     * resume, and leaves hasNormalTasks unchanged.
     */
    public void pauseNormal() {
        if (!isNormalRunning()) {
            return;
        }
        for (BundleGroup g : groups) {
            g.stop();
        }
        saveNormalGroups();
    }

    public void pauseCp() {
        if (!isCpRunning()) {
            return;
        }
        for (BundleGroup g : cpGroups) {
            g.stop();
        }
        saveCpGroups();
    }

    /**
     * Returns a new array: index 0 holds the bytes downloaded and index 1 the file count.
     */
    public long[] getProgress() {
        long[] result = new long[2];
        result[0] = downloadedBytes;
        result[1] = downloadedCount;
        return result;
    }

    public void setCpRunning(boolean running) {
        hasCpTasks = running;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Download status 2 is recorded even for a task that is no longer active. An active task is
     * marked -1 and put back at the head of the cp queue. The queue does not advance here: the
     * retry starts the next time startCpDownloads runs.
     */
    @Override
    public void onCpFailed(final BundleTask task) {
        CpSpStore.setDownloadStatus(2, appContext, -1);
        if (!activeCpList.contains(task)) {
            return;
        }
        if (listener != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
        }
        updateFileState(task, -1);
        activeCpList.remove(task);
        // Re-queue the failed task at the front
        pendingCpList.add(0, task);
    }

    /**
     * Callbacks from tasks no longer in the active list are ignored, for example after
     * clearNormalTasks. Whether the task's group succeeded is judged later by
     * BundleGroup.isSucceeded, not here.
     */
    @Override
    public void onTaskSucceeded(BundleTask task) {
        if (!activeList.contains(task)) {
            return;
        }
        activeList.remove(task);
        startNormalDownloads();
    }

    /**
     * Forwards byte progress for the active cp task only.
     */
    @Override
    public void onCpProgress(BundleTask task, final long downloaded, final long total) {
        if (!activeCpList.contains(task)) {
            return;
        }
        if (listener != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(downloaded, total);
                }
            });
        }
    }

    /**
     * A failure is handled the same way as a success: the task leaves the active list and the next
     * one starts. The outcome matters only when the groups are judged in finishNormalGroups.
     */
    @Override
    public void onTaskFailed(BundleTask task) {
        if (!activeList.contains(task)) {
            return;
        }
        activeList.remove(task);
        startNormalDownloads();
    }

    /**
     * State 1 marks a saved but unfinished file. The task stays active, because only onCpCompleted
     * or onCpFailed advances the queue.
     */
    @Override
    public void onCpSaved(BundleTask task, final long savedSize) {
        if (!activeCpList.contains(task)) {
            return;
        }
        if (listener != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemSaved(savedSize);
                }
            });
        }
        updateFileState(task, 1);
    }

    /**
     * State 2 is what needsDownload later treats as already present.
     */
    @Override
    public void onCpCompleted(BundleTask task) {
        if (!activeCpList.contains(task)) {
            return;
        }
        if (listener != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemCompleted();
                }
            });
        }
        updateFileState(task, 2);
        activeCpList.remove(task);
        startCpDownloads();
    }

    /**
     * Cancels the normal groups before dropping them. clearCpTasks below drops the cp lists
     * without stopping the groups, while cancelCpTasks stops them first.
     */
    public void clearNormalTasks() {
        for (BundleGroup g : groups) {
            g.cancel();
        }
        activeList.clear();
        pendingList.clear();
        groups.clear();
    }

    public void clearCpTasks() {
        activeCpList.clear();
        pendingCpList.clear();
        cpGroups.clear();
    }

    public void cancelCpTasks() {
        for (BundleGroup g : cpGroups) {
            g.stop();
        }
        activeCpList.clear();
        pendingCpList.clear();
        cpGroups.clear();
    }

    // Runs one download at a time; reports and finishes once the queue is drained
    public final synchronized void startNormalDownloads() {
        while (pendingList.size() > 0 && activeList.size() < 1) {
            BundleTask task = pendingList.remove(0);
            activeList.add(task);
            task.start(this);
        }
        if (pendingList.size() <= 0 && activeList.size() <= 0) {
            // The publish order ID is reported once and then cleared, so a later drain in either
            // pipeline does not report it again.
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("publishOrderId", publishOrderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                publishOrderId = "";
                Logger.reportEvent("native", "ajxHotUpdate", json.toString());
            }
            finishNormalGroups();
        }
    }

    /**
     * The cp counterpart of startNormalDownloads. It uses startCp, and reports under a different
     * event source.
     */
    public synchronized void startCpDownloads() {
        while (pendingCpList.size() > 0 && activeCpList.size() < 1) {
            BundleTask task = pendingCpList.remove(0);
            activeCpList.add(task);
            task.startCp(this);
        }
        if (pendingCpList.size() <= 0 && activeCpList.size() <= 0) {
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("publishOrderId", publishOrderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                publishOrderId = "";
                Logger.reportEvent("native_cp", "ajxHotUpdate", json.toString());
            }
            finishCpGroups();
        }
    }

    /**
     * Example: group A has succeeded with 2 tasks and group B has a failure. A's 2 tasks are
     * reported as removed, A is dropped, B is stored, and the config stays stored. Only when every
     * remaining group is finished is the stored config cleared, so the next call with the same
     * JSON is rebuilt rather than resumed.
     */
    public final void finishNormalGroups() {
        if (!hasNormalTasks) {
            return;
        }
        boolean allFinished = true;
        for (BundleGroup g : groups) {
            if (!g.isFinished()) {
                allFinished = false;
            }
        }
        List<BundleTask> removed = new ArrayList<>();
        List<BundleGroup> emptyGroups = new ArrayList<>();
        for (BundleGroup g : groups) {
            if (g.tasks.size() <= 0) {
                emptyGroups.add(g);
                continue;
            }
            if (g.isSucceeded()) {
                removed.addAll(g.tasks);
                emptyGroups.add(g);
            } else {
                allFinished = false;
            }
        }
        for (BundleGroup g : emptyGroups) {
            groups.remove(g);
        }
        if (allFinished) {
            NormalSpStore.setConfig(appContext, "");
            NormalSpStore.setPendingGroups(appContext, "");
        } else {
            saveNormalGroups();
        }
        BundleManager.getInstance().onNormalBundlesUpdated(removed);
        hasNormalTasks = false;
    }

    /**
     * Same grouping rules as finishNormalGroups, but it also records download status 1 and posts
     * onAllDone after BundleManager has been told.
     */
    public final void finishCpGroups() {
        if (!hasCpTasks) {
            return;
        }
        boolean allFinished = true;
        for (BundleGroup g : cpGroups) {
            if (!g.isFinished()) {
                allFinished = false;
            }
        }
        List<BundleTask> removed = new ArrayList<>();
        List<BundleGroup> emptyGroups = new ArrayList<>();
        for (BundleGroup g : cpGroups) {
            if (g.tasks.size() <= 0) {
                emptyGroups.add(g);
                continue;
            }
            if (g.isSucceeded()) {
                removed.addAll(g.tasks);
                emptyGroups.add(g);
            } else {
                allFinished = false;
            }
        }
        for (BundleGroup g : emptyGroups) {
            cpGroups.remove(g);
        }
        Logger.getInstance().log("AJx3BundleDownLoadManager onDownloadFinishedCP 文件全部下载结束后 isAllFinished： " + allFinished + "\t 更新list： " + removed, null);
        if (allFinished) {
            CpSpStore.setConfig(appContext, "");
            CpSpStore.setPendingGroups(appContext, "");
        } else {
            saveCpGroups();
        }
        CpSpStore.setDownloadStatus(1, appContext, 1);
        BundleManager.getInstance().onCpBundlesUpdated(removed);
        if (listener != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAllDone();
                }
            });
        }
        Logger.getInstance().log("AJx3BundleDownLoadManager onDownloadFinishedCP list : " + removed, null);
        hasCpTasks = false;
    }

    /**
     * Deletes only plain files directly inside tmpDir. Subdirectories and their contents are left
     * in place.
     */
    public final void deleteTmpFiles() {
        if (tmpDir.exists()) {
            if (!tmpDir.isDirectory()) {
                return;
            }
            File[] files = tmpDir.listFiles();
            if (files.length <= 0) {
                return;
            }
            for (File f : files) {
                if (f.exists()) {
                    if (!f.isFile()) {
                        continue;
                    }
                    f.delete();
                }
            }
        }
    }

    /**
     * Returns null for an empty string, a JSON error anywhere in the array, or a group with no
     * valid tasks. Entries that do not parse or are not valid are skipped one by one.
     */
    public final BundleGroup parseBundleGroup(String groupJson) {
        if (TextUtils.isEmpty(groupJson)) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray(groupJson);
            int count = arr.length();
            List<BundleTask> tasks = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String json = arr.getString(i);
                BundleTask t = BundleTask.fromJson(appContext, json);
                if (t != null) {
                    if (!t.isValid()) {
                        continue;
                    }
                    tasks.add(t);
                }
            }
            if (tasks.size() > 0) {
                BundleGroup g = new BundleGroup();
                g.tasks = tasks;
                return g;
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * Counts one more file and adds its size.
     */
    public final void addDownloadedBytes(long bytes) {
        downloadedCount += 1;
        downloadedBytes += bytes;
    }

    /**
     * Files missing from the map are ignored. After each change the whole map is serialized and
     * stored under the storage key.
     */
    public final void updateFileState(BundleTask task, int state) {
        FileEntry info = fileInfoMap.get(task.fileName);
        if (info != null) {
            info.state = state;
            String json = info.toJson(fileInfoMap);
            CpSpStore.setFileInfo(appContext, PathUtils.getStorageKey(), json);
        }
    }

    // Rebuilds the stored file list when it no longer matches the incoming bundles
    public final void saveBundleInfo(JSONArray bundlesArray) throws JSONException {
        String siteKey = PathUtils.getStorageKey();
        FileEntry fileInfo = new FileEntry();
        String infoStr = CpSpStore.getFileInfo(appContext, siteKey);
        if (!TextUtils.isEmpty(infoStr) && fileNames.isEmpty()) {
            fileInfo.parseAll(infoStr, fileInfoMap, fileNames);
        }
        int bundleCount = bundlesArray.length();
        if (bundleCount > 0) {
            boolean missing;
            if (TextUtils.isEmpty(infoStr)) {
                missing = true;
            } else {
                missing = fileNames.size() != bundleCount;
                if (!missing) {
                    missing = hasChangedFiles(bundlesArray);
                }
            }
            if (missing) {
                downloadedBytes = 0;
                downloadedCount = 0;
                fileNames.clear();
                fileInfoMap.clear();
                CpSpStore.setFileInfo(appContext, siteKey, "");
                for (int i = 0; i < bundleCount; i++) {
                    String bundleJson = bundlesArray.getString(i);
                    fileInfo.parseEntry(bundleJson, fileInfoMap, fileNames);
                }
                String infoJson = fileInfo.toJson(fileInfoMap);
                CpSpStore.setFileInfo(appContext, siteKey, infoJson);
            }
        }
    }

    /**
     * A JSON error ends the check and reports the files as unchanged.
     */
    public final boolean hasChangedFiles(JSONArray bundlesArray) {
        try {
            for (int i = 0; i < bundlesArray.length(); i++) {
                String bundleJson = bundlesArray.getString(i);
                FileEntry f = new FileEntry(bundleJson);
                if (!fileNames.contains(f.fileName)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * prepareNormalTask runs before validation, so it sees every parsed task. A rejected task is
     * neither queued nor grouped, and the method returns null.
     */
    public final BundleTask addNormalBundle(String bundleJson, BundleGroup group) {
        if (TextUtils.isEmpty(bundleJson)) {
            return null;
        }
        BundleTask task = new BundleTask(appContext, bundleJson, isForced);
        BundleManager.getInstance().prepareNormalTask(task);
        if (!task.isValid() || !shouldDownload(task)) {
            return null;
        }
        pendingList.add(task);
        group.add(task);
        return task;
    }

    /**
     * Every bundle name is recorded, rejected ones included. A task that is valid and allowed
     * joins its group even when needsDownload finds the file already present, so the group still
     * accounts for it. Any task not queued gets state 4.
     */
    public final BundleTask addCpBundle(String bundleJson, BundleGroup group) {
        if (TextUtils.isEmpty(bundleJson)) {
            return null;
        }
        BundleTask task = new BundleTask(appContext, bundleJson, isCpForced);
        CpSpStore.addBundleName(appContext, task.fileName);
        BundleManager.getInstance().prepareCpTask(task);
        if (task.isCpValid() && shouldDownload(task)) {
            group.add(task);
        }
        if (!task.isCpValid() || !shouldDownload(task) || !needsDownload(task)) {
            task.state = 4;
            return null;
        }
        pendingCpList.add(task);
        return task;
    }

    // Bundles marked "web" are skipped unless the download was forced
    public final boolean shouldDownload(BundleTask t) {
        String autoUpdate;
        if (!TextUtils.isEmpty(t.autoUpdate)) {
            autoUpdate = t.autoUpdate;
        } else {
            ConfigInfo info = BundleManager.getInstance().findConfig(t.bundleName);
            if (info != null) {
                autoUpdate = info.autoUpdate;
            } else {
                autoUpdate = "";
            }
        }
        if (TextUtils.isEmpty(autoUpdate)) {
            return true;
        }
        if ("all".equalsIgnoreCase(autoUpdate)) {
            return true;
        }
        return !"web".equalsIgnoreCase(autoUpdate) || isForced;
    }

    // Restores progress counters from the stored file state; ready files are not downloaded again
    public final boolean needsDownload(BundleTask task) {
        FileEntry fileInfo = fileInfoMap.get(task.fileName);
        if (fileInfo != null) {
            if (fileInfo.state == 2) {
                if (FileUtils.isDirEmpty(bundleDir) || !allFilesReady()) {
                    addDownloadedBytes(task.size);
                } else {
                    if (!FileUtils.listFileNames(bundleDir).contains(task.fileName)) {
                        remainingCount -= 1;
                        downloadedCount = remainingCount;
                        downloadedBytes = totalSize - task.size;
                        return true;
                    }
                }
            } else if (fileInfo.state == 1) {
                // For a file in state 1, the length already written to cpTmpDir counts toward
                // progress.
                File f = new File(cpTmpDir, fileInfo.fileName);
                if (f.exists()) {
                    long size = f.length();
                    downloadedBytes += size;
                }
            }
            // Any state other than 2, including -1, means the file is downloaded again.
            return fileInfo.state != 2;
        }
        return true;
    }

    /**
     * Returns true for an empty list, and false as soon as any listed file is not in state 2.
     */
    public final boolean allFilesReady() {
        for (int i = 0; i < fileNames.size(); i++) {
            FileEntry info = fileInfoMap.get(fileNames.get(i));
            if (info.state != 2) {
                return false;
            }
        }
        return true;
    }
}
