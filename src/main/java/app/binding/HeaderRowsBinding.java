/*
 * Gives typed access to three header rows (cost, date and place) that sit under a
 * LinearLayoutCompat root, so callers can reach them without repeated id lookups. The static bind
 * method is the only way to build an instance. It looks the rows up in a fixed order and either
 * returns a binding whose fields are all non-null or throws, naming the first row it could not
 * find. getRoot returns the same view that was passed to bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.london.fenchurch.R;

public final class HeaderRowsBinding implements ViewBinding {
    /**
     * The exact view passed to bind, stored under its layout type so getRoot can return it without
     * a cast.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final HeaderWithIconView costRow;

    @NonNull
    public final HeaderWithIconView dateRow;

    @NonNull
    public final HeaderWithIconView placeRow;

    private HeaderRowsBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull HeaderWithIconView costRow, @NonNull HeaderWithIconView dateRow,
            @NonNull HeaderWithIconView placeRow) {
        this.rootView = rootView;
        this.costRow = costRow;
        this.dateRow = dateRow;
        this.placeRow = placeRow;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HeaderRowsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so a failed lookup leaves the id of the missing
        // view here for the error message. For example, if costRow is found but dateRow is not, id
        // was last set to R.id.dateRow and the exception names dateRow.
        int id;
        missingId:
        {
            id = R.id.costRow;
            HeaderWithIconView costRow = ViewBindings.findChildViewById(rootView, R.id.costRow);
            if (costRow != null) {
                id = R.id.dateRow;
                HeaderWithIconView dateRow = ViewBindings.findChildViewById(rootView, R.id.dateRow);
                if (dateRow != null) {
                    id = R.id.placeRow;
                    HeaderWithIconView placeRow = ViewBindings.findChildViewById(rootView, R.id.placeRow);
                    if (placeRow != null) {
                        // The root is cast rather than looked up, so a root that is not a
                        // LinearLayoutCompat fails with ClassCastException even when all three
                        // rows exist.
                        return new HeaderRowsBinding((LinearLayoutCompat) rootView, costRow, dateRow, placeRow);
                    }
                }
            }
        }
        // This line is reached only when one of the nested lookups returned null. getResourceName
        // turns the recorded id into a qualified name of the form package:id/entry for the
        // message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
