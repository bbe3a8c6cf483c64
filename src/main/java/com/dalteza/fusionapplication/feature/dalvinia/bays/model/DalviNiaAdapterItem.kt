package com.dalteza.fusionapplication.feature.dalvinia.bays.model

/**
 * One loading bay in the list: enabledIconResId holds the bay's image URL; onClick opens it.
 */
data class DalviNiaAdapterItem(
    val id: Int,
    val name: String,
    val address: String,
    val isAvailable: Boolean,
    val enabledIconResId: String,
    val openingHoursText: String,
    val onClick: () -> Unit
)
