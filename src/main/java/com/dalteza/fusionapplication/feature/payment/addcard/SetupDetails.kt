/*
 * Holds the secret, key and setup id published after payment setup.
 */
package com.dalteza.fusionapplication.feature.payment.addcard

data class SetupDetails(val secret: String, val key: String, val id: Int) : AddCardViewModel.PaymentSetup()
