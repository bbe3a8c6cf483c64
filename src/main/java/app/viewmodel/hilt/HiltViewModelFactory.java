/*
 * Routes ViewModel creation between injection and a fallback factory. Classes whose names are in
 * the given set go to a HiltSavedStateFactory built from the same owner, default arguments and
 * component builder; every other class goes to the delegate. The check is by fully qualified class
 * name, the same key HiltSavedStateFactory looks up in its provider map.
 */
package app.viewmodel.hilt;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Map;
import java.util.Set;

public final class HiltViewModelFactory implements ViewModelProvider.Factory {

    public interface ViewModelClassMap {
        /**
         * @return map with the ViewModel class name as a key and a provider of that ViewModel as
         * the value.
         */
        Map getViewModelClassMap();
    }

    private final Set<String> viewModelClasses;
    private final ViewModelProvider.Factory delegate;

    private final AbstractSavedStateViewModelFactory savedStateFactory;

    public HiltViewModelFactory(
            SavedStateRegistryOwner owner,
            Bundle defaultArgs,
            Set<String> viewModelClasses,
            ViewModelProvider.Factory delegate,
            ViewModelComponentBuilder viewModelComponentBuilder) {
        this.viewModelClasses = viewModelClasses;
        this.delegate = delegate;
        this.savedStateFactory =
                new HiltSavedStateFactory(this, owner, defaultArgs, viewModelComponentBuilder);
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public ViewModel create(Class modelClass) {
        // Example: a class named in viewModelClasses takes the saved-state path; a class the set
        // lacks goes to delegate.create even when a provider exists for it.
        if (viewModelClasses.contains(modelClass.getName())) {
            return this.savedStateFactory.create(modelClass);
        }
        return delegate.create(modelClass);
    }
}
