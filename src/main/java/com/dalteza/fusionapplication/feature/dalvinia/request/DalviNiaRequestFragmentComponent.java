/*
 * Declares the member-injection method that Hilt_DalviNiaRequestFragment calls for a
 * DalviNiaRequestFragment.
 */
package com.dalteza.fusionapplication.feature.dalvinia.request;

public interface DalviNiaRequestFragmentComponent {
    void injectDalviNiaRequestFragment(DalviNiaRequestFragment fragment);
}
