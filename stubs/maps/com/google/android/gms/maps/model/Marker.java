/*
 * Stand-in for the Google Maps SDK, which cannot run here (no Google Play services under
 * Robolectric). A marker on a GoogleMap. Changes are reported to that map, which redraws and
 * keeps at most one info window shown; remove() has the map forget the marker.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final Consumer<Marker> onChange;
    private final Consumer<Marker> onRemove;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;
    private boolean removed;

    /** Made by GoogleMap.addMarker, which passes what to call on a change and on remove(). */
    public Marker(MarkerOptions options, Consumer<Marker> onChange, Consumer<Marker> onRemove) {
        this.onChange = onChange;
        this.onRemove = onRemove;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.accept(this);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** What MarkerOptions.icon was given; null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** As on a real map, a marker without a title has no info window. */
    public void showInfoWindow() {
        if (removed || title == null) return;
        infoWindowShown = true;
        onChange.accept(this);
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) return;
        infoWindowShown = false;
        onChange.accept(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        infoWindowShown = false;
        onRemove.accept(this);
    }
}
