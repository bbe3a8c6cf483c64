/*
 * An immutable pair of a bitmap and its degrees value, both set once in the constructor and read
 * only through the getters.
 */
package app.cropper;

import android.graphics.Bitmap;

public final class LoadedBitmap {
    private final Bitmap bitmap;
    private final int degrees;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final int getDegrees() {
        return degrees;
    }

    public LoadedBitmap(Bitmap bitmap, int degrees) {
        this.bitmap = bitmap;
        this.degrees = degrees;
    }
}
