/*
 * Reads server credentials and keys from the application's string resources on every call, with no
 * caching.
 */
package unnamed;

import com.dradalio.gd.passenger.R;

/**
 * The app's server settings, from res/values/settings.xml.
 */
public class AppSettings {
    public static String getAppSecret() {
        return AppContext.get().getResources().getString(R.string.app_secret);
    }

    public static String getAesKey() {
        return AppContext.get().getResources().getString(R.string.aes_key);
    }

    public static String getEid() {
        return AppContext.get().getResources().getString(R.string.eid);
    }
}
