package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView, a plain renderer with no base map: on a blank ground
 * it draws the lines and the user's location of its BaiduMap in a Mercator projection around the
 * map's centre, and shows each marker as a clickable image at its point. A tap elsewhere is a
 * map click at that point.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Lifecycle calls of the vendor's renderer; this plain view keeps no GL or tile state.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    /**
     * Every marker becomes a child ImageView, and all of them are rebuilt on each overlay change.
     * The SDK instead draws markers on its map surface. Views added to this MapView by callers are
     * removed here too.
     */
    void overlaysChanged() {
        removeAllViews();
        for (final Marker marker : map.markers) {
            ImageView image = new ImageView(getContext());
            if (marker.options.icon != null) {
                marker.options.icon.showIn(image);
            }
            image.setContentDescription(marker.options.title);
            image.setTag(marker);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.markerClicked(marker);
                }
            });
            addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        invalidate();
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom);
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * worldSize();
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    private float screenX(LatLng p) {
        return (float) (worldX(p.longitude) - worldX(map.target.longitude) + getWidth() / 2.0);
    }

    private float screenY(LatLng p) {
        return (float) (worldY(p.latitude) - worldY(map.target.latitude) + getHeight() / 2.0);
    }

    private LatLng fromScreen(float x, float y) {
        double wx = worldX(map.target.longitude) + x - getWidth() / 2.0;
        double wy = worldY(map.target.latitude) + y - getHeight() / 2.0;
        double lng = wx / worldSize() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
        return new LatLng(lat, lng);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker) || ((Marker) child.getTag()).options.position == null) {
                continue;
            }
            Marker marker = (Marker) child.getTag();
            int x = (int) screenX(marker.options.position);
            int y = (int) screenY(marker.options.position);
            int w = child.getMeasuredWidth();
            child.layout(x - w / 2, y - child.getMeasuredHeight(), x + w - w / 2, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (PolylineOptions line : map.lines) {
            if (line.points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < line.points.size(); i++) {
                LatLng p = line.points.get(i);
                if (i == 0) {
                    path.moveTo(screenX(p), screenY(p));
                } else {
                    path.lineTo(screenX(p), screenY(p));
                }
            }
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            canvas.drawPath(path, paint);
        }
        MyLocationData me = map.myLocation;
        if (map.myLocationEnabled && me != null) {
            LatLng p = new LatLng(me.latitude, me.longitude);
            float x = screenX(p);
            float y = screenY(p);
            double metresPerPx = 40075016.686 * Math.cos(Math.toRadians(me.latitude)) / worldSize();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x332196F3);
            canvas.drawCircle(x, y, (float) (me.accuracy / metresPerPx), paint);
            paint.setColor(0xFF2196F3);
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }

    /**
     * Only taps are handled: a drag neither pans nor zooms, unlike the SDK's map. An up within the
     * touch slop of its down becomes a map click at the point projected back from the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop && map.mapClickListener != null) {
                map.mapClickListener.onMapClick(fromScreen(ev.getX(), ev.getY()));
            }
            return true;
        }
        return true;
    }
}
