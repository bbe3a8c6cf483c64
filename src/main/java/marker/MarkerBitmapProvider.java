/*
 * Draws a new marker bitmap on every call, sized by the screen density of the context given at
 * construction.
 */
package marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The marker a floor plan shows where the user tapped: a solid red dot with a white ring, 24 dp
 * across.
 */
public class MarkerBitmapProvider {

    private final Context context;

    public MarkerBitmapProvider(Context context) {
        this.context = context;
    }

    public Bitmap getBitmap() {
        // 24 dp in pixels, rounded: density 2.0 gives 48 px, so the white disc has radius 24.
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.RED);
        // Red over white leaves a white ring size/8 wide: at 48 px the red radius is 24 − 6 = 18.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 8f, paint);
        return bitmap;
    }
}
