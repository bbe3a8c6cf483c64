package com.dalteza.fusionapplication.feature.scanservice.event

import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse

/**
 * A failed check-in, with the event session it was for.
 */
class SendUserKeyError(message: String?, val event: EventAttemptResponse) : Throwable(message)
