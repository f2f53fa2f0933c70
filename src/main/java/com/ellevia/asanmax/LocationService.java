package com.ellevia.asanmax;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Coordination;

import java.util.Date;

/**
 * Tracking service of the tour: runs between the tour's start and end (MainActivity), keeps the
 * newest position in lastUserLocation for the screens, and stores the salesman's path as
 * coordination rows, which the export sends to the server.
 */
public class LocationService extends Service implements LocationListener {
    /** A new point is stored once the salesman has moved more than this from the last one. */
    private static final int MIN_METERS_BETWEEN_POINTS = 10;
    private static final long MIN_MILLIS_BETWEEN_UPDATES = 5000;

    public static Location lastUserLocation;

    private LocationManager locationManager;
    private Location lastStoredLocation;

    /**
     * True when the two positions are more than the given meters apart, or when either is
     * unknown (so a known position always replaces an unknown one).
     */
    public static boolean isDiffLocationByMeter(Location a, Location b, int meters) {
        if (a == null || b == null)
            return true;
        return a.distanceTo(b) > meters;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider))
                locationManager.requestLocationUpdates(provider, MIN_MILLIS_BETWEEN_UPDATES, 0, this);
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastUserLocation = location;
        if (!isDiffLocationByMeter(location, lastStoredLocation, MIN_METERS_BETWEEN_POINTS))
            return;
        Coordination coordination = new Coordination();
        coordination.set_Lat(location.getLatitude());
        coordination.set_long(location.getLongitude());
        coordination.set_Alt(location.getAltitude());
        coordination.set_Speed(location.getSpeed());
        coordination.set_Date(new Date());
        // The row is stored for the user of the user_id setting.
        new MobileDbHelper(this).InsertCoordination(coordination);
        lastStoredLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
