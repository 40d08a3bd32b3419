/*
 * Keeps the CP hot update's state in private preferences. Strings go through NormalSpStore's get
 * and put, while download status and the bundle-name set are written directly. File info is keyed
 * by "file_info_" plus the caller's storage key, so each key gets its own entry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The CP hot update's stored config, pending groups, file states, bundle names and download
 * status.
 */
public class CpSpStore {
    private static final String STORE = "ajx_bundle_cp";

    public static String getConfig(Context context) {
        return NormalSpStore.get(context, STORE, "config");
    }

    public static void setConfig(Context context, String config) {
        NormalSpStore.put(context, STORE, "config", config);
    }

    public static String getPendingGroups(Context context) {
        return NormalSpStore.get(context, STORE, "pending_groups");
    }

    public static void setPendingGroups(Context context, String groups) {
        NormalSpStore.put(context, STORE, "pending_groups", groups);
    }

    public static String getFileInfo(Context context, String storageKey) {
        return NormalSpStore.get(context, STORE, "file_info_" + storageKey);
    }

    public static void setFileInfo(Context context, String storageKey, String json) {
        NormalSpStore.put(context, STORE, "file_info_" + storageKey, json);
    }

    /**
     * Keeps value under the kind of status (1 finished, 2 failed).
     */
    public static void setDownloadStatus(int kind, Context context, int value) {
        // Each kind has its own key, so kind 2 writes "download_status_2" and a failure never
        // overwrites the finished status.
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putInt("download_status_" + kind, value).apply();
    }

    public static void addBundleName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        // The set from getStringSet must not be changed in place, so a copy is edited and written
        // back; a name already present is not added twice.
        Set<String> names = new HashSet<>(sp.getStringSet("bundle_names", new HashSet<>()));
        names.add(name);
        sp.edit().putStringSet("bundle_names", names).apply();
    }
}
