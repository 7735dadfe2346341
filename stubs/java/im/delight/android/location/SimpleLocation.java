// Working replacement of SimpleLocation (im.delight.android.location) for this project: the registry
// does not serve the library. The position is the newest last known location of the enabled
// providers of android.location.LocationManager (0.0 when there is none or no permission); the
// distance in metres comes from Location.distanceBetween.
package im.delight.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class SimpleLocation {

    private final LocationManager manager;

    public SimpleLocation(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location last() {
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no position
        }
        return best;
    }

    public double getLatitude() {
        Location l = last();
        return l == null ? 0.0 : l.getLatitude();
    }

    public double getLongitude() {
        Location l = last();
        return l == null ? 0.0 : l.getLongitude();
    }

    public static double calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0];
    }
}
