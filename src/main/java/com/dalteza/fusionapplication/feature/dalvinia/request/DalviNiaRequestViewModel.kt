/*
 * Builds the form state for requesting a slot at one dalviNia, based on its opening times, notice
 * period, booking interval and latest request minutes, and submits the request through
 * DalviNiaRepository. Every outcome goes into one LiveData of Resource<Any>: an error info label,
 * the form with its options, loading, a confirmation or a DalviNiaRequestError failure. dalviNia
 * must be assigned before any method runs. populateForm must run before loadTimeOptions, because
 * loadTimeOptions only updates a state that already holds AvailableDalviNia. It must also run
 * before submit, because submit reads floor codes from the list that populateForm fills.
 */
package com.dalteza.fusionapplication.feature.dalvinia.request

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.customview.InfoLabelView
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayRequest
import com.dalteza.fusionapplication.data.model.response.dalvinia.DalviNiaResponse
import com.dalteza.fusionapplication.data.repository.DalviNiaRepository
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import app.booking.state.AvailableDalviNia
import app.booking.state.ConfirmationItem
import app.booking.state.InfoLabelItem
import app.network.ErrorResponse
import app.network.Resource
import app.text.indexOfOrNull
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

class DalviNiaRequestViewModel(
    val repository: DalviNiaRepository,
    val dateFormats: DateFormats,
    val resourceWrapper: ResourceProvider,
) : ViewModel() {

    /**
     * This holds an AvailableDalviNia, an UnavailableLoadingBay, a ConfirmationItem, a loading
     * state or a failure.
     */
    private val state: MutableLiveData<Resource<Any>> = MutableLiveData()
    /**
     * Observers read this view. Writes happen on the main thread, including inside viewModelScope,
     * which launches on the main dispatcher.
     */
    val stateLiveData: LiveData<Resource<Any>> get() = state

    /**
     * Holds floor codes parallel to floorsList in populateForm: 4 named codes and then "01" to
     * "50", 54 entries in all. Position i of the floor options maps to floors[i], both for submit
     * and for prefilling floorIndex.
     */
    private val floors: ArrayList<String> = arrayListOf()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException in every
     * method below.
     */
    lateinit var dalviNia: DalviNiaResponse

    /**
     * Returns days from today, or from tomorrow when today is already too late, up to
     * advancedBookingDays ahead, skipping days whose opening time is closed. An empty result makes
     * populateForm show the unavailable label.
     */
    private fun getBookableDays(): ArrayList<Calendar> {
        val now = Calendar.getInstance()
        val day = dalviNia.getOpeningTimeForDay(now[Calendar.DAY_OF_WEEK])

        val openTime = Timer(day.openTime)
        // Holds the current time as minutes since midnight.
        val nowTime = Timer(now[Calendar.HOUR_OF_DAY] * 60 + now[Calendar.MINUTE])
        var dayOffset = 0

        // Before today's opening time, today is kept with no cutoff check.
        if (nowTime > openTime) { // day has already started
            // Adds the notice period and rounds up to a multiple of bookingInterval counted from
            // midnight. For example, 14:07 (847) plus a 60-minute notice gives 907; with a
            // 15-minute interval, 907 % 15 = 7, so 8 is added, giving 915 (15:15).
            val cutoffTimeUnaligned = Timer(nowTime.totalMinutes.coerceAtLeast(openTime.totalMinutes) + dalviNia.bookingNoticeInMinutes())
            val misalignment = cutoffTimeUnaligned.totalMinutes % dalviNia.bookingInterval
            val cutoffTime = if (misalignment > 0) {
                cutoffTimeUnaligned.plusMinutes(dalviNia.bookingInterval - misalignment)
            } else cutoffTimeUnaligned
            // This is the last start allowed today. A close of 18:00 (1080) minus 120 gives 960,
            // so the 915 above keeps today.
            val maxBookingTime = Timer(day.closeTime).totalMinutes - dalviNia.latestRequestMinutes

            if (cutoffTime > Timer(maxBookingTime)) {
                // With no advance days and today past its cutoff, no day remains.
                if (dalviNia.advancedBookingDays == 0) return ArrayList()
                dayOffset = 1
            }
        }

        // The range is inclusive, so it covers up to advancedBookingDays + 1 days. Each Calendar
        // is built fresh and keeps the time of day at which it was made.
        return (dayOffset..dalviNia.advancedBookingDays).fold(ArrayList()) { acc, i ->
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, i) }
                .also { cal ->
                    if (!dalviNia.getOpeningTimeForDay(cal[Calendar.DAY_OF_WEEK]).isClosed) acc.add(cal)
                }
            // The lambda must yield the accumulator, since the also chain evaluates to the
            // Calendar.
            return@fold acc
        }
    }

    /**
     * Computes start-time options for the chosen day and replaces only availableTimes in the
     * current form. If the state is not Success holding AvailableDalviNia, nothing changes.
     */
    fun loadTimeOptions(calendarDay: Calendar) {
        val day = dalviNia.getOpeningTimeForDay(calendarDay[Calendar.DAY_OF_WEEK])
        val openTime = Timer(day.openTime)

        val now = Calendar.getInstance()
        val tomorrow = Calendar.getInstance().also { it.add(Calendar.DAY_OF_YEAR, 1) }
        val nowTime = Timer(now[Calendar.HOUR_OF_DAY] * 60 + now[Calendar.MINUTE])

        val startTime: Timer = when {
            // With calendars from getBookableDays, which carry an earlier time of day than the now
            // and tomorrow made here, day 0 falls to else, day 1 to the next branch and later days
            // to this one.
            calendarDay.after(tomorrow) -> openTime

            calendarDay.after(now) -> { // Tomorrow selected
                // Carries a notice period that runs past midnight into tomorrow. For example,
                // 23:00 (1380) plus 120 minus 1440 gives 60 (01:00), which is below a 07:00
                // opening (420), so openTime is used. A 600-minute notice gives 540 (09:00)
                // instead.
                val minStartTime = nowTime.totalMinutes + dalviNia.bookingNoticeInMinutes() - 24 * 60
                if (minStartTime > openTime.totalMinutes) Timer(minStartTime) else openTime
            }

            else -> { // Current day selected
                // The later of now and the opening time, plus notice. Rounding onto the slot grid
                // happens afterwards.
                val minStartTime = nowTime.totalMinutes.coerceAtLeast(openTime.totalMinutes) + dalviNia.bookingNoticeInMinutes()
                Timer(minStartTime)
            }
        }

        val maxStartTime = Timer(Timer(day.closeTime).totalMinutes - dalviNia.latestRequestMinutes)

        // Slots are anchored at openTime, not at midnight as in getBookableDays.
        var thisStartTime = alignToInterval(startTime, openTime)

        val timeOptions = arrayListOf<QuantityPriceOption>()
        // The end bound is inclusive. If start already exceeds maxStartTime, the list stays empty.
        while (thisStartTime <= maxStartTime) {
            // Display mode is set from dateFormats before the Timer becomes the option label.
            // submit later parses the chosen time with the matching getTimeFormat pattern.
            thisStartTime.withDisplayMode(DateTimeUtil.getDisplayMode(dateFormats))
            timeOptions.add(
                QuantityPriceOption(
                    thisStartTime.toString()
                )
            )
            // Stops before a slot would reach midnight. With a 30-minute interval, 23:30 (1410) is
            // added and then 1410 + 30 = 1440 ends the loop.
            if (thisStartTime.totalMinutes + dalviNia.bookingInterval >= 24 * 60) break
            thisStartTime = thisStartTime.plusMinutes(dalviNia.bookingInterval)
        }

        ((state.value as? Resource.Success)?.data as? AvailableDalviNia)?.let {
            state.value = Resource.Success(it.copy(availableTimes = timeOptions))
        }
    }

    /**
     * request prefills the form and may be null for a blank one. This method sets exactly one of
     * two error labels or the available form.
     */
    fun populateForm(request: BayRequest?) {
        val clearance = when {
            dalviNia.heightClearance > 0.0 -> {
                // A whole clearance such as 2.0 prints "2"; a fractional one such as 2.5 prints
                // "2.50".
                val format = DecimalFormat(if (dalviNia.heightClearance % 1 == 0.0) "0" else "0.00")
                resourceWrapper.getFormattedString(R.string.loading_bay_height_clearance, format.format(dalviNia.heightClearance))
            }
            else -> null
        }

        // The hours text reads closed when the bay is unavailable or every openingTimes entry is
        // closed.
        val hours = when {
            !dalviNia.isAvailable -> resourceWrapper.getString(R.string.common_closed)
            dalviNia.openingTimes.any { !it.isClosed } -> dalviNia.determineOpeningHoursText(resourceWrapper, dateFormats)
            else -> resourceWrapper.getString(R.string.common_closed)
        }

        if (!dalviNia.isAvailable) {
            state.value = Resource.Success(
                InfoLabelItem(
                    heightLimitText = clearance,
                    openingHoursText = hours,
                    infoLabelState = InfoLabelView.State.ERROR,
                    label = resourceWrapper.getFormattedString(R.string.loading_bay_unavailable, dalviNia.name)
                )
            )
            return
        }

        val dates = getBookableDays()
        if (dates.isEmpty()) {
            state.value = Resource.Success(
                InfoLabelItem(
                    heightLimitText = clearance,
                    openingHoursText = hours,
                    infoLabelState = InfoLabelView.State.ERROR,
                    label = resourceWrapper.getFormattedString(R.string.loading_bay_unavailable, dalviNia.name)
                )
            )
            return
        }

        // Codes and labels are appended in step so indexes match. Clearing first stops repeated
        // calls from appending duplicate codes.
        val floorsList = arrayListOf<QuantityPriceOption>().also {
            floors.clear()

            floors.add("B")
            it.add(QuantityPriceOption(resourceWrapper.getString(R.string.loading_bay_basement)))

            floors.add("LG")
            it.add(QuantityPriceOption(resourceWrapper.getString(R.string.loading_bay_lower_ground)))

            floors.add("G")
            it.add(QuantityPriceOption(resourceWrapper.getString(R.string.loading_bay_ground)))

            floors.add("M")
            it.add(QuantityPriceOption(resourceWrapper.getString(R.string.loading_bay_mezzanine)))

            for (i in 1 .. 50) {
                // Pads to two digits, so 1 gives "01" and 10 stays "10"; these fill indexes 4 to
                // 53.
                floors.add(i.toString().padStart(2, '0'))
                it.add(QuantityPriceOption(i.toString().padStart(2, '0')))
            }
        }

        // Prefill positions come from looking up the request's building id and floor code in lists
        // whose order matches the building and floor options.
        state.value = Resource.Success(
            AvailableDalviNia(
                heightLimitText = clearance,
                openingHoursText = hours,

                buildings = dalviNia.buildings.map { QuantityPriceOption(it.name) },

                floors = floorsList,

                availableDays = dates,
                availableTimes = emptyList(), // set later by loadTimeOptions

                buildingIndex = dalviNia.buildings.map { it.id }.indexOfOrNull(request?.buildingId),
                floorIndex = floors.indexOfOrNull(request?.floor),
                shop = request?.shop,
                companyData = request?.company,
                vehicleData = request?.vehicle,
                regoData = request?.registration
            )
        )
    }

    /**
     * buildingIndex and floorIndex must be positions in dalviNia.buildings and floors. An
     * out-of-range value throws inside the coroutine. Loading is set before the call, then
     * replaced by the result.
     */
    fun submit(
        buildingIndex: Int,
        floorIndex: Int,
        shop: String,
        company: String,
        vehicle: String,
        registration: String,
        date: String,
        time: String,
        comments: String
    ) {
        state.value = Resource.Loading()

        viewModelScope.launch {
            // Registration has all whitespace removed, so "AB 12 CD" is sent as "AB12CD". Time is
            // reparsed from the display format in the default locale into TIME_FORMAT with
            // Locale.US.
            state.value = when(val response = repository.createEntry(
                departmentId = dalviNia.id,
                buildingId = dalviNia.buildings[buildingIndex].id,
                floor = floors[floorIndex],
                shop = shop,
                date = date,
                company = company,
                vehicle = vehicle,
                registration = registration.replace("\\s".toRegex(), ""),
                time = DateTimeUtil.convertBetweenDateFormat(
                    time,
                    DateTimeUtil.getTimeFormat(dateFormats),
                    Locale.getDefault(),
                    TIME_FORMAT,
                    Locale.US
                ),
                comments = comments
            )) {
                is Success -> {
                    // Non-blank comments switch the image, title, colour and prompt to the pending
                    // review variant.
                    val isConditional = comments.isNotBlank()

                    Resource.Success(
                        ConfirmationItem(
                            ConfirmationScreenModel(
                                imageRes = if (isConditional) R.drawable.ic_event_cancel_alert else R.drawable.ic_event_booking_success,
                                toolbarTitle = dalviNia.name,
                                title = if (isConditional) resourceWrapper.getString(R.string.loading_bay_requires_review)
                                        else resourceWrapper.getString(R.string.loading_bay_successfully_submitted),
                                subtitle = resourceWrapper.getFormattedString(R.string.loading_bay_ref_num, (response.value as BayRequest).id),
                                subtitleColor = if (isConditional) R.color.status_pending else R.color.status_complete,
                                prompt = if (isConditional)
                                        resourceWrapper.getString(R.string.loading_bay_approval_prompt)
                                    else
                                        resourceWrapper.getFormattedString(R.string.loading_bay_success_prompt, resourceWrapper.getString(R.string.common_my_request)),
                                ctaText = resourceWrapper.getString(R.string.loading_bay_view_requests),
                                dismissText = resourceWrapper.getString(R.string.loading_bay_view_listings)
                            )
                        )
                    )
                }

                is Failure -> Resource.Failure(
                    when((response.reason as ErrorResponse).code) {
                        // Error code 1400 maps to MaxQuotaError and any other code to
                        // GenericError; both keep the server message.
                        1400 -> DalviNiaRequestError.MaxQuotaError((response.reason as ErrorResponse).message)
                        else -> DalviNiaRequestError.GenericError((response.reason as ErrorResponse).message)
                    }
                )
            }
        }
    }

    /**
     * Rounds startTime up to the next slot on a grid anchored at openTime. A difference of 130
     * with a 30-minute interval leaves 10, so 20 minutes are added; a difference that divides
     * evenly returns startTime unchanged.
     */
    private fun alignToInterval(startTime: Timer, openTime: Timer): Timer {
        val timeDifference = startTime.minutesBetween(openTime)
        val misalignment = timeDifference % dalviNia.bookingInterval
        return if (misalignment != 0) {
            startTime.plusMinutes(dalviNia.bookingInterval - misalignment)
        } else {
            startTime
        }
    }

    companion object {
        /**
         * This is the 24-hour time pattern sent to the repository.
         */
        private const val TIME_FORMAT = "HH:mm"
    }

}
