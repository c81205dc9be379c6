/*
 * Stand-in for the Google Maps SDK, which cannot run here (no Google Play services under
 * Robolectric). A plain linear rule instead of Mercator: the camera target sits at the centre
 * of the map view, there are 256 * 2^zoom pixels per 360 degrees in both directions, x grows
 * eastwards and y southwards. Like the real one, it is a snapshot of the camera and view size
 * at the time GoogleMap.getProjection was called.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final LatLng target;
    private final double pixelsPerDegree;
    private final double centreX;
    private final double centreY;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.pixelsPerDegree = pixelsPerDegree(zoom);
        this.centreX = width / 2.0;
        this.centreY = height / 2.0;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point(
                (int) Math.round(centreX + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(centreY - (location.latitude - target.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(
                target.latitude - (point.y - centreY) / pixelsPerDegree,
                target.longitude + (point.x - centreX) / pixelsPerDegree);
    }
}
