/*
 * A singleton that picks the newest last-known fix among all system providers, keeps it through
 * DeviceInfo, and reads an area code from its extras. getAdCode goes through getLatestLocation, so
 * it also updates the kept position.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Reads the system's location providers.
 */
public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The newest last-known fix of the system's providers, or null when none has one. Only fixes
     * the system already holds are read; none is requested, whatever fresh says. A fix found is
     * kept in DeviceInfo.
     */
    public Location getLatestLocation(boolean fresh) {
        Context context = AppContext.get();
        android.location.LocationManager system =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        try {
            // getAllProviders also lists disabled providers; their cached fixes are compared by
            // timestamp as well.
            for (String provider : system.getAllProviders()) {
                Location location = system.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (latest != null) {
            DeviceInfo.getInstance(context).keep(latest);
        }
        return latest;
    }

    /**
     * The area code carried in the newest fix's extras, "" when there is none.
     */
    public String getAdCode() {
        Location location = getLatestLocation(false);
        Bundle extras = location == null ? null : location.getExtras();
        // getString gives null when the key is missing or is not a string; both cases end as "".
        String adCode = extras == null ? null : extras.getString("adcode");
        return adCode == null ? "" : adCode;
    }
}
