/*
 * Creates ViewModels through a new Hilt ViewModel component for each request. The saved-state
 * factory base passes create a SavedStateHandle; that handle is bound into a new component, whose
 * ViewModelClassMap entry point maps class names to providers, and the provider for the requested
 * class builds the instance. A class missing from that map fails with IllegalStateException
 * instead of returning null.
 */
package app.viewmodel.hilt;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.EntryPoints;
import javax.inject.Provider;

import java.util.Map;

class HiltSavedStateFactory extends AbstractSavedStateViewModelFactory {

  final ViewModelComponentBuilder componentBuilder;

  HiltSavedStateFactory(
      HiltViewModelFactory unused,
      SavedStateRegistryOwner owner,
      Bundle defaultArgs,
      ViewModelComponentBuilder componentBuilder) {
    super(owner, defaultArgs);
    this.componentBuilder = componentBuilder;
  }

  @Override
  protected <T extends ViewModel> T create(
      String key, Class<T> modelClass, SavedStateHandle handle) {
    // The handle must be set before build so the component can supply it to the ViewModel the
    // provider creates.
    Object component = componentBuilder.savedStateHandle(handle).build();
    HiltViewModelFactory.ViewModelClassMap viewModelClassMap =
            EntryPoints.get(component, HiltViewModelFactory.ViewModelClassMap.class);
    Map map = viewModelClassMap.getViewModelClassMap();

    // Keyed by the fully qualified class name, matching the set HiltViewModelFactory checks before
    // routing here.
    Provider viewModelProvider = (Provider) map.get(modelClass.getName());

    if (viewModelProvider == null) {
      throw new IllegalStateException(
          "Expected the @HiltViewModel-annotated class '"
              + modelClass.getName()
              + "' to be available in the multi-binding of @HiltViewModelMap but none was found.");
    }

    @SuppressWarnings("unchecked")
    T viewModel = (T) viewModelProvider.get();

    return viewModel;
  }
}
