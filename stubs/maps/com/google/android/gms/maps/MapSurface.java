/*
 * Stand-in for the Google Maps SDK, which cannot run here (no Google Play services under
 * Robolectric). The view of SupportMapFragment: a plain background, each marker's icon (a red
 * dot for a marker without one) and the shown info window (title and snippet in a white box). Touches go to its GoogleMap: a press
 * and release that moves less than the touch slop is a tap at the press point; more is a drag.
 * Coordinates are this view's own (MotionEvent x/y as dispatched to it).
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

@SuppressLint("ViewConstructor")
final class MapSurface extends View {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(0xFFE8E4DC);
        paint.setTextSize(16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD93025);
        for (Marker marker : map.markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.getIcon() == null) {
                canvas.drawCircle(point.x, point.y, 10, paint);
                continue;
            }
            Drawable icon = getContext().getDrawable(marker.getIcon().getResourceId());
            int half = icon.getIntrinsicWidth() / 2;
            icon.setBounds(point.x - half, point.y - icon.getIntrinsicHeight(), point.x + half, point.y);
            icon.draw(canvas);
        }
        Marker shown = map.shownInfoWindow();
        if (shown == null) return;
        RectF area = GoogleMap.infoWindowArea(projection.toScreenLocation(shown.getPosition()));
        paint.setColor(Color.WHITE);
        canvas.drawRect(area, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(area, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawText(shown.getTitle(), area.left + 8, area.top + 24, paint);
        if (shown.getSnippet() != null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(shown.getSnippet(), area.left + 8, area.top + 48, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
                if (dragging) {
                    map.dragBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragBy(x - lastX, y - lastY);
                    map.dragEnded();
                } else {
                    map.tap(downX, downY);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.dragEnded();
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
