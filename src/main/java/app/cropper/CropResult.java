/*
 * Holds the outcome of a crop: each constructor fills one of bitmap, uri or error from its
 * argument and sets the other two to null, so callers tell the kinds apart by which getter is
 * non-null.
 */
package app.cropper;

import android.graphics.Bitmap;
import android.net.Uri;

public final class CropResult {

    private final Bitmap bitmap;

    private final Uri uri;

    private final Exception error;

    private final int sampleSize;

    public CropResult(Bitmap bitmap, int sampleSize) {
        this.bitmap = bitmap;
        this.uri = (Uri)null;
        this.error = (Exception)null;
        this.sampleSize = sampleSize;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final Uri getUri() {
        return uri;
    }

    public final Exception getError() {
        return error;
    }

    public final int getSampleSize() {
        return sampleSize;
    }

    public CropResult(Uri uri, int sampleSize) {
        this.bitmap = (Bitmap)null;
        this.uri = uri;
        this.error = (Exception)null;
        this.sampleSize = sampleSize;
    }

    public CropResult(Exception error, boolean isSaving) {
        this.bitmap = (Bitmap)null;
        this.uri = (Uri)null;
        this.error = error;
        // An error result has no sampling, so its sample size is fixed at 1 rather than passed in.
        this.sampleSize = 1;
    }
}
