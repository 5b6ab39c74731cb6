/*
 * Callback interface for location updates: the last known location, each new location, and
 * provider status changes with their extras.
 */
package com.ElmeMex.Game.hall.location;

import android.location.Location;
import android.os.Bundle;

/**
 * <p>描述：定位回调</p>
 */
public interface OnLocationChangeListener {

    void getLastKnownLocation(Location location);

    void onLocationChanged(Location location);

    void onStatusChanged(String provider, int status, Bundle extras);
}
