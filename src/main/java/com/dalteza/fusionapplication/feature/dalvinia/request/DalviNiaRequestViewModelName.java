/*
 * Returns one fixed, fully qualified class name, which DalviNiaRequestViewModelKey reads.
 */
package com.dalteza.fusionapplication.feature.dalvinia.request;

public abstract class DalviNiaRequestViewModelName {

    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.dalvinia.request.DalviNiaRequestViewModel";
    }
}
