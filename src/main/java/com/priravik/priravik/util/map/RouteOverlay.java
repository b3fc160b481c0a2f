package com.priravik.priravik.util.map;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.xantaxi.android.R;

import org.osmdroid.views.overlay.Polyline;

/**
 * The route line of a ride on the map, drawn in the accent colour with rounded joints. It starts
 * hidden until points are set and it is made visible.
 */
public class RouteOverlay extends Polyline {

    public RouteOverlay(Context context) {
        super();
        Paint paint = getOutlinePaint();
        paint.setColor(ContextCompat.getColor(context, R.color.Accent));
        // The width is 4 dp turned into pixels, e.g. 12 px at density 3, so the line is equally
        // thick on every screen.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setVisible(false);
    }
}
