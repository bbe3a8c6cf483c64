// Stand-in for the TouchImageView library (com.ortiz.touchview), which no registry serves: an
// image view that shows its drawable centre-cropped (zoom 1 covers the view), zooms with a pinch
// from 1x to 4x and pans with a drag, never past the image's edges.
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

    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    // The image point under the view's centre, as a fraction of the image's width and height.
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** The image point under the view's centre, as a fraction of the image's width and height. */
    public PointF getScrollPosition() {
        return new PointF(centerX, centerY);
    }

    public void resetZoom() {
        zoom = 1f;
        centerX = 0.5f;
        centerY = 0.5f;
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

    /** Pinches zoom and drags pan; the event then goes on to the view's touch listener. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (drawable != null && scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger left on the screen goes on dragging from where it is.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress()) {
                        float scale = scale(drawable);
                        centerX -= (event.getX() - lastX) / scale / drawable.getIntrinsicWidth();
                        centerY -= (event.getY() - lastY) / scale / drawable.getIntrinsicHeight();
                        updateMatrix();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    /** View pixels per image pixel. */
    private float scale(Drawable drawable) {
        return zoom * Math.max((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
    }

    /** Where the image point (x, y), in image pixels, is shown in the view. */
    private PointF transformCoordBitmapToTouch(float x, float y) {
        Drawable drawable = getDrawable();
        float scale = scale(drawable);
        return new PointF(getWidth() / 2f + (x - centerX * drawable.getIntrinsicWidth()) * scale,
                getHeight() / 2f + (y - centerY * drawable.getIntrinsicHeight()) * scale);
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale(drawable);
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        centerX = clampCenter(centerX, getWidth() / 2f / scale / imageWidth);
        centerY = clampCenter(centerY, getHeight() / 2f / scale / imageHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - centerX * imageWidth * scale,
                getHeight() / 2f - centerY * imageHeight * scale);
        setImageMatrix(matrix);
    }

    /** Keeps the view inside the image: halfShown is half the shown part, as a fraction. */
    private static float clampCenter(float center, float halfShown) {
        if (halfShown >= 0.5f) {
            return 0.5f;
        }
        return Math.max(halfShown, Math.min(1f - halfShown, center));
    }
}
