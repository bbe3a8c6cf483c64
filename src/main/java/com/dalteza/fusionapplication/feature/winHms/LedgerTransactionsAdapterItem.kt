/*
 * Renders all transactions that share one date as a single card row, with a themed separator
 * between consecutive rows. The view model builds one of these per date group, pairs it with a
 * date header item, and supplies the separator colour.
 */
package com.dalteza.fusionapplication.feature.winHms

import android.view.LayoutInflater
import android.view.View
import adapter.ItemBinder
import app.binding.LedgerTransactionBinding
import app.binding.TransactionsContainerBinding
import com.london.fenchurch.R
import app.text.setTextOrHide

data class LedgerTransactionsAdapterItem(
    private val itemId: String,
    val transactions: List<LedgerTransactionItem>,
    val separatorBackgroundColor: Int,
) : ItemBinder<TransactionsContainerBinding>() {
    override val itemKey: String get() = itemId

    override val layoutId: Int get() = R.layout.row_ledger_transactions

    override fun createBinding(view: View): TransactionsContainerBinding {
        return TransactionsContainerBinding.bind(view)
    }

    override fun bindItem(viewBinding: TransactionsContainerBinding, position: Int) {
        viewBinding.run {
            // The same view can be bound again, so old rows are dropped first; without this, each
            // rebind would append a second copy of every transaction.
            transactionsContainer.removeAllViews()
            val inflater = LayoutInflater.from(transactionsContainer.context)
            transactions.forEachIndexed { index, it ->
                if (index != 0) {
                    inflater.inflate(
                        R.layout.row_ledger_transaction_separator,
                        transactionsContainer,
                        false,
                    ).also { separator ->
                        separator.setBackgroundColor(separatorBackgroundColor)
                        transactionsContainer.addView(separator)
                    }
                }
                val row = LedgerTransactionBinding.inflate(inflater)
                row.run {
                    // Debit, credit and caption go through setTextOrHide because the view model
                    // leaves them empty when there is nothing to show; the title is always set.
                    credit.setTextOrHide(it.credit)
                    debit.setTextOrHide(it.debit)
                    caption.setTextOrHide(it.caption)
                    title.text = it.title
                    transactionsContainer.addView(row.root)
                }
            }
        }
    }
}
