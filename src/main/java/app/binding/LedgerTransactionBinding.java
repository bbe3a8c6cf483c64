/*
 * Binds one ledger transaction row from row_ledger_transaction: a LinearLayout with four text
 * views for caption, credit, debit and title. inflate(inflater) calls inflateWithGroup with no
 * parent. inflateWithGroup inflates the row, attaches it only when asked, and then calls bind.
 * bind finds the four text views and throws on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

public final class LedgerTransactionBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final CustomTextView caption;

    public final CustomTextView credit;

    public final CustomTextView debit;

    public final CustomTextView title;

    /**
     * The parameters keep the tv_-prefixed layout names; the fields drop the prefix.
     */
    private LedgerTransactionBinding(LinearLayout rootView, CustomTextView tvCaption,
                                     CustomTextView tvCredit, CustomTextView tvDebit,
                                     CustomTextView tvTitle) {
        this.rootView = rootView;
        this.caption = tvCaption;
        this.credit = tvCredit;
        this.debit = tvDebit;
        this.title = tvTitle;
    }

    public static LedgerTransactionBinding bind(View rootView) {

        // The order is caption, credit, debit, title. For example, a row lacking both tv_debit and
        // tv_title reports tv_debit.
        int id = R.id.tv_caption;
        // A missing view leaves the block with its id kept for the error message.
        missingView:
        {
            CustomTextView tvCaption = ViewBindings.findChildViewById(rootView, id);
            if (tvCaption == null) {
                break missingView;
            }

            id = R.id.tv_credit;
            CustomTextView tvCredit = ViewBindings.findChildViewById(rootView, id);
            if (tvCredit == null) {
                break missingView;
            }

            id = R.id.tv_debit;
            CustomTextView tvDebit = ViewBindings.findChildViewById(rootView, id);
            if (tvDebit == null) {
                break missingView;
            }

            id = R.id.tv_title;
            CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle != null) {
                // The LinearLayout cast runs only after all four text views are found.
                return new LedgerTransactionBinding((LinearLayout) rootView, tvCaption, tvCredit,
                        tvDebit, tvTitle);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * With no parent, the inflater has nothing to build layout params from, so the row root gets
     * none from its XML layout attributes.
     */
    public static LedgerTransactionBinding inflate(LayoutInflater inflater) {
        return inflateWithGroup(inflater, null, false);
    }

    public static LedgerTransactionBinding inflateWithGroup(LayoutInflater inflater,
                                                            ViewGroup viewGroup,
                                                            boolean attachToRoot) {
        // viewGroup only supplies layout params here. The row is added to it solely when
        // attachToRoot is true, and passing null with true throws on addView.
        View root = inflater.inflate(R.layout.row_ledger_transaction, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
