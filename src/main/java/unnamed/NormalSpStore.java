/*
 * Stores two strings for the normal hot update, its config and its pending groups, as two keys in
 * one private preferences file. The public getters and setters only fix the key and pass through
 * to get and put.
 */
package unnamed;

import android.content.Context;

/**
 * The normal hot update's stored config and pending groups.
 */
public class NormalSpStore {
    private static final String STORE = "ajx_bundle_normal";

    static String get(Context context, String store, String key) {
        // A key that was never written reads as an empty string, not null.
        return context.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, "");
    }

    static void put(Context context, String store, String key, String value) {
        context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getConfig(Context context) {
        return get(context, STORE, "config");
    }

    public static void setConfig(Context context, String config) {
        put(context, STORE, "config", config);
    }

    public static String getPendingGroups(Context context) {
        return get(context, STORE, "pending_groups");
    }

    public static void setPendingGroups(Context context, String groups) {
        put(context, STORE, "pending_groups", groups);
    }
}
