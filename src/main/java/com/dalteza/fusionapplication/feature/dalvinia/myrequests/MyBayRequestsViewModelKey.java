/*
 * Returns the class-name string from MyBayRequestsViewModelName and throws if that provided value
 * is null.
 */
package com.dalteza.fusionapplication.feature.dalvinia.myrequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MyBayRequestsViewModelKey implements Factory {

    public static String resolveViewModelClassName() {
        return Preconditions.checkNotNullFromProvides(MyBayRequestsViewModelName.getViewModelClassName());
    }
}
