/*
 * Inflates and binds a screen layout with a balance, its label, a membership ID, a transactions
 * list with an empty-state view, and an add-funds button. inflate builds the tree and passes it to
 * bind. bind looks up eight children by ID, including a toolbar and a separator, and throws on the
 * first one missing. The toolbar and separator must be present but are not exposed as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.london.fenchurch.R;

public final class LedgerTransactionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomMaterialButton addFundsButton;

    @NonNull
    public final CustomRecyclerView transactions;

    @NonNull
    public final EmptyStateView transactionsEmptyMessage;

    @NonNull
    public final CustomTextView balanceText;

    @NonNull
    public final CustomTextView balanceLabel;

    @NonNull
    public final CustomTextView membershipIdText;

    /**
     * The toolbar and separator arguments must be found by bind but are not stored.
     */
    private LedgerTransactionsBinding(@NonNull LinearLayout rootView,
                                      @NonNull CustomMaterialButton addFundsButton,
                                      @NonNull CbreToolbar cbreToolbarView,
                                      @NonNull View separator,
                                      @NonNull CustomRecyclerView transactionList,
                                      @NonNull EmptyStateView emptyMessage,
                                      @NonNull CustomTextView balanceText,
                                      @NonNull CustomTextView balanceLabel,
                                      @NonNull CustomTextView membershipIdText) {
        this.rootView = rootView;
        this.addFundsButton = addFundsButton;
        this.transactions = transactionList;
        this.transactionsEmptyMessage = emptyMessage;
        this.balanceText = balanceText;
        this.balanceLabel = balanceLabel;
        this.membershipIdText = membershipIdText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LedgerTransactionsBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so a non-null parent only supplies layout
        // parameters. If attachToParent is true, the view is added afterwards, which requires
        // parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_ledger_transactions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LedgerTransactionsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups follow the order b_add_funds, cbre_toolbar_view, separator, transactions,
        // transactions_empty_message, tv_balance, tv_balance_label, tv_membership_id. A break
        // leaves id at the view that failed, so a layout lacking both separator and tv_balance
        // reports only separator.
        missingId: {
            id = R.id.b_add_funds;
            CustomMaterialButton addFundsButton = ViewBindings.findChildViewById(rootView, id);
            if (addFundsButton == null) {
                break missingId;
            }

            id = R.id.cbre_toolbar_view;
            CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
            if (cbreToolbarView == null) {
                break missingId;
            }

            id = R.id.separator;
            // The separator is looked up as a plain View, so any view type with this ID passes the
            // check.
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.transactions;
            CustomRecyclerView transactionList = ViewBindings.findChildViewById(rootView, id);
            if (transactionList == null) {
                break missingId;
            }

            id = R.id.transactions_empty_message;
            EmptyStateView emptyMessage = ViewBindings.findChildViewById(rootView, id);
            if (emptyMessage == null) {
                break missingId;
            }

            id = R.id.tv_balance;
            CustomTextView balanceText = ViewBindings.findChildViewById(rootView, id);
            if (balanceText == null) {
                break missingId;
            }

            id = R.id.tv_balance_label;
            CustomTextView balanceLabel = ViewBindings.findChildViewById(rootView, id);
            if (balanceLabel == null) {
                break missingId;
            }

            id = R.id.tv_membership_id;
            CustomTextView membershipIdText = ViewBindings.findChildViewById(rootView, id);
            if (membershipIdText == null) {
                break missingId;
            }

            // All eight lookups have succeeded at this point, and the root must be a LinearLayout
            // or the cast throws ClassCastException. The argument order must match the
            // constructor, where transactionList and emptyMessage are stored as transactions and
            // transactionsEmptyMessage.
            return new LedgerTransactionsBinding((LinearLayout) rootView, addFundsButton, cbreToolbarView,
                    separator, transactionList, emptyMessage, balanceText, balanceLabel, membershipIdText);
        }
        // The message is the fixed prefix followed by the resource name of the first missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
