/*
 * A singleton that owns the bundle folders under the app's files directory and keeps each bundle's
 * autoUpdate value in private preferences. Tasks pass through prepareNormalTask or prepareCpTask,
 * findConfig later reads back what was kept, and the on...Updated methods move finished downloads
 * into the normal or CP folder.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * The installed bundles: their folders, their configs, and the downloads it takes into them.
 */
public class BundleManager {
    private static final BundleManager INSTANCE = new BundleManager();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the folder and its parents on every call, so callers can write into the returned
     * path at once.
     */
    private static String dir(String name) {
        File dir = new File(AppContext.get().getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }

    public String getBundleDir() {
        return dir("ajx_bundles");
    }

    public String getCpBundleDir() {
        return dir("ajx_cp_bundles");
    }

    public String getDiffDir() {
        return dir("ajx_diff");
    }

    private static android.content.SharedPreferences configs() {
        return AppContext.get().getSharedPreferences("ajx_bundle_config", Context.MODE_PRIVATE);
    }

    /**
     * Remembers the bundle's autoUpdate, for later configs that leave it out.
     */
    public void prepareNormalTask(BundleTask task) {
        // Empty names or values are not stored, so an earlier non-empty autoUpdate survives a
        // config that leaves it out.
        if (!TextUtils.isEmpty(task.bundleName) && !TextUtils.isEmpty(task.autoUpdate)) {
            configs().edit().putString(task.bundleName, task.autoUpdate).apply();
        }
    }

    public void prepareCpTask(BundleTask task) {
        prepareNormalTask(task);
    }

    /**
     * Null when nothing is known of the bundle.
     */
    public ConfigInfo findConfig(String bundleName) {
        // The null default tells "never stored" apart from a stored value; prepareNormalTask never
        // stores an empty one.
        String autoUpdate = configs().getString(bundleName, null);
        if (autoUpdate == null) {
            return null;
        }
        ConfigInfo info = new ConfigInfo();
        info.autoUpdate = autoUpdate;
        return info;
    }

    public void onNormalBundlesUpdated(List<BundleTask> tasks) {
        take(tasks, getBundleDir());
    }

    public void onCpBundlesUpdated(List<BundleTask> tasks) {
        take(tasks, getCpBundleDir());
    }

    /**
     * Moves each downloaded file into the bundle folder.
     */
    private static void take(List<BundleTask> tasks, String dir) {
        if (tasks == null) {
            return;
        }
        for (BundleTask task : tasks) {
            // Tasks with no file, or whose file is gone, are passed over. The move reuses the
            // task's fileName, so two tasks with the same name target the same file.
            if (task.file != null && task.file.isFile()) {
                task.file.renameTo(new File(dir, task.fileName));
            }
        }
    }
}
