/*
 * Stateless helpers for event screens that build display strings for time ranges and address
 * lines, pick background and text colours for a booking status, and move the fragment stack back
 * to the events screen on a chosen tab. Each function works only on its arguments, so they can be
 * called in any order. Only navigateToEventTab touches shared state, through the activity's
 * fragment manager.
 */
package app.events.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.text.hasText
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment
import com.dalteza.fusionapplication.feature.events.utils.EventTab
import com.dalteza.fusionapplication.utility.FragmentUtil
import com.london.fenchurch.R
import co.rallaro.sdk.R as SdkR

object EventHelper {
    /**
     * Builds a human-readable time range for an event/session.
     * @param startEndTime The actual start/end time text
     * @param timezone Optional timezone, appended in parentheses
     * @param title Optional text appended after the time
     */
    fun buildTimeRange(
        startEndTime: String, timezone: String?, title: String?
    ): String {
        // The title goes before the timezone: "9:00 - 10:00", "GMT", "Keynote" gives "9:00 - 10:00
        // Keynote (GMT)". A null or blank title adds nothing, and so does a null timezone.
        return startEndTime + (if (title.isNullOrBlank()) "" else " ${title}") + (timezone?.let { " ($it)" } ?: "")
    }

    // Returns to the events screen and selects the requested tab, or goes home if it isn't in the back stack
    fun navigateToEventTab(targetTab: EventTab, fragmentActivity: FragmentActivity, currentFragment: CbreFragment){
        FragmentUtil.popToFragment(EventMainFragment::class.java, currentFragment)

        val fm: FragmentManager = fragmentActivity.supportFragmentManager
        // Runs any queued transactions now, so the fragment list searched next shows the state
        // after the pop rather than before it.
        fm.executePendingTransactions()

        // Looks only at the activity's top-level fragments; if no EventMainFragment is found, the
        // user is sent home instead.
        val eventFragment = fm.fragments.find { it is EventMainFragment } as? EventMainFragment

        if(eventFragment != null){
            when(targetTab){
                EventTab.MY_EVENTS -> eventFragment.showMyEventsTab()
                EventTab.ALL_EVENTS -> eventFragment.showAllEventsTab()
                else -> {} // No action
            }
        } else {
            currentFragment.goToHomeScreen()
        }
    }

    /**
     * Returns the background colour, then the text colour. A non-empty status text decides alone,
     * even when cancelled is true, and text it doesn't recognise yields (-1, -1) without checking
     * the other flags. Only when there is no status text do cancelled, then isActive == false,
     * apply.
     */
    fun getStatusColors(context: Context, statusText: String?, cancelled: Boolean, isActive: Boolean?): Pair<Int,Int> {
        return when {
            !statusText.isNullOrEmpty() -> {
                when {
                    // Comparisons ignore case, so "Refunded" or "FAILED" match too.
                    statusText.equals("refunded", true) ||
                    statusText.equals("rejected", true) ||
                    statusText.equals("payment failed", true) ||
                    statusText.equals("failed", true) ->
                        Pair(context.getColor(R.color.event_cancelled), context.getColor(SdkR.color.white))

                    statusText.equals(
                        "pending_approval",
                        true
                    )|| statusText.equals(
                        "pending",
                        true
                    )|| statusText.equals(
                        "pending_refund",
                        true
                    ) ->
                        Pair(
                            context.getColor(R.color.event_refund_status),
                            context.getColor(R.color.text_color)
                        )

                    statusText.equals("paid", true) ->
                        Pair(
                            context.getColor(R.color.event_paid_status),
                            context.getColor(R.color.text_color)
                        )

                    else -> Pair(-1, -1)

                }
            }

            cancelled -> Pair(
                context.getColor(R.color.event_cancelled),
                context.getColor(SdkR.color.white)
            )

            isActive == false -> {
                Pair(
                    context.getColor(R.color.disabled_grey),
                    context.getColor(SdkR.color.white)
                )
            }

            else -> {
                // Reached when there is no status text, the event isn't cancelled and isActive is
                // true or null.
                Pair(-1, -1)
            }
        }
    }

    fun buildAddressLine(
        imageTag: String?,
        location: String?,
        displayImageTag: Boolean
    ): String? {
        // With displayImageTag set, imageTag comes first and location follows after a comma when
        // it has text, so "Lobby" and "Floor 2" give "Lobby, Floor 2". Otherwise only location is
        // returned, with null turned into an empty string.
        return if (displayImageTag) {
            imageTag + if (location.hasText()) ", " + location else ""
        } else {
            if (location == null) "" else location
        }
    }
}
