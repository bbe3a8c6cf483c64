/*
 * Wraps one ConfirmationScreenModel as a ScreenItem subclass, adding no behaviour of its own.
 */
package app.booking.state

import com.dalteza.fusionapplication.common.ConfirmationScreenModel

class ConfirmationItem(val confirmationModel: ConfirmationScreenModel) : ScreenItem()
