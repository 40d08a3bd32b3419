/*
 * A thin logging front: the static methods write to Android's log at debug or info level, and the
 * instance methods log a throwable under the tag "app" or save a record.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's event log: events go to Android's log under their tag; saved records are kept in the
 * "log_records" preferences under their key.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static void d(String tag, String name, String data, String extra) {
        // extra and its leading space are left out when null, while a null name or data prints as
        // "null".
        Log.d(tag, name + " " + data + (extra == null ? "" : " " + extra));
    }

    public static void log(String tag, String name, String data) {
        Log.i(tag, name + " " + data);
    }

    public static void reportEvent(String tag, String name, String data) {
        // Writes exactly what log() writes; nothing is sent anywhere else.
        Log.i(tag, name + " " + data);
    }

    public void log(String message, Throwable error) {
        Log.i("app", message, error);
    }

    public void saveRecord(String record, String key) {
        // One record per key, so saving under a used key replaces the earlier record.
        AppContext.get().getSharedPreferences("log_records", Context.MODE_PRIVATE).edit().putString(key, record).apply();
    }
}
