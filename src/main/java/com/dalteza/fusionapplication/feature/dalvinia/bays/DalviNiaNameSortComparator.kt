/*
 * Sorts DalviNia adapter items by name regardless of case, lowercasing both with the default
 * locale before a plain String.compareTo, not language-aware collation.
 */
package com.dalteza.fusionapplication.feature.dalvinia.bays

import com.dalteza.fusionapplication.feature.dalvinia.bays.model.DalviNiaAdapterItem
import java.util.Comparator
import java.util.Locale

class DalviNiaNameSortComparator: Comparator<DalviNiaAdapterItem> {
    override fun compare(l1: DalviNiaAdapterItem, l2: DalviNiaAdapterItem): Int {
        val locker1 = l1.name.lowercase(Locale.getDefault())
        val locker2 = l2.name.lowercase(Locale.getDefault())

        return locker1.compareTo(locker2)
    }
}
