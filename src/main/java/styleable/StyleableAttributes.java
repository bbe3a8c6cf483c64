/*
 * A static holder that cannot be instantiated and gives the custom views named references to
 * generated styleable arrays, several of them under more than one name.
 */
package styleable;

import com.london.fenchurch.R;

/**
 * The attribute sets the custom views read. Each view reads the attribute at index 0 (a string
 * naming its style) and, for the card, the CardView attributes.
 */
public final class StyleableAttributes {
    private StyleableAttributes() {
    }

    /**
     * TEXT_STYLING, textStyle and TEXT_TAG all refer to the same TextStyling array, so any of them
     * reads the same attributes.
     */
    public static final int[] TEXT_STYLING = R.styleable.TextStyling;
    public static final int[] textStyle = R.styleable.TextStyling;
    public static final int[] TEXT_TAG = R.styleable.TextStyling;
    public static final int[] TYPEFACE = R.styleable.CustomTypeface;
    /**
     * STYLE_TYPE and the next four names all point at the one StyleType array.
     */
    public static final int[] STYLE_TYPE = R.styleable.StyleType;
    public static final int[] CUSTOM_LAYOUT_ATTRS = R.styleable.StyleType;
    public static final int[] CUSTOM_VIEW_ATTRS = R.styleable.StyleType;
    public static final int[] CustomCardView = R.styleable.StyleType;
    public static final int[] CustomButton = R.styleable.StyleType;
    /**
     * The only entry taken from the androidx cardview library rather than the app's own resources.
     */
    public static final int[] CardView = androidx.cardview.R.styleable.CardView;
    public static final int[] moduleVariant = R.styleable.ModuleVariant;
    public static final int[] fabType = R.styleable.FabType;
    public static final int[] taxiOverviewProgressAttrs = R.styleable.TaxiOverviewProgress;
}
