/*
 * Stores the last kept fix as integer micro-degrees in private preferences: LocationManager writes
 * it through keep(), and the getters read the numbers back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * The last position the app kept, in micro-degrees.
 */
public class DeviceInfo {
    private final SharedPreferences sp;

    private DeviceInfo(Context context) {
        sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    void keep(Location location) {
        // Multiplying by 1E6 and casting truncates toward zero, so a longitude of 12.5 is stored
        // as 12500000; an int easily holds ±180°.
        sp.edit().putInt("longitude", (int) (location.getLongitude() * 1E6))
                .putInt("latitude", (int) (location.getLatitude() * 1E6)).apply();
    }

    public int getLongitude() {
        // 0 when nothing was kept, which reads the same as a real 0.
        return sp.getInt("longitude", 0);
    }

    public int getLatitude() {
        return sp.getInt("latitude", 0);
    }
}
