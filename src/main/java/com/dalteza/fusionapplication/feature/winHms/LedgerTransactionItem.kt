/*
 * Holds one ledger transaction's display text, already formatted by the view model.
 */
package com.dalteza.fusionapplication.feature.winHms

data class LedgerTransactionItem(
    val title: String,
    val debit: String,
    val credit: String,
    val caption: String,
    val dateDisplay: String,
)
