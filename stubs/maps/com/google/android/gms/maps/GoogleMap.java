/*
 * Stand-in for the Google Maps SDK, which cannot run here (no Google Play services under
 * Robolectric). No tiles: the map keeps its markers, camera (target and zoom), map type and
 * listeners, and its fragment's view (MapSurface) turns touches into what a person's touch
 * would do:
 * - a tap within MARKER_HIT_RADIUS px of a marker's screen point shows that marker's info
 *   window and moves the camera to the marker;
 * - a tap inside the shown info window (INFO_WIDTH x INFO_HEIGHT px, centred above the marker,
 *   its bottom edge INFO_GAP px above the marker's point) calls the info-window click listener;
 * - a tap elsewhere hides the shown info window;
 * - a drag moves the camera so the map follows the finger.
 * Camera moves take effect at once (animations are instant); the camera comes to rest on the
 * next turn of the main looper, which finishes the move's CancelableCallback and calls the
 * camera-idle listener. A new move before then cancels the earlier callback.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    static final int MARKER_HIT_RADIUS = 24;
    static final int INFO_WIDTH = 200;
    static final int INFO_HEIGHT = 60;
    static final int INFO_GAP = 16;

    /** Set by SupportMapFragment while its view exists; gives the projection its size. */
    View view;
    final List<Marker> markers = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable comeToRest = this::comeToRest;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 0;
    private int mapType = 1; // normal
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private CancelableCallback moveCallback;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    /** Accepted; there is no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::markerChanged, this::markerRemoved);
        markers.add(marker);
        invalidate();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
    }

    public Projection getProjection() {
        return view == null
                ? new Projection(target, zoom, 0, 0)
                : new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition.Builder().target(target).zoom(zoom).build();
    }

    public void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, callback);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    private void move(CameraUpdate update, CancelableCallback callback) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        cameraMoved(callback);
    }

    private void cameraMoved(CancelableCallback callback) {
        CancelableCallback interrupted = moveCallback;
        moveCallback = callback;
        if (interrupted != null) interrupted.onCancel();
        handler.removeCallbacks(comeToRest);
        handler.post(comeToRest);
        invalidate();
    }

    private void comeToRest() {
        CancelableCallback finished = moveCallback;
        moveCallback = null;
        if (finished != null) finished.onFinish();
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    // ---- called by the map view ----

    /** A finger moved by (dx, dy) px: the map follows it. */
    void dragBy(float dx, float dy) {
        double pixelsPerDegree = Projection.pixelsPerDegree(zoom);
        target = new LatLng(target.latitude + dy / pixelsPerDegree,
                target.longitude - dx / pixelsPerDegree);
        invalidate();
    }

    void dragEnded() {
        cameraMoved(null);
    }

    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker shown = shownInfoWindow();
        if (shown != null
                && infoWindowArea(projection.toScreenLocation(shown.getPosition())).contains(x, y)) {
            if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(shown);
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) { // the last added is drawn on top
            Marker marker = markers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(x - point.x, y - point.y) <= MARKER_HIT_RADIUS) {
                marker.showInfoWindow();
                animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                return;
            }
        }
        if (shown != null) shown.hideInfoWindow();
    }

    Marker shownInfoWindow() {
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) return marker;
        }
        return null;
    }

    static RectF infoWindowArea(Point marker) {
        float bottom = marker.y - INFO_GAP;
        return new RectF(marker.x - INFO_WIDTH / 2f, bottom - INFO_HEIGHT,
                marker.x + INFO_WIDTH / 2f, bottom);
    }

    private void markerChanged(Marker marker) {
        if (marker.isInfoWindowShown()) {
            for (Marker other : markers) {
                if (other != marker) other.hideInfoWindow();
            }
        }
        invalidate();
    }

    private void markerRemoved(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    private void invalidate() {
        if (view != null) view.invalidate();
    }
}
