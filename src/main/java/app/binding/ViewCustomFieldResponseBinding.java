/*
 * Binds a custom-field response block made of a title text, a value text and a value container.
 * inflate adds the layout's content directly into the caller's parent and then binds parent. bind
 * can instead be called on any view that already holds the three ids. Lookups run title, value,
 * then container, and the first one missing ends in a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import java.util.Objects;

/**
 * The root is typed as a plain View and bind() never casts it, so any view holding the three ids
 * can serve as root.
 */
public final class ViewCustomFieldResponseBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final CustomTextView labelResponseTitle;

    @NonNull
    public final CustomTextView labelResponseValue;

    /**
     * A LinearLayout, so a different ViewGroup type under this id throws ClassCastException in
     * bind.
     */
    @NonNull
    public final LinearLayout valueContainer;

    private ViewCustomFieldResponseBinding(@NonNull View rootView,
            @NonNull CustomTextView labelResponseTitle, @NonNull CustomTextView labelResponseValue,
            @NonNull LinearLayout valueContainer) {
        this.rootView = rootView;
        this.labelResponseTitle = labelResponseTitle;
        this.labelResponseValue = labelResponseValue;
        this.valueContainer = valueContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    /**
     * All three ids must exist below rootView. The first one missing is named in the
     * NullPointerException.
     */
    @NonNull
    public static ViewCustomFieldResponseBinding bind(@NonNull View rootView) {
        int id;
        // This block never breaks: a failed check falls out of the end of the nested ifs and
        // reaches the same throw.
        missingId:
        {
            // id is updated before each lookup even though the lookup repeats the constant, so
            // after a fall-through it names the view that failed.
            id = R.id.labelResponseTitle;
            CustomTextView labelResponseTitle = ViewBindings.findChildViewById(rootView, R.id.labelResponseTitle);
            if (labelResponseTitle != null) {
                id = R.id.labelResponseValue;
                CustomTextView labelResponseValue = ViewBindings.findChildViewById(rootView, R.id.labelResponseValue);
                if (labelResponseValue != null) {
                    id = R.id.valueContainer;
                    LinearLayout valueContainer = ViewBindings.findChildViewById(rootView, R.id.valueContainer);
                    if (valueContainer != null) {
                        // rootView is stored uncast, so this return cannot throw
                        // ClassCastException for the root's type.
                        return new ViewCustomFieldResponseBinding(rootView, labelResponseTitle, labelResponseValue, valueContainer);
                    }
                }
            }
        }
        // Reached only when one of the three checks failed; id then holds that lookup's id.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is inflated straight into parent, and the binding is made on parent itself, so
     * getRoot() returns parent rather than a new view. Because the whole of parent is searched, it
     * should hold only one set of these ids.
     */
    @NonNull
    public static ViewCustomFieldResponseBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails fast with the message "parent" before anything is inflated.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the result to parent, because parent is non-null.
        inflater.inflate(R.layout.view_custom_field_response, parent);
        return bind(parent);
    }
}
