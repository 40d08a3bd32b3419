/*
 * Wraps one private preferences file and stores strings and longs in it. The file is named either
 * from a page name with a "page_timer_" prefix or from a namespace's own name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store kept in preferences: a page's timing marks, or a namespace of settings.
 * Once ended, it takes no more marks.
 */
public class PageTimer {
    public enum Namespace {
        APP_Cloud_Config
    }

    private final SharedPreferences sp;
    /**
     * This flag blocks only the puts; reads and clear still work. It lives in this object alone,
     * so a new PageTimer on the same name accepts marks again.
     */
    private boolean ended;

    public PageTimer(String name) {
        sp = AppContext.get().getSharedPreferences("page_timer_" + name, Context.MODE_PRIVATE);
    }

    public PageTimer(Namespace namespace) {
        // Here the file name is the enum constant's name, with no prefix.
        sp = AppContext.get().getSharedPreferences(namespace.name(), Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        if (!ended) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        if (!ended) {
            sp.edit().putString(key, value).apply();
        }
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void end() {
        ended = true;
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
