/*
 * Clips the canvas to a rounded rectangle the size of the view, then does the normal ImageView
 * drawing. The background is drawn before onDraw, so only the image content gets rounded corners.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded by the radius given, in pixels.
 */
public class RoundImageView extends ImageView {
    private final int radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less skips clipping, and the view draws as a plain ImageView.
        if (radius > 0) {
            // The path is rebuilt from the current size on every draw, so a resize needs no extra
            // handling.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
