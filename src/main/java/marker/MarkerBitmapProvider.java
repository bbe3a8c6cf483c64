package marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.london.fenchurch.R;

/**
 * The marker a touchable floor plan draws where the user tapped: the location pin, as a bitmap of
 * its own size.
 */
public class MarkerBitmapProvider {

    private final Context context;

    public MarkerBitmapProvider(Context context) {
        this.context = context;
    }

    public Bitmap getBitmap() {
        Drawable pin = ContextCompat.getDrawable(context, R.drawable.ic_location);
        Bitmap bitmap = Bitmap.createBitmap(pin.getIntrinsicWidth(), pin.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        pin.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        pin.draw(new Canvas(bitmap));
        return bitmap;
    }
}
