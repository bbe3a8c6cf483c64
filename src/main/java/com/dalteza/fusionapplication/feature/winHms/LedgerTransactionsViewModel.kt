/*
 * Turns a ledger response into ready-to-show strings and list items for
 * LedgerTransactionsFragment. load must be called first: it stores the building data and
 * resources, takes the theme's background colour for separators, fills the balance, label,
 * membership and duration fields, and builds the items last. buildItems formats each transaction's
 * debit, credit, caption and date, groups the transactions by raw date in first-seen order, and
 * emits a date header followed by a transactions card for each group.
 */
package com.dalteza.fusionapplication.feature.winHms

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import androidx.lifecycle.ViewModel
import adapter.ItemBinder
import app.ledger.normalizeDetails
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerDataDetail
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import java.util.LinkedHashMap
import java.util.Locale

class LedgerTransactionsViewModel : ViewModel() {
    lateinit var items: List<ItemBinder<*>>
    lateinit var membershipId: String
    /**
     * -1 marks a duration missing from the response; the fragment treats any value that is not
     * positive as no duration.
     */
    var ledgerDurationInDays = -1
        private set
    var topupServiceId = -1
        private set
    lateinit var balance: String
    lateinit var balanceLabel: String

    private lateinit var resources: Resources
    private lateinit var buildingDataModel: BuildingDataModel
    /**
     * This stays 0, a fully transparent colour int, unless the theme's background colour is a
     * valid hex string.
     */
    private var separatorColor = 0

    // hide credit/debit values if it is zero
    private fun formatBalance(
        symbol: String,
        value: String,
        showIfZero: Boolean = false,
    ): String {
        // Blank input gives an empty string, and so does zero unless showIfZero is set: "0.00" is
        // hidden, while "12.5" is formatted with its sign and the building's currency symbol.
        // Non-numeric text makes toFloat throw NumberFormatException.
        if (value.isBlank() || (value.toFloat() == 0f && !showIfZero)) {
            return ""
        }
        return resources.getString(
            R.string.my_ledger_balance,
            symbol,
            buildingDataModel.currencySymbol,
            value,
        )
    }

    private fun buildItems(details: List<WinHmsLedgerDataDetail>): List<ItemBinder<*>> {
        val items = ArrayList<ItemBinder<*>>()
        val buildingDataModel = buildingDataModel
        // group by date
        val cards = LinkedHashMap<String, MutableList<LedgerTransactionItem>>()
        details.normalizeDetails().forEach {
            val debit = formatBalance("-", it.debit)
            var credit = formatBalance("+", it.credit)
            // with neither a debit nor a credit, the zero credit is shown
            if (debit.isBlank() && credit.isBlank()) {
                credit = formatBalance("+", it.credit, showIfZero = true)
            }
            cards.getOrPut(it.date) {
                mutableListOf()
            }.add(
                LedgerTransactionItem(
                    title = it.title,
                    debit = debit,
                    credit = credit,
                    caption = when {
                        // The caption combines description and reference when both exist,
                        // otherwise uses whichever one is present, otherwise is empty.
                        it.reference.isNotBlank() && it.description.isNotBlank() -> {
                            resources.getString(
                                R.string.my_ledger_transaction_description,
                                it.description,
                                it.reference,
                            )
                        }

                        it.reference.isNotBlank() -> it.reference
                        it.description.isNotBlank() -> it.description
                        else -> ""
                    },
                    dateDisplay = DateTimeUtil.convertBetweenDateFormat(
                        it.date,
                        "yyyy-MM-dd",
                        Locale.US,
                        DateTimeUtil.getIsoDateFormat(buildingDataModel.dateFormats),
                        Locale.getDefault(),
                    ).orEmpty(),
                ),
            )
        }
        // Each date group yields a header and then a card, with matching ids date0/card0,
        // date1/card1 and so on. The header can take the last entry's dateDisplay because every
        // entry in the group shares the same raw date.
        for ((index, entry) in cards.entries.withIndex()) {
            val list = entry.value
            items.add(
                LedgerTransactionsDateAdapterItem("date${index}", list.last().dateDisplay))
            items.add(
                LedgerTransactionsAdapterItem(
                    itemId = "card$index",
                    list,
                    separatorColor,
                ),
            )
        }
        return items
    }

    /**
     * This reads the lateinit building data, so calling it before load throws.
     */
    fun getCurrencySymbol(): String {
        return this.buildingDataModel.currencySymbol
    }

    fun load(
        ledgerData: WinHmsLedgerResponse,
        buildingDataModel: BuildingDataModel,
        resources: Resources,
        context: Context
    ) {
        // Both are assigned before buildItems runs, because it reads them through formatBalance
        // and the date conversion.
        this.buildingDataModel = buildingDataModel
        this.resources = resources
        // separator color
        val separator = AppUiUtils.getAppSession(context).theme
        if (ThemeModel.isHexColor(separator.app_background_color)) {
            separatorColor = Color.parseColor(separator.app_background_color)
        }
        membershipId = ledgerData.membershipId ?: ""
        topupServiceId = ledgerData.topupServiceId
        balance = ledgerData.getBalanceDisplay(resources)
        // A balance of exactly 0 counts as available; only a negative balance is outstanding.
        balanceLabel = resources.getString(when {
            ledgerData.balance >= 0f -> R.string.balance_available
            else -> R.string.balance_outstanding
        })
        ledgerDurationInDays = ledgerData.ledgerDurationInDays ?: -1
        items = buildItems(ledgerData.details)
    }
}
