/*
 * Shows that PasswordMask displays "4821" as four U+2731 characters, while subSequence(1, 3) of
 * the transformed text still returns the original digits "82".
 */
package pinentry;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordMaskTest {
    @Test
    public void pinDigitsShowAsMaskCharsAndKeepTheirLength() {
        CharSequence shown = new PasswordMask().getTransformation("4821", null);
        assertEquals("\u2731\u2731\u2731\u2731", new StringBuilder().append(shown).toString());
        assertEquals("82", new PasswordMask().getTransformation("4821", null).subSequence(1, 3).toString());
    }
}
