package qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodeEncoderTest {
    @Test
    public void theCodeOfTheMyQrCodeScreenReadsBackAsItsText() throws Exception {
        Bitmap bitmap = QrCodeEncoder.fromText("user-42:7f3a").setSize(410, 410).toBitmap();
        int[] pixels = new int[410 * 410];
        bitmap.getPixels(pixels, 0, 410, 0, 0, 410, 410);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(410, 410, pixels)));
        assertEquals("user-42:7f3a", new QRCodeReader().decode(image).getText());
    }
}
