package com.dalteza.fusionapplication.feature.filter.model

import java.io.Serializable

/** A titled group of filter options shown under one header in FilterBottomSheet. */
data class FilterSection<T>(val title: String, val options: List<FilterOption<T>>) : Serializable
