/*
 * Drives a settings screen for interest groups, floors and a ledger, passing requests to an
 * interactor and implementing its SettingsView callbacks to forward results to InterestGroupsView.
 * Groups arriving in showGroups become CustomField form fields; while building them it records
 * which child ids start selected and maps each group name to a child-name-to-id lookup.
 * saveInterestGroups uses that lookup to turn form values back into ids and calls updateItems only
 * when they differ from the recorded ones, and showUpdateSuccess then makes the saved ids the new
 * baseline. Groups must be loaded before saving, or no form value maps to an id.
 */
package com.dalteza.fusionapplication.feature.settings

import floors.Floor
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldAttributes
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldOption
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldOptionSetting
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldSettings
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldType
import com.dalteza.fusionapplication.data.model.response.settings.Group
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse
import com.london.fenchurch.R

class InterestGroupsPresenter(
    private val screen: InterestGroupsView,
    private val interactor: SettingsPresenter,
    private val resourceWrapper: ResourceProviderImpl) : BaseContract(), SettingsPresenter.SettingsView {

    /**
     * Ids selected as loaded, or as of the last successful update; compared with selections to
     * decide whether saving needs a request.
     */
    private val originalSelections: MutableList<String> = mutableListOf()
    private val selections = mutableListOf<String>()
    /**
     * Group name to (child name to child id); null names become "", so children sharing a name
     * within one group overwrite each other and the last one's id is kept.
     */
    private val optionsByGroup = hashMapOf<String, Map<String, String>>()

    companion object SettingsDefaultsHolder

    override fun showFloorsError() {
        screen.handleGetFloorsFailure()
    }

    override fun showLedgerError() {
        screen.handleGetMyLedgerFailure()
    }

    override fun showGroupsError() {
        screen.hideLoading()
        screen.handleGetInterestGroupFailure()
    }

    override fun showUpdateSuccess() {
        screen.hideLoading()
        originalSelections.clear()
        originalSelections.addAll(selections)
        screen.showInterestGroupsUpdatedMsg()
    }

    fun requestMyLedger() {
        interactor.loadFloors()
    }

    fun requestFloors(buildingId: String) {
        interactor.loadLedger(buildingId)
    }

    override fun showLedger(data: WinHmsLedgerResponse) {
        screen.presentMyLedger(data)
    }

    fun requestInterestGroups() {
        interactor.loadGroups()
    }

    override fun showGroups(groups: List<Group>) {
        screen.showInterestGroups(buildInterestGroupFields(groups))
    }

    /**
     * Form keys are group names, because buildInterestGroupFields uses the group name as the field
     * id. Each ListValue item (checkbox group) or the single SelectionValue (select group)
     * contributes the id of any entry whose first element is a known child name; unknown names add
     * nothing, and a null or empty map leaves selections empty.
     */
    fun saveInterestGroups(values: HashMap<String, Any>?) {
        selections.clear()
        values?.let {
            if (it.isNotEmpty()) {
                it.forEach { (key, value) ->
                    if (value is FormFieldValue.ListValue) {
                        value.items.forEach { item ->
                            if (optionsByGroup[key]?.containsKey(item.first) == true) {
                                val selectionId = optionsByGroup[key]?.get(item.first) ?: ""
                                selections.add(selectionId)
                            }
                        }
                    } else if (value is FormFieldValue.SelectionValue) {
                        val selectionKey = value.selection.first
                        if (optionsByGroup[key]?.containsKey(selectionKey) == true) {
                            val selectionId = optionsByGroup[key]?.get(selectionKey) ?: ""
                            selections.add(selectionId)
                        }
                    }
                }
            }
        }
        // Containment is checked both ways, so order and repeats are ignored: original [a, b]
        // against selections [b, a, a] counts as unchanged and sends nothing, while an empty
        // selections against a non-empty original does trigger an update.
        if (!originalSelections.containsAll(selections) || !selections.containsAll(originalSelections)) {
            screen.showLoading()
            interactor.updateItems(selections.toList())
        } else {
            // Don't update if there's nothing to change
            screen.showInterestGroupsUpdatedMsg()
        }
    }

    fun selectFloor(floorId: Int) {
        interactor.loadSpaceDetails(floorId)
    }

    /**
     * The sixth QuantityPriceOption argument is true for the floor whose id equals guid parsed as
     * an Int; when guid is null, blank, not numeric or matches no floor, the first floor gets true
     * instead. For example, guid "7" with floor ids 3 and 7 marks the second, and guid "x" marks
     * the first.
     */
    override fun showFloors(floors: List<Floor>, guid: String?) {

        val  selectedFloor=floors.find {
            guid != null && guid.toIntOrNull() == it.id
        }
        val hasSelectedFloor = selectedFloor != null
        val options = floors.mapIndexed { index, item ->
            if(index == 0 && ( guid.isNullOrBlank() || !hasSelectedFloor))
                QuantityPriceOption(item.id, item.name, null, null, null, true, true)
            else{
                QuantityPriceOption(item.id, item.name, null, null, null, guid != null && guid.toIntOrNull() == item.id, true)
            }
        }
        screen.presentFloors(options)
    }

    /**
     * Runs on each showGroups and, as a side effect, adds every initially selected child id to
     * originalSelections and fills optionsByGroup. A group with null children still yields a
     * field, but with no options and no optionsByGroup entry.
     */
    private fun buildInterestGroupFields(groups: List<Group>): List<CustomField> {

        val customFieldSettings = CustomFieldSettings(false, null)

        val fields = mutableListOf<CustomField>()
        for (i in groups.indices) {
            val options = mutableListOf<CustomFieldOption>()
            val children = groups[i].children
            if (children != null) {
                val subOptions = mutableMapOf<String, String>()
                // Single-select groups get a "none" option, preselected when no child is selected
                if (!groups[i].isCheckbox) {
                    val none = resourceWrapper.getString(R.string.none)
                    val hasSelection = children.any {
                        it.isSelected
                    }
                    // The "none" option carries id "-1" but is never put in subOptions, so
                    // choosing it adds no id when saving; a select group left on "none"
                    // contributes nothing.
                    options.add(CustomFieldOption(
                        none,
                        CustomFieldOptionSetting(null, null, "-1",
                            !hasSelection)
                    ))
                }

                for (subGroup in children) {
                    options.add(CustomFieldOption(
                        subGroup.name,
                        CustomFieldOptionSetting(null, null, subGroup.id,
                            subGroup.isSelected)
                    ))
                    if (subGroup.isSelected) originalSelections.add(subGroup.id)
                    subOptions[subGroup.name ?: ""] = subGroup.id
                }
                optionsByGroup[groups[i].name ?: ""] = subOptions
            }
            // The group name is both label and id, which is what lets saveInterestGroups look up
            // optionsByGroup by form key; checkbox groups become CHECKBOX fields and all others
            // SELECT.
            fields.add(CustomField(
                label = groups[i].name ?: "",
                type = if (groups[i].isCheckbox) CustomFieldType.CHECKBOX else CustomFieldType.SELECT,
                id = groups[i].name ?: "",
                attributes = CustomFieldAttributes(options, customFieldSettings)
            ))
        }
        return fields
    }

    /**
     * Callbacks the presenter drives; showLoading and hideLoading come from LoadingView and
     * bracket the update request.
     */
    interface InterestGroupsView : BaseContract.LoadingView {
        fun handleGetMyLedgerFailure()
        fun handleGetInterestGroupFailure()
        fun presentMyLedger(response: WinHmsLedgerResponse)
        fun showInterestGroups(customFields: List<CustomField>)
        fun showInterestGroupsUpdatedMsg()
        fun handleGetFloorsFailure()
        fun presentFloors(options: List<QuantityPriceOption>)
    }
}
