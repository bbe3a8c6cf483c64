package com.dalteza.fusionapplication.feature.scanservice.event

import android.os.Parcelable
import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField
import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * The guest checked in to an event session: who they are and the session, for the result screen.
 */
@Parcelize
data class AfterScanModel(
    @JvmField val fullName: String?,
    @JvmField val company: String?,
    @JvmField val imageUrl: String?,
    @JvmField val event: EventAttemptResponse,
    @JvmField val customFieldList: @RawValue List<CompletedCustomField>?
) : Parcelable
