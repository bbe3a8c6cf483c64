/*
 * Returns one fixed, fully qualified class name, which MyBayRequestsViewModelKey reads as its
 * value.
 */
package com.dalteza.fusionapplication.feature.dalvinia.myrequests;

public abstract class MyBayRequestsViewModelName {

    public static String getViewModelClassName() {
        return "com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsViewModel";
    }
}
