/*
 * Moves, scales and rotates a RelativeLayout child by touch. onTouch reads the masked action to
 * drive a small state machine. One finger down starts a drag that rewrites the view's margins. A
 * second finger placed far enough away switches to pinch mode, where each move rotates by the
 * angle change, scales by the distance ratio and repositions the view. Lifting an extra finger
 * returns to idle. The fields carry gesture state from one event to the next, so one gesture's
 * events must arrive in down, pointer-down, move, up order.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomRotateImageView extends androidx.appcompat.widget.AppCompatImageView implements View.OnTouchListener
{
    // 0 = idle, 1 = dragging, 2 = pinch zoom / rotate
    private int mode;
    /**
     * Finger spacing, in pixels, that the next scale ratio is measured against; set at each
     * second-finger down and after each applied scale.
     */
    private float startDistance;
    /**
     * Angle in degrees between the two fingers at the previous pinch step; each move rotates by
     * the change from it.
     */
    private float startAngle;
    private float previousAngle;

    /**
     * First finger's raw screen position minus the view's left and top margins at ACTION_DOWN, so
     * the grabbed point stays under the finger while dragging.
     */
    float offsetX;
    float offsetY;
    float lastRawX;
    float lastRawY;
    float scale;
    float rotationDelta;
    RelativeLayout.LayoutParams layoutParams;

    public ZoomRotateImageView(Context context)
    {
        super(context);
        mode = 0;
        startDistance = 1f;
        startAngle = 0f;
        previousAngle = 0f;

        offsetX = 0f;
        offsetY = 0f;
        lastRawX = 0f;
        lastRawY = 0f;
        rotationDelta = 0f;
    }

    /**
     * Direction in degrees, -180 to 180, of the vector from pointer 1 to pointer 0; e.g. pointer 0
     * at (100, 0) and pointer 1 at (0, 100) gives atan2(-100, 100) = -45. The event needs at least
     * two pointers.
     */
    private float angleBetween(MotionEvent event)
    {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance in pixels between the first two pointers, e.g. 30 and 40 apart gives
     * 50.
     */
    private float distanceBetween(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The view passed in, not necessarily this one, is the one moved. Its drawable must be a
     * BitmapDrawable and its layout params RelativeLayout.LayoutParams, or the casts throw
     * ClassCastException. Returning true consumes every event, so the gesture's later move and up
     * events keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        ImageView view = (ImageView) v;

        ((BitmapDrawable) view.getDrawable()).setAntiAlias(true);
        // Masking strips the pointer index bits, so any extra finger going down or up matches the
        // POINTER cases whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // This params object is kept and changed on every move, so drag and pinch both
                // rely on this ACTION_DOWN having run first.
                RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams = vlp;
                int width = layoutParams.width;
                int height = layoutParams.height;
                // E.g. a finger at raw x 300 over a left margin of 100 gives offsetX 200; moving
                // to 350 later sets the margin to 150.
                offsetX = event.getRawX() - layoutParams.leftMargin;
                offsetY = event.getRawY() - layoutParams.topMargin;
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distanceBetween(event);
                // When the fingers are 10 px apart or less the mode stays as it was, so a drag
                // goes on; the angle is still recorded.
                if (startDistance > 10f)
                {
                    mode = 2;
                }
                startAngle = angleBetween(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag mode: the margins follow the first finger's raw position minus the offsets
                // taken at ACTION_DOWN.
                if (mode == 1)
                {
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    layoutParams.leftMargin = (int) (lastRawX - offsetX);
                    layoutParams.topMargin = (int) (lastRawY - offsetY);
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    layoutParams.rightMargin = layoutParams.leftMargin + (5 * layoutParams.width);
                    layoutParams.bottomMargin = layoutParams.topMargin + (10 * layoutParams.height);
                    view.setLayoutParams(layoutParams);
                }
                else if (mode == 2)
                {
                    // Pinch steps run only with exactly two fingers; with three down nothing
                    // happens, and lifting any one of them ends pinch mode.
                    if (event.getPointerCount() == 2)
                    {
                        previousAngle = angleBetween(event);
                        // Measured against the angle at the previous move, or when the second
                        // finger went down.
                        rotationDelta = previousAngle - startAngle;
                        startAngle = previousAngle;
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        float currentDistance = distanceBetween(event);
                        if (currentDistance > 10f)
                        {
                            // The ratio is against the distance last applied, multiplied by the
                            // current scale, e.g. 120 / 100 × 1.5 = 1.8.
                            float scale_new = (currentDistance / startDistance);
                            scale_new = scale_new * view.getScaleX();
                            // A scale of 0.6 or below is dropped and startDistance is kept, so
                            // further shrinking is refused while spreading the fingers can still
                            // grow the view.
                            if (scale_new > 0.60)
                            {
                                scale = scale_new;
                                startDistance = currentDistance;
                                view.setScaleX(scale);
                                view.setScaleY(scale);
                            }
                        }
                        // rotationBy adds the delta to the current rotation instead of replacing
                        // it, and zero duration applies it at once.
                        view.animate().rotationBy(rotationDelta).setDuration(0).setInterpolator(new LinearInterpolator()).start();

                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        // The pinch also repositions the view from the first finger's raw position
                        // and the ACTION_DOWN offsets, as a drag does.
                        layoutParams.leftMargin = (int) (lastRawX - offsetX+scale);
                        layoutParams.topMargin = (int) (lastRawY - offsetY+scale);
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        layoutParams.rightMargin = layoutParams.leftMargin + (5 * layoutParams.width);
                        layoutParams.bottomMargin = layoutParams.topMargin + (10 * layoutParams.height);
                        view.setLayoutParams(layoutParams);
                    }
                }
                break;
            // Lifting the last finger leaves the mode as it is; the next ACTION_DOWN sets it back
            // to drag.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers ends both pinch and drag, so the remaining finger
                // does not move the view until a new ACTION_DOWN.
                mode = 0;
                break;
            default:
        }

        return true;
    }
}
