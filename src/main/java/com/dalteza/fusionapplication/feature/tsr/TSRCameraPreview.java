/*
 * Shows a live camera preview on this view's surface. When the surface is created, the camera is
 * switched to portrait if the screen is not in landscape, then bound to the surface and started.
 * The preview stops when the surface is destroyed.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Takes the given Camera and releases it when the view is detached from its window, so the caller
 * must not use that Camera afterwards.
 */
public class TSRCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;

    public TSRCameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        // Registering this view as the holder's callback is what makes surfaceCreated and
        // surfaceDestroyed run at all.
        holder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {

            Camera.Parameters params = camera.getParameters();
            int or = getResources().getConfiguration().orientation;
            // Every orientation other than landscape, including an undefined one, takes the
            // portrait branch, which rotates both the display and saved images by 90 degrees.
            if (or != Configuration.ORIENTATION_LANDSCAPE) {
                params.set("orientation", "portrait");
                this.camera.setDisplayOrientation(90);
                params.setRotation(90);
            }
            this.camera.setParameters(params);
            // The preview can only start after its display surface is set, so these two calls must
            // stay in this order.
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        camera.release();
    }

    /**
     * Size changes are ignored, so the preview keeps the parameters set when the surface was
     * created.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

}
