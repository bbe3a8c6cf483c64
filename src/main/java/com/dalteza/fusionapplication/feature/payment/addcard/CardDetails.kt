package com.dalteza.fusionapplication.feature.payment.addcard

import com.dalteza.fusionapplication.feature.payment.CardModel

/** The card saved by a confirmed set-up. */
data class CardDetails(val card: CardModel) : AddCardViewModel.PaymentSetup()
