/*
 * Stand-in for the Google Maps SDK, which cannot run here (no Google Play services under
 * Robolectric). Receives the map from SupportMapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
