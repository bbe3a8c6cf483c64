/*
 * Drives a visitor request form from a VisitorSettings object. loadSettings must run first: it
 * sets the lateinit settings, fills the floor list and publishes the first VisitFormState. The
 * edit methods then read the current form from the LiveData and publish a changed copy. They
 * publish nothing while the state is not a Success holding a VisitFormState. submit replaces the
 * form with Loading, then posts either a ConfirmationState built from the repository result or a
 * Failure.
 */
package com.dalteza.fusionapplication.feature.vms.request

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectBottomSheet
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.vms.VisitType
import com.dalteza.fusionapplication.data.model.response.vms.VisitorSettings
import com.dalteza.fusionapplication.data.repository.SyncRepository
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import app.network.Resource
import state.ConfirmationState
import state.RequestState
import state.VisitFormState
import app.text.clearTime
import app.text.dayOfWeekIndex
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class VmsRequestViewModel(
    private val resources: ResourceProvider,
    private val dateFormats: DateFormats,
    private val repository: SyncRepository
) : ViewModel() {

    /**
     * Single source of UI state, exposed read-only through stateLiveData; every update replaces
     * the whole Resource.
     */
    private val state = MutableLiveData<Resource<RequestState>>()

    /**
     * Set only by loadSettings; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settings: VisitorSettings
    private var singleVisit: Boolean = true

    /**
     * Last date passed to selectDate; selectTime compares its day of year to decide whether the
     * chosen start time still applies.
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    private fun getDefaultDates(): ArrayList<Calendar> {
        val c = Calendar.getInstance()
        // Current time as minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870.
        val currTime =
            Timer(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) // in minutes
        val closeTime = Timer(settings.accessibleHourFor(c).closeTime)
        // Once today's visiting hours are over, the first selectable day is tomorrow
        return getDatesFrom(if (currTime > closeTime) 1 else 0)
    }

    /**
     * Checks each day offset from `from` to maxAdvanceDays inclusive, e.g. from = 1 and
     * maxAdvanceDays = 3 checks tomorrow and the next two days, skipping days whose hours are
     * closed. If `from` exceeds maxAdvanceDays the list is empty, and each Calendar keeps the
     * current time of day.
     */
    private fun getDatesFrom(from: Int): ArrayList<Calendar> {
        val dates = arrayListOf<Calendar>()
        for (d in from..settings.maxAdvanceDays) {
            val date = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, d)
            }
            if (!settings.accessibleHourFor(date).isClosed) dates.add(date)
        }
        return dates
    }

    /**
     * Returns null during Loading, on Failure and after a successful submit, so edits made then
     * are dropped.
     */
    private fun getCurrentForm(): VisitFormState? {
        if (state.value is Resource.Success) {
            return (state.value as Resource.Success<RequestState>).data as? VisitFormState
        }
        return null
    }

    /**
     * Filled unselected by loadSettings, replaced wholesale by onVisitorsSelected, and read by
     * submit for the selected ids.
     */
    private val floorOptions = arrayListOf<MultiSelectBottomSheet.Selectable>()

    fun getFloorOptions() = floorOptions

    /**
     * Always two options, with exactly one flagged as chosen according to singleVisit.
     */
    private fun buildVisitTypeOptions(): List<QuantityPriceOption> {
        return listOf(
            QuantityPriceOption(resources.getString(R.string.vms_single_visit), singleVisit),
            QuantityPriceOption(resources.getString(R.string.vms_multiple_visit), !singleVisit)
        )
    }

    val stateLiveData: LiveData<Resource<RequestState>> get() = state

    fun isSingleVisit() = singleVisit

    fun selectDate(calendar: Calendar) {
        selectedDate = calendar

        val accessibleHour = settings.accessibleHourFor(calendar)
        // Whole days between the picked date and today after clearTime. toDays truncates, so a
        // date 58 hours ahead gives 2. Because of abs, a past date counts forward the same way.
        val days = TimeUnit.MILLISECONDS.toDays(
            abs(calendar.timeInMillis - Calendar.getInstance().clearTime().timeInMillis)
        )
        getCurrentForm()?.apply {
            // Departure choices start at the picked arrival day's offset, so departure cannot be
            // earlier than arrival.
            val newDates = getDatesFrom(days.toInt()).toTypedArray()
            state.value = Resource.Success(
                copy(
                    departureSelectableDays = newDates,
                    arrivalTimeFrom = accessibleHour.openTime,
                    arrivalTimeTo = accessibleHour.closeTime,
                    departureTimeFrom = accessibleHour.openTime,
                    departureTimeTo = accessibleHour.closeTime
                )
            )
        }
    }

    fun selectTime(calendar: Calendar, selected: String?) {
        // first throws NoSuchElementException when no accessible hour matches the calendar's
        // weekday index.
        settings.accessibleHours.first { it.dayOfWeek == calendar.dayOfWeekIndex() }
            .let { hour ->
                var timeStart = selected
                // The caller's time is kept only when it is non-null and on the same day of year
                // as selectedDate; otherwise departure starts at opening time. The check ignores
                // the year.
                if (selectedDate.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR) || selected == null) {
                    timeStart = hour.openTime
                }

                getCurrentForm()?.apply {
                    state.value = Resource.Success(
                        copy(
                            departureTimeFrom = timeStart,
                            departureTimeTo = hour.closeTime
                        )
                    )
                }
            }
    }

    @SuppressLint("StringFormatInvalid")
    fun loadSettings(settings: VisitorSettings) {
        this.settings = settings
        // The hours text always describes today, whichever date is picked later.
        val accessibleHour = settings.accessibleHourFor(Calendar.getInstance())
        val openingText = resources.getFormattedString(
            R.string.vms_visiting_hours_today,
            Timer(accessibleHour.openTime).withDisplayMode(DateTimeUtil.getDisplayMode(dateFormats)).toString(),
            Timer(accessibleHour.closeTime).withDisplayMode(DateTimeUtil.getDisplayMode(dateFormats)).toString()
        )
        this.settings.floors.forEach {
            floorOptions.add(MultiSelectBottomSheet.Selectable(it.id, it.name, false))
        }

        // Departure days are not set here; selectDate fills them once an arrival date is picked.
        state.value = Resource.Success(
            VisitFormState(
                availableHours = openingText,
                arrivalSelectableDays = getDefaultDates().toTypedArray(),
                visitTypes = buildVisitTypeOptions()
            )
        )
    }

    fun setSingleVisit(isSingleVisit: Boolean) {
        // Unchanged input publishes nothing, so observers see no redundant update.
        if (singleVisit != isSingleVisit) {
            singleVisit = isSingleVisit
            getCurrentForm()?.apply {
                state.value = Resource.Success(copy(visitTypes = buildVisitTypeOptions()))
            }
        }
    }

    fun onVisitorsSelected(items: List<MultiSelectBottomSheet.Selectable>) {
        with(floorOptions) {
            clear()
            addAll(items)
        }
        // With 2 selected, the label reads "A, B" and ids stays null; with 4, the label is the
        // formatted count and ids holds the comma-joined names.
        val selectedLabels = items.filter { it.isSelected }
        val visitors =
            if (selectedLabels.size > 3) resources.getFormattedString(
                R.string.vms_multiple_selected,
                selectedLabels.size
            )
            else selectedLabels.joinToString { it.name }
        val ids = if (selectedLabels.size > 3) selectedLabels.joinToString { it.name } else null
        getCurrentForm()?.apply {
            state.value = Resource.Success(
                copy(selectedFloor = visitors, selectedFloorsLabel = ids)
            )
        }
    }

    fun submit(
        title: String?,
        arrivalDate: String,
        arrivalTime: String,
        validUntilDate: String,
        validUntilTime: String,
        visitors: List<Any>
    ) {
        // Published synchronously before the coroutine starts, which also makes getCurrentForm
        // return null until the request finishes.
        state.value = Resource.Loading()
        val recurrence = (if (singleVisit) VisitType.SINGLE else VisitType.MULTIPLE).label
        val selected = floorOptions.filter { it.isSelected }
        // Ids that do not parse as Int are dropped without notice.
        val ids = selected.mapNotNull { it.id.toIntOrNull() }
        // Runs in viewModelScope, so the request is cancelled if the view model is cleared; on
        // Failure only the reason's message survives, wrapped in a new Throwable.
        viewModelScope.launch {
            state.value = when (val result = repository.submitRequest(
                recurrence = recurrence,
                arrivalDate = arrivalDate,
                arrivalTime = arrivalTime,
                expiryDate = validUntilDate,
                expiryTime = validUntilTime,
                attendees = visitors,
                locationIds = ids
            )) {
                is Success -> Resource.Success(
                    ConfirmationState(
                        model = ConfirmationScreenModel(
                            imageRes = R.drawable.ic_visitor_card,
                            toolbarTitle = title,
                            title = resources.getString(R.string.vms_invitation_success_title),
                            subtitle = resources.getFormattedString(
                                R.string.vms_reference_number_short,
                                result.value.id
                            ),
                            subtitleColor = R.color.status_pending,
                            prompt = resources.getString(R.string.vms_invitation_success_prompt),
                            ctaText = resources.getString(R.string.vms_invitation_success_cta),
                            dismissText = null
                        )
                    )
                )
                is Failure -> Resource.Failure(Throwable(result.reason.message))
            }
        }
    }
}
