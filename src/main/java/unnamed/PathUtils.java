/*
 * Returns the absolute path of the app's private files directory, used as a key.
 */
package unnamed;

public class PathUtils {
    /**
     * The storage the bundles live on; the CP file states are kept per storage.
     */
    public static String getStorageKey() {
        return AppContext.get().getFilesDir().getAbsolutePath();
    }
}
