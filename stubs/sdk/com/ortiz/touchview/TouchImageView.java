// Stand-in for the zoomable image view library (com.ortiz.touchview, not served): an ImageView
// that shows its drawable scaled to cover the view, zoomed by pinching and moved by dragging.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    /**
     * The maximum zoom is fixed here, unlike TouchImageView, where callers can change it with
     * setMaxZoom.
     */
    private static final float MAX_ZOOM = 4f;

    private float currentZoom = 1f;
    /** The image point, as a fraction of its width and height, shown at the centre of the view. */
    private final PointF center = new PointF(0.5f, 0.5f);
    private final ScaleGestureDetector scaleDetector;
    private final PointF lastTouch = new PointF();

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                currentZoom = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public PointF getScrollPosition() {
        return new PointF(center.x, center.y);
    }

    public void resetZoom() {
        currentZoom = 1f;
        center.set(0.5f, 0.5f);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** View pixels per image pixel: the cover scale times the zoom. */
    private float totalScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return currentZoom;
        }
        // At zoom 1 the image covers the view, cropping its edges, while TouchImageView by default
        // fits the whole image inside the view, as fitCenter does.
        float cover = Math.max((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        return cover * currentZoom;
    }

    /** Where an image point falls in the view. */
    private PointF transformCoordBitmapToTouch(float bitmapX, float bitmapY) {
        Drawable drawable = getDrawable();
        float scale = totalScale();
        return new PointF(getWidth() / 2f + (bitmapX - center.x * drawable.getIntrinsicWidth()) * scale,
                getHeight() / 2f + (bitmapY - center.y * drawable.getIntrinsicHeight()) * scale);
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        PointF origin = transformCoordBitmapToTouch(0f, 0f);
        float scale = totalScale();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(origin.x, origin.y);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinch and one-finger drag are handled, while TouchImageView also zooms on a double
        // tap and keeps the image moving after a fling.
        scaleDetector.onTouchEvent(event);
        Drawable drawable = getDrawable();
        if (drawable == null || scaleDetector.isInProgress()) {
            lastTouch.set(event.getX(), event.getY());
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = totalScale();
            // Dragging moves the image with the finger, keeping the centre inside the image.
            center.x = clamp(center.x - (event.getX() - lastTouch.x) / scale / drawable.getIntrinsicWidth());
            center.y = clamp(center.y - (event.getY() - lastTouch.y) / scale / drawable.getIntrinsicHeight());
            updateMatrix();
        }
        lastTouch.set(event.getX(), event.getY());
        return true;
    }

    private static float clamp(float fraction) {
        return Math.max(0f, Math.min(1f, fraction));
    }
}
