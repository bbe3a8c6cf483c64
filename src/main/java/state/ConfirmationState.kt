package state

import com.dalteza.fusionapplication.common.ConfirmationScreenModel

/** A sent visitor request: the confirmation screen to open. */
data class ConfirmationState(val model: ConfirmationScreenModel) : RequestState()
