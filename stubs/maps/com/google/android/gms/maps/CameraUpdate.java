/*
 * Stand-in for the Google Maps SDK, which cannot run here (no Google Play services under
 * Robolectric). A camera move made by CameraUpdateFactory: a new target and, optionally, a new
 * zoom (null keeps the current one).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
