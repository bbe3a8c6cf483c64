/*
 * Models filter choices as data, each with a display name, a checked flag and a function. The two
 * filter kinds carry a per-item predicate, and sorts carry a whole-list transform. Being data
 * classes, a copy with a changed isChecked compares equal only if it keeps the same function
 * instance.
 */
package com.dalteza.fusionapplication.feature.filter.model

import java.io.Serializable

/**
 * One option of a [FilterSection] in FilterBottomSheet: a single-select or multi-select filter
 * that keeps the items its function accepts, or a sort that reorders them.
 */
sealed class FilterOption<T> : Serializable {
    abstract val name: String
    abstract val isChecked: Boolean

    data class SingleSelectFilterOption<T>(
        override val name: String,
        override val isChecked: Boolean = false,
        val filterFunction: (T) -> Boolean
    ) : FilterOption<T>()

    /**
     * Has the same fields as the single-select kind, so only the class tells the two apart.
     */
    data class MultiSelectFilterOption<T>(
        override val name: String,
        override val isChecked: Boolean = false,
        val filterFunction: (T) -> Boolean
    ) : FilterOption<T>()

    /**
     * Gets the whole list and returns it reordered, unlike the per-item predicates above.
     */
    data class SortOption<T>(
        override val name: String,
        override val isChecked: Boolean = false,
        val filterFunction: (List<T>) -> List<T>
    ) : FilterOption<T>()
}
