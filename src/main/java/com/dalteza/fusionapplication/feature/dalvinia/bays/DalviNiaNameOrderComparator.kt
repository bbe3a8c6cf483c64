/*
 * Orders DalviNia adapter items by name, ignoring case: both names are lowercased in the default
 * locale, then compared character by character with String.compareTo.
 */
package com.dalteza.fusionapplication.feature.dalvinia.bays

import com.dalteza.fusionapplication.feature.dalvinia.bays.model.DalviNiaAdapterItem
import java.util.Comparator
import java.util.Locale

class DalviNiaNameOrderComparator: Comparator<DalviNiaAdapterItem> {
    override fun compare(l1: DalviNiaAdapterItem, l2: DalviNiaAdapterItem): Int {
        val dalviNia1 = l1.name.lowercase(Locale.getDefault())
        val dalviNia2 = l2.name.lowercase(Locale.getDefault())

        return dalviNia1.compareTo(dalviNia2)
    }

}
