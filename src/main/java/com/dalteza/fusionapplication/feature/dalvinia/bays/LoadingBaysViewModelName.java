/*
 * Returns one fixed, fully qualified class name, which LoadingBaysViewModelKey reads.
 */
package com.dalteza.fusionapplication.feature.dalvinia.bays;

public abstract class LoadingBaysViewModelName {
    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.dalvinia.bays.LoadingBaysViewModel";
    }
}
