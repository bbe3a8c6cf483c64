/*
 * Helpers for the ordering screens: gathering vendor policies, building a product's styled price
 * label, and finding opening hours by weekday. nextOpeningText steps forward through the calendar,
 * using openingTimeFor to map each weekday to a lowercase English key in the hours map and dayName
 * for the localized label. buildPriceText chooses one of three layouts from the sold-out flag and
 * the product's named attributes.
 */
package app.ordering.mapper

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.data.model.response.ordering.VendorList
import com.dalteza.fusionapplication.data.policy.VendorPolicy
import com.london.fenchurch.R
import java.util.Calendar
import app.text.build
import app.text.colorize
import app.text.concatSpannable
import app.text.copySpannable
import app.text.formatCurrency
import app.text.isNotEmptyCollection
import app.text.strikethrough

internal object OrderingUtils {

    /**
     * Returns null both when the list is null and when no vendor has a usable policy, so callers
     * never receive an empty list.
     */
    @JvmStatic
    fun collectPolicies(vendorList: ArrayList<VendorList>?): List<VendorPolicy>? {

        val policies = arrayListOf<VendorPolicy>()

        if (vendorList == null)
            return null

        vendorList.forEach {

            // A missing policy is skipped just like one without an id, because the safe call
            // yields null rather than true; a null result from toVendorPolicy is also dropped.
            if (it.vendorDetails.policy?.hasId() == true)
                it.vendorDetails.policy?.toVendorPolicy(it.vendorDetails.vendorID)?.let { policy ->

                    policies.add(policy)
                }
        }

        return if (policies.isNotEmptyCollection()) policies else null
    }

    /**
     * Gives the localized name of the calendar's weekday. DAY_OF_WEEK always holds one of the
     * seven constants, so the empty fallback is never reached.
     */
    private fun dayName(resources: Resources, calendar: Calendar) =

            when (calendar[Calendar.DAY_OF_WEEK]) {


                Calendar.SUNDAY        -> resources.getString(R.string.sunday)

                Calendar.MONDAY        -> resources.getString(R.string.monday)

                Calendar.TUESDAY       -> resources.getString(R.string.tuesday)

                Calendar.WEDNESDAY     -> resources.getString(R.string.wednesday)

                Calendar.THURSDAY      -> resources.getString(R.string.thursday)

                Calendar.FRIDAY        -> resources.getString(R.string.friday)

                Calendar.SATURDAY      -> resources.getString(R.string.saturday)

                else                   -> ""
            }

    /**
     * Only the first attributes named original_price and integrated_discount are read, and both
     * must be present for the discount layout to be used.
     */
    fun buildPriceText(
            price: Float,
            status: String?,
            isSoldOut: Boolean,
            attributes: ArrayList<ProductAttribute>,
            currencySymbol: String,
            context: Context

    ): SpannableString {

        val originalPriceAttribute =

                attributes.firstOrNull { "original_price" == it.name }

        val discountAttribute =

                attributes.firstOrNull { "integrated_discount" == it.name }

        val resources = context.resources

        val originalPrice = originalPriceAttribute?.value

        val discount = discountAttribute?.value

        return when {

            // Sold out takes precedence over any price. It shows the status text, or the default
            // sold-out string when status is null, in warning red.
            isSoldOut -> {

                build {

                    colorize(

                            ContextCompat.getColor(context, R.color.red_warning),

                            status ?: resources.getString(R.string.ordering_sold_out)
                    )
                }
            }

            originalPrice != null && discount != null -> {

                val pricing = originalPrice.toFloat()

                // The struck-through original price and the discount only show when the original price is higher
                val originalPriceText = if (pricing > price) pricing.formatCurrency(currencySymbol) else ""

                // For example, price 8 with original price 10 and discount 20 gives the price, a
                // space, 10 struck through in grey, then the percent-off string filled with "20%"
                // in green. With an original price of 8 or less, only the price and a trailing
                // space remain.
                val discountPercent = if (pricing > price) "$discount%" else null

                build {

                    val priceSpan = (price.formatCurrency(currencySymbol) + " ").copySpannable().concatSpannable(

                            colorize(ContextCompat.getColor(context, R.color.disabled_grey), originalPriceText.strikethrough())
                    )

                    if (discountPercent == null) priceSpan else priceSpan.concatSpannable(colorize(

                            ContextCompat.getColor(context, R.color.success_green),

                            resources.getString(R.string.ordering_percent_off, discountPercent))
                    )
                }
            }

            else -> {

                build {

                    price.formatCurrency(currencySymbol).copySpannable()
                }
            }
        }
    }

    // Looks ahead day by day for the next day that has opening hours
    fun nextOpeningText(context: Context, openingTime: Map<String, OpenCloseTime>, formats: DateFormats?): String {

        val calendar = Calendar.getInstance()

        // Today is never checked because the date moves forward before each lookup, so the search
        // covers tomorrow through six days ahead. An empty string means none of those days has
        // hours.
        for (i in 1..6) {

            calendar.add(Calendar.DATE, 1)

            val nextOpening = openingTimeFor(openingTime, calendar)

            if (nextOpening != null) {

                return "${dayName(context.resources, calendar)} ${nextOpening.formatHours(formats)}"
            }
        }

        return ""
    }

    /**
     * Looks up the hours stored under the lowercase English weekday name; a missing key yields
     * null.
     */
    fun openingTimeFor(openingHours: Map<String, OpenCloseTime>, calendar: Calendar): OpenCloseTime? =

            when (calendar[Calendar.DAY_OF_WEEK]) {

                Calendar.SUNDAY        -> openingHours["sunday"]

                Calendar.MONDAY        -> openingHours["monday"]

                Calendar.TUESDAY       -> openingHours["tuesday"]

                Calendar.WEDNESDAY     -> openingHours["wednesday"]

                Calendar.THURSDAY      -> openingHours["thursday"]

                Calendar.FRIDAY        -> openingHours["friday"]

                Calendar.SATURDAY      -> openingHours["saturday"]

                else                   -> null
            }
}
