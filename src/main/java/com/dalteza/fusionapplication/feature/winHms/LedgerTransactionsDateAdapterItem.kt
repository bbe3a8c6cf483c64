/*
 * Supplies one date-heading row for a list. The row is keyed by itemKey, built from the
 * row_ledger_date layout and wrapped in SingleTextBinding; bindItem writes dateDisplay into its
 * one text view and ignores position.
 */
package com.dalteza.fusionapplication.feature.winHms

import adapter.ItemBinder
import android.view.View
import app.binding.SingleTextBinding
import com.london.fenchurch.R

/** The date heading above one date's card of transactions. The itemId is its list key. */
data class LedgerTransactionsDateAdapterItem(
    private val itemId: String,
    val dateDisplay: String,
) : ItemBinder<SingleTextBinding>() {
    override val itemKey: String get() = itemId

    override val layoutId: Int get() = R.layout.row_ledger_date

    override fun createBinding(view: View): SingleTextBinding = SingleTextBinding.bind(view)

    override fun bindItem(viewBinding: SingleTextBinding, position: Int) {
        viewBinding.textView.text = dateDisplay
    }
}
