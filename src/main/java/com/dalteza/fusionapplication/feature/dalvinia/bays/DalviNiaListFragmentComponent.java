/*
 * Declares the member-injection method that Hilt_DalviNiaListFragment calls for a
 * DalviNiaListFragment.
 */
package com.dalteza.fusionapplication.feature.dalvinia.bays;

public interface DalviNiaListFragmentComponent {
    void injectDalviNiaListFragment(DalviNiaListFragment fragment);
}
