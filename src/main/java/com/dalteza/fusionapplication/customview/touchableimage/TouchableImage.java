package com.dalteza.fusionapplication.customview.touchableimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import marker.MarkerBitmapProvider;

/**
 * Zoomable image that places a marker where the user single-taps once an image has loaded, and
 * reports the tapped image point.
 */
public class TouchableImage extends TouchImageView {

    public TouchableImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    private GestureDetector gestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    private void initGestures() {
        imageLoaded = false;
        markerBitmap = new MarkerBitmapProvider(getContext()).getBitmap();
        markerHeight = markerBitmap.getHeight();
        // Half the bitmap width: drawing at x minus this centres the marker horizontally, while
        // subtracting the full height puts its bottom edge on the point.
        markerWidth = markerBitmap.getWidth() / 2;

        // An empty gesture listener is enough; the double-tap listener below handles the taps.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        });

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            /** be able to move back up to parents for DoubleTap */
            @Override
            public boolean onDoubleTapEvent (MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap (MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed (MotionEvent e) {
                // Only confirmed single taps, not the first tap of a double tap, place a marker.
                handleSingleTap(TouchableImage.this, e);
                return true;
            }

        });

        // The detector's result is returned, so unconsumed events still reach the view's own touch
        // handling for zoom and pan.
        setOnTouchListener((v, e) -> handleTouch(v, e));

    }

    static void handleSingleTap(TouchableImage touchableImage, MotionEvent e) {
        touchableImage.setMarkerPoint(e);
    }

    /**
     * handle all view touches here,dispatch them to gesture detector
     */
    private boolean handleTouch(View v, MotionEvent e) {
        return gestureDetector != null && gestureDetector.onTouchEvent(e);
    }

    private boolean markerVisible = false;
    private Bitmap markerBitmap;
    private int markerHeight, markerWidth;
    private TouchableImage.OnImageClickListener imageClickListener;
    private PointF markerPoint;
    private boolean imageLoaded;

    /**
     * Set a marker point corresponding to screen coordinate x and y
     * @param e MotionEvent to get x and y coordinate from
     */
    private void setMarkerPoint(MotionEvent e) {
        // Taps before loading finishes, with no drawable, or with no listener set place no marker.
        if (!imageLoaded || getDrawable() == null || imageClickListener == null) {
            return;     // return if there is nothing to be done
        }
        // Touch coordinates are rounded to whole pixels before conversion to image coordinates.
        markerPoint = computeMarkerPoint(getWidth(), getHeight(),
                getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight(),
                getScrollPosition(), getCurrentZoom(),
                Math.round(e.getX()), Math.round(e.getY()));

        // The marker is drawn in onDraw only while this is set. The listener receives the point
        // rounded to the nearest pixel; for example, 10.6 becomes 11.
        markerVisible = true;

        // refresh view
        requestLayout();
        // notify marker added
        imageClickListener.onImageClick(new Point((int) (markerPoint.x + 0.5), (int) (markerPoint.y + 0.5)));
    }

    /**
     * Load an image from a url into this view
     * @param url url of image
     * @param listener listener to be notified of Picasso action progress
     */
    public void loadImage(String url, Callback listener) {
        // Cleared before loading so taps are ignored and the old marker is hidden until the new
        // image succeeds.
        imageLoaded = false;
        markerVisible = false;

        resetZoom();
        // The caller's callback must not be null; both outcomes call it after updating
        // imageLoaded.
        Picasso.get().load(url)
                .into(this, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        imageLoaded = false;
                        listener.onError(e);
                    }

                    @Override
                    public void onSuccess() {
                        imageLoaded = true;
                        listener.onSuccess();
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markerVisible){
            // Any reflection failure is swallowed, so the marker is simply not drawn.
            try {
                // use reflection to make a call to TouchImageView's private method transformCoordBitmapToTouch(float x, float y)
                Method method = TouchImageView.class.getDeclaredMethod("transformCoordBitmapToTouch", float.class, float.class);
                method.setAccessible(true);

                PointF markerPointTransformed = (PointF) method.invoke(this, markerPoint.x, markerPoint.y);

                // draw marker point
                canvas.drawBitmap(markerBitmap, markerPointTransformed.x - markerWidth,
                        markerPointTransformed.y - markerHeight, null);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
            }

        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);

    }

    public void setOnImageClickListener(TouchableImage.OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Returns the larger of the width and height ratios, so the image covers the view. For
     * example, a 1000x500 view with a 400x400 drawable gives 1000/400 = 2.5.
     */
    private float computeScale(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        float scale;

        // width is constraint
        if (((float) viewWidth) / viewHeight > ((float) drawableWidth) / drawableHeight) {
            scale = ((float) viewWidth) / drawableWidth;
        } else {
            scale = ((float) viewHeight) / drawableHeight;
        }
        return scale;
    }

    /**
     * Converts a touch at screen coordinates x and y into a point on the image, using the view and image
     * sizes, the scroll position (as a fraction of the image) and the current zoom
     */
    private PointF computeMarkerPoint(int viewWidth, int viewHeight, int imageWidth, int imageHeight,
                                      PointF scrollPosition, float currentZoomScale, float x, float y) {
        // View pixels per image pixel; for example, zoom 2 on a base scale of 2.5 gives 5.
        float totalScale = currentZoomScale * computeScale(viewWidth, viewHeight, imageWidth, imageHeight);
        float markerX = computeOffset(viewWidth, imageWidth, scrollPosition.x, x, totalScale);
        float markerY = computeOffset(viewHeight, imageHeight, scrollPosition.y, y, totalScale);
        return new PointF(markerX, markerY);
    }

    /**
     * The scroll fraction is treated as the image point under the view centre, and the tap's
     * distance from that centre, divided by the scale, is added. For example, with view 1000,
     * image 400, fraction 0.5, tap 700 and scale 5, the result is 200 + 200/5 = 240.
     */
    private float computeOffset(float viewDimen, float imageDimen, float percentFromOrigin, float dimen, float totalScale) {
        float screenDimen = percentFromOrigin * imageDimen;
        float offset = (viewDimen / 2f) - dimen;
        float markerDimen = screenDimen - offset / totalScale;
        return markerDimen;
    }

    public interface OnImageClickListener {
        void onImageClick(Point point);
    }

}
