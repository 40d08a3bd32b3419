/*
 * Reads the user's chosen area code from private preferences on every call, with no caching.
 */
package unnamed;

import android.content.Context;

public class AdCodeStore {
    /**
     * The area code the user chose, "" when none was chosen.
     */
    public static String getUserAdCode() {
        return AppContext.get().getSharedPreferences("adcode", Context.MODE_PRIVATE).getString("user_adcode", "");
    }
}
