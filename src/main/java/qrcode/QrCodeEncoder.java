/*
 * A builder that turns a text into a QR bitmap. fromText fixes the text, and setSize and setHint
 * can be chained in any order. toBitmap reads their current values when it is called. Width and
 * height start at 256 and the hint map starts empty.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code bitmap (black modules on white) with ZXing, sized and hinted by the
 * caller: {@code QrCodeEncoder.fromText(text).setSize(w, h).toBitmap()}.
 */
public class QrCodeEncoder {
    private final String text;
    private int width = 256;
    private int height = 256;
    /**
     * An EnumMap keyed by hint type, so setting a hint again replaces its earlier value.
     */
    private final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

    private QrCodeEncoder(String text) {
        this.text = text;
    }

    public static QrCodeEncoder fromText(String text) {
        return new QrCodeEncoder(text);
    }

    public QrCodeEncoder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public QrCodeEncoder setHint(EncodeHintType type, Object value) {
        hints.put(type, value);
        return this;
    }

    /** The code as a bitmap, or null when the text cannot be encoded. */
    public Bitmap toBitmap() {
        try {
            // Each pixel is set from the matrix cell at the same x and y with one setPixel call,
            // so the cost grows with width times height.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // Empty text, or a size that the writer or createBitmap rejects, ends here and gives
            // null instead of an exception.
            return null;
        }
    }
}
