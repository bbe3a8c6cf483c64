/*
 * Shows a saved card as its last four digits next to a "Change Card" button, and forwards taps on
 * that button to one registered OnChangeCardListener. The constructor inflates the layout and
 * wires the button, so the public setters can be called any time after construction.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalteza.fusionapplication.customview.module.FabButton;
import com.dalteza.fusionapplication.customview.module.FabLabel;
import com.london.fenchurch.R;

@SuppressWarnings("unused")
public class CreditCardSelector extends RelativeLayout {

    //---------------------------------------------------------
    // INTERFACES
    //---------------------------------------------------------
    public interface OnChangeCardListener {
        /**
         * Called once per tap on the change button, on the UI thread, only while a listener is
         * registered.
         */
        void onChangeCardRequested();
    }

    //---------------------------------------------------------
    // FIELDS
    //---------------------------------------------------------
    private FabLabel cardNumberLabel;
    private FabButton changeCardButton;
    private OnChangeCardListener listener;

    //---------------------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------------------
    public CreditCardSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    //---------------------------------------------------------
    // UI INITIALIZATION
    //---------------------------------------------------------
    private void initViews(Context context) {
        // Attaching to this layout makes the inflated views its children, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.credit_card_selector, this, true);

        cardNumberLabel = findViewById(R.id.tv_summary_card_number_fb);

        changeCardButton = findViewById(R.id.tv_summary_change_card_fb);
        changeCardButton.setOnClickListener(this::onChangeCardClicked);
    }

    //---------------------------------------------------------
    // TAP TO CHANGE CARD
    //---------------------------------------------------------
    private void onChangeCardClicked(View v) {
        // Taps before a listener is set, or after it is cleared with null, are dropped.
        if(listener != null)
            listener.onChangeCardRequested();
    }

    //---------------------------------------------------------
    // PUBLIC API
    //---------------------------------------------------------
    /**
     * To hide the "Change Card" button
     */
    public void hideChangeButton() {
        changeCardButton.setVisibility(GONE);
    }

    /**
     * To set the card's last four digit
     * @param last4Digits the card digits
     */
    public void setCardLast4Digits(String last4Digits) {
        // Prefixes the digits with an ellipsis: "4242" shows as "...4242"; a null argument shows
        // as "...null" because String.format writes null as that text.
        cardNumberLabel.setText(String.format("...%s", last4Digits));
    }

    /**
     * To register the {@link OnChangeCardListener} listener
     * @param listener the listener
     */
    public void setCreditCardSelectorListener(OnChangeCardListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }
}
