/*
 * Maps each Bitmap.CompressFormat ordinal to a case number: JPEG gives 1, PNG gives 2, and every
 * other format keeps the array default 0.
 */
package app.cropper;

import android.graphics.Bitmap;

// Ordinal lookup table for switches over Bitmap.CompressFormat.
public abstract class CompressFormatMap {
    public static final int[] $SwitchMap$android$graphics$Bitmap$CompressFormat;

    static {
        int[] table = new int[Bitmap.CompressFormat.values().length];
        table[Bitmap.CompressFormat.JPEG.ordinal()] = 1;
        table[Bitmap.CompressFormat.PNG.ordinal()] = 2;
        $SwitchMap$android$graphics$Bitmap$CompressFormat = table;
    }
}
