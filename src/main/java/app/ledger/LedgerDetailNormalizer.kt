@file:JvmName("LedgerDetailNormalizer")

package app.ledger

import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerDataDetail

/**
 * Keeps only the rows that have a date, an account and a debit or credit amount,
 * and removes a leading minus sign from a negative debit or credit.
 */
fun List<WinHmsLedgerDataDetail>.normalizeDetails(): List<WinHmsLedgerDataDetail> {
    // Builds a new list and leaves the input unchanged. An empty input gives an empty list.
    var normalizedDetails = ArrayList<WinHmsLedgerDataDetail>()
    forEach { item ->
        val dateString = item.date
        val account = item.account
        var debitString = item.debit
        var creditString = item.credit

        // Drops rows whose date or account is blank, and rows whose debit and credit are both
        // blank. Whitespace-only strings count as blank.
        if(!dateString.isBlank() && !account.isBlank() && (debitString.isNotBlank() || creditString.isNotBlank())) {
            // Trimmed values are written back only when a minus is removed. Other rows keep their
            // original strings.
            debitString = debitString.trim()
            creditString = creditString.trim()
            var newItem = item

            if (debitString.startsWith('-') || creditString.startsWith('-')) {
                // Example: debit " -12.50 " becomes "12.50", and the trimmed credit is kept.
                if (debitString.startsWith('-')) {
                    newItem = newItem.copy(credit = creditString.removePrefix("-"), debit = debitString.drop(1))
                } else if (creditString.startsWith('-')) {
                    newItem = newItem.copy( credit = creditString.drop(1), debit = debitString)
                } else {
                    newItem = newItem.copy( credit = creditString.drop(1), debit = debitString.drop(1))
                }
            }

            normalizedDetails.add(newItem)
        }
    }
    return normalizedDetails
}
