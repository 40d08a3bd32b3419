/*
 * An immutable longitude and latitude pair that converts to the services SDK's LatLonPoint.
 */
package unnamed;

import com.amap.api.services.core.LatLonPoint;

public class GeoPoint {
    private final double longitude;
    private final double latitude;

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public LatLonPoint getLatLng() {
        // LatLonPoint takes latitude first, the reverse of this class's constructor.
        return new LatLonPoint(latitude, longitude);
    }
}
