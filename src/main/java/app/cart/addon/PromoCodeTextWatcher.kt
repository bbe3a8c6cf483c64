/*
 * Handles edits to the promo code: the apply button is enabled only for non-empty text, and any
 * earlier result is cleared. The status views are then redrawn through
 * PromoCodeAdapterItem.bindPromoStatus, with null passed as its second argument.
 */
package app.cart.addon

import android.text.Editable
import app.binding.PromoCodeBinding
import watcher.SimpleTextWatcher

/**
 * The text watcher for the promo code field
 */
class PromoCodeTextWatcher(private val binding: PromoCodeBinding, private val viewModel: PromoCodeAdapterItem) :
    SimpleTextWatcher() {

    override fun afterTextChanged(editable: Editable?) {
        val text = editable.toString()
        binding.promoCodeButton.isEnabled = text.isNotEmpty()
        // The status is cleared only after an attempt has set wasSuccessful.
        if (viewModel.wasSuccessful != null) {
            viewModel.clearPromoStatus(binding.promoCodeField.text.toString())
        }
        PromoCodeAdapterItem.bindPromoStatus(
            viewModel,
            null,
            binding.statusLabel,
            binding.promoCodeField,
            binding.promoCodeButton,
            binding.root.context,
        )
    }
}
