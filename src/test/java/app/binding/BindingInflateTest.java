/*
 * Inflates generated view bindings with a themed inflater and checks where their views end up, how
 * bind reports a missing child, and that a custom view fills its own binding from layout
 * attributes. Most tests run under a plain Application; the custom-view test switches to the app's
 * test application.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.view.ContextThemeWrapper;
import com.dalteza.fusionapplication.common.base.TestCbreApplication;
import com.dalteza.fusionapplication.customview.accordian.AccordionNavItem;
import com.london.fenchurch.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflateTest {
    /**
     * Wrapped in AppTheme so layouts that use Material widgets can resolve their theme attributes.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void layoutsInflateThroughTheirBindings() {
        // a Material widget under the app theme, and a <merge> layout bound through its parent
        TaxiWebviewBinding taxi = TaxiWebviewBinding.inflate(inflater);
        assertTrue(taxi.getRoot() instanceof FrameLayout);
        // progressIndicator is a direct child of the root FrameLayout.
        assertSame(taxi.getRoot(), taxi.progressIndicator.getParent());

        FrameLayout parent = new FrameLayout(inflater.getContext());
        // A merge layout has no root of its own, so its views are added straight into the given
        // parent.
        ImageViewerBinding viewer = ImageViewerBinding.inflate(inflater, parent);
        assertSame(parent, viewer.expandedImage.getParent());
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        try {
            // An empty FrameLayout has none of the layout's ids, so bind fails on the first one it
            // looks up, and the message gives that view's full resource name.
            TaxiWebviewBinding.bind(new FrameLayout(inflater.getContext()));
            throw new AssertionError("bound a view without children");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.london.fenchurch:id/closeBtn", e.getMessage());
        }
    }

    /** The custom views read the app's session, so this runs in the app. A custom view built from layout attributes inflates its own binding (a CustomTextView inside) and shows its styled text. */
    @Test
    @Config(application = TestCbreApplication.class)
    public void customViewReadsItsLayoutAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.navItemText, "Terms of use").build();
        AccordionNavItem item = new AccordionNavItem(RuntimeEnvironment.getApplication(), attrs);
        // bind is given the custom view itself as its root.
        assertEquals("Terms of use", AccordionNavItemBinding.bind(item).navText.getText().toString());
    }
}
