/*
 * Gathers the identifiers sent to the servers: the SDK level, the Android id, the build
 * fingerprint, a random per-install id, the div and channel resource strings, and the version
 * code. Each is read fresh on every call except adiu, which is made once and then kept.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dradalio.gd.passenger.R;

import java.util.UUID;

/**
 * The ids that tell this device and this installation to the servers.
 */
public class DeviceIdentity {

    public static String getSdk() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The device's Android id.
     */
    public static String getDiu() {
        return Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The fingerprint is the same on every device running the same build, so it identifies the
     * build rather than the device.
     */
    public static String getDiu1() {
        return Build.FINGERPRINT;
    }

    /**
     * An id made on first use and kept in preferences, so it lasts as long as the installation.
     */
    public static synchronized String getAdiu() {
        // synchronized so two first calls cannot each create and store a different UUID.
        SharedPreferences sp = AppContext.get().getSharedPreferences("device_identity", Context.MODE_PRIVATE);
        String adiu = sp.getString("adiu", "");
        // Clearing the app's data, or reinstalling it, empties the preference and yields a new
        // UUID.
        if (TextUtils.isEmpty(adiu)) {
            adiu = UUID.randomUUID().toString();
            sp.edit().putString("adiu", adiu).apply();
        }
        return adiu;
    }

    public static String getDiv() {
        return AppContext.get().getResources().getString(R.string.div);
    }

    /**
     * The installed package's version code.
     */
    public static String getDibv() {
        try {
            Context context = AppContext.get();
            // getLongVersionCode is an API 28 method; the long is returned as decimal text.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannel() {
        return AppContext.get().getResources().getString(R.string.channel);
    }
}
