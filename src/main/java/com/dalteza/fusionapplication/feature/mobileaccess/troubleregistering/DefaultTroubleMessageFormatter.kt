/*
 * Fills a string resource template with the details of a trouble report and returns the resulting
 * text.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering

import android.text.TextUtils
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.london.fenchurch.R

class DefaultTroubleMessageFormatter : TroubleMessageFormatter() {

    /**
     * Null fields become empty strings, and only the free-text message is HTML-escaped, so
     * characters such as < and & reach the template as entities.
     */
    override fun formatMessage(
        problemType: String?,
        problemLocation: String?,
        contactNumber: String?,
        message: String
    ): String = ResourceProviderImpl.getInstance().getFormattedString(
        R.string.proxy_formatter,
        problemType.orEmpty(),
        problemLocation.orEmpty(),
        contactNumber.orEmpty(),
        TextUtils.htmlEncode(message)
    )
}
