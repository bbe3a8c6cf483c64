/*
 * Like LoadedBitmap, an immutable bitmap plus degrees value, set once by the constructor and read
 * through its two getters.
 */
package app.cropper;

import android.graphics.Bitmap;

public final class SampledBitmap {
    private final Bitmap bitmap;
    private final int degrees;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final int getDegrees() {
        return this.degrees;
    }

    public SampledBitmap(Bitmap bitmap, int degrees) {
        this.bitmap = bitmap;
        this.degrees = degrees;
    }
}
