/*
 * Holds the shared-space filter form state and turns it into a FilterSelections result.
 * updateFilterState builds a FilterState from earlier selections, the feature list and an asset
 * id. The set methods then replace single fields through copy. publishSelections reads the
 * finished state, together with the entered date text and capacity, into selections. Every setter
 * and publishSelections do nothing while filterState is null, so updateFilterState has to run
 * first; clearSelections resets only the published result, not the form.
 */
package com.dalteza.fusionapplication.feature.sharedspace.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.booking.filter.FilterState
import config.ClientConfig
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.common.base.SessionCache
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectBottomSheet
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections
import com.london.fenchurch.R
import java.util.Calendar

class SpacesFilterViewModel(
  private val config: SessionCache,
  private val resources: ResourceProvider
) : ViewModel() {
  private val _filterState = MutableLiveData<FilterState?>()
  private val selectionsState = MutableLiveData<FilterSelections?>()
  val filterState: LiveData<FilterState?> = _filterState
  val selections: LiveData<FilterSelections?> = selectionsState

  fun publishSelections(text: FormFieldValue.StringValue, value: FormFieldValue) {
    // Without a built form state there is nothing to publish, so selections stays unchanged.
    val state = _filterState.value ?: return
    // The text is expected as date and time separated by a space, the same way updateFilterState
    // writes dateAndTime; token 0 becomes the date and token 1 the start time.
    val date = text.value.split(" ")
    // Capacity is kept only when the field holds a number; any other value type yields null.
    val capacity = (value as? FormFieldValue.NumberValue)?.value
    selectionsState.value = FilterSelections(
      date = date[0],
      startTime = date[1],
      durationMinutes = state.durationTimers[state.selectedTimerPosition!!].getTotalMinutes(),
      capacity = capacity,
      features = state.selectedFeatures.toMutableList(),
      category = state.selectedCategory
    )
  }

  fun updateFilterState(
    selections: FilterSelections?,
    features: List<SharedSpaceFeature>?,
    assetId: Int?
  ) {
    val timers = mutableListOf<Timer>()
    val capacityValues = mutableListOf<QuantityPriceOption>()
    
    // Durations step by 30 minutes for the HKL client and by 15 otherwise. The range starts at one
    // step and stops before 1440, so 15-minute steps give 95 durations from 15 to 1425 minutes,
    // and 30-minute steps give 47 from 30 to 1410.
    val timerInterval = when (ClientConfig.client) {
      AppConsts.CLIENT.HKL -> 30
      else -> 15
    }
    
    (timerInterval until 24 * 60 step timerInterval).forEach { timerMinute ->
      val timer = Timer(timerMinute)
      timer.withDisplayMode(Timer.DisplayMode.HOUR_MINUTE)
      timers += timer
      // Each duration option shares its index with the matching timer, which lets
      // selectedTimerPosition point into both lists.
      capacityValues += QuantityPriceOption(timer.toString())
    }

    // This is null when no features were passed; a feature starts selected when its id, read as an
    // Int, is among the earlier selected ids.
    val multiSelectBottomSheetSelectables = features?.map {
      MultiSelectBottomSheet.Selectable(
        id = it.id,
        name = it.name,
        isSelected = selections?.features?.contains(it.id.toInt()) ?: false
      )
    }

    // A category from earlier selections takes priority over the passed asset id.
    val spaceAssetId = selections?.category ?: assetId
    val capacityOptions = mutableListOf<QuantityPriceOption>().apply {
      // Categories come from the cached building data, and the one equal to spaceAssetId is marked
      // selected; the -100 entry is appended last.
      this += config.buildingData.spaceCategories
        .map { QuantityPriceOption(it.id, it.name, spaceAssetId != null && it.id == spaceAssetId) }
      // -100 is the id of the "all categories" option
      this += QuantityPriceOption(-100, resources.getString(R.string.common_all), spaceAssetId == -100)
    }

    // selectedTimerPosition is -1 when there were no selections or no timer matches the stored
    // duration, and selectedCategory is null unless spaceAssetId matches a listed id. Hint and
    // info start null and are filled only by setFeatures.
    _filterState.value = FilterState(
      dateAndTime = selections?.date?.let { "${selections.date} ${selections.startTime}" },
      timeFrom = null,
      durationTimers = timers,
      durationOptions = capacityValues,
      selectedTimerPosition = timers.indexOfFirst { selections != null && it.getTotalMinutes() == selections.durationMinutes },
      capacity = selections?.capacity,
      selectableFeatures = multiSelectBottomSheetSelectables ?: emptyList(),
      featuresHint = null,
      featuresInfo = null,
      selectedFeatures = selections?.features ?: emptyList(),
      selectedCategory = capacityOptions.firstOrNull { it.id == spaceAssetId }?.id,
      categoryOptions = capacityOptions,
    )

    // This runs after the state is assigned because setFeatures copies the current value; it fills
    // the hint, the info and the selected ids from the preselected features.
    if (multiSelectBottomSheetSelectables?.any { it.isSelected } == true) {
      setFeatures(multiSelectBottomSheetSelectables)
    }
  }

  fun clearSelections() {
    selectionsState.value = null
  }

  /**
   * Like the other setters, this copies the current state and leaves it null if updateFilterState
   * has not run.
   */
  fun setDateTime(dateTime: String) {
    _filterState.value = _filterState.value?.copy(dateAndTime = dateTime)
  }

  fun setCategory(category: Int) {
    _filterState.value = _filterState.value?.copy(selectedCategory = category)
  }

  fun setTimer(position: Int) {
    _filterState.value = _filterState.value?.copy(selectedTimerPosition = position)
  }

  fun setFeatures(selectables: List<MultiSelectBottomSheet.Selectable>) {
    val selected = selectables.filter { it.isSelected }
    // Ids that cannot be parsed as Int are dropped from selectedFeatures, while their names still
    // count in the hint.
    val ids = selected.mapNotNull { it.id.toIntOrNull() }
    // Up to three selections show their names joined by commas. With four or more, the hint
    // becomes the formatted count (4 selected gives the multiple-selected string with 4), and the
    // full name list moves to featuresInfo.
    val featureHint = when {
      selected.size > 3 -> resources.getFormattedString(R.string.vms_multiple_selected, selected.size)
      else -> selected.joinToString(separator = ", ") { it.name }
    }

    val featureInfo = if (selected.size > 3) selected.joinToString(separator = ", ") { it.name } else null

    _filterState.value = _filterState.value?.copy(
      selectableFeatures = selectables,
      featuresHint = featureHint,
      featuresInfo = featureInfo,
      selectedFeatures = ids
    )
  }

  fun setStartTime(calendar: Calendar) {
    val now = Calendar.getInstance()
    // Only the day of year is compared. On a match, timeFrom is the current time in minutes shown
    // in verbose mode; for example, 9:05 gives 545. Otherwise timeFrom is cleared.
    val isToday = now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)
    val timeFrom = if (isToday) {
      Timer(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))
        .withDisplayMode(Timer.DisplayMode.VERBOSE).toString()
    } else null
    _filterState.value = _filterState.value?.copy(timeFrom = timeFrom)
  }
}
