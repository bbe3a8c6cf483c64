/*
 * Builds a ViewModelComponentImpl for one SavedStateHandle. savedStateHandle(...) must run before
 * build(), which joins the handle with the application and activity-retained components given at
 * construction.
 */
package com.dalteza.fusionapplication.common.base;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Preconditions;

final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
  private final ApplicationComponentImpl applicationComponent;

  private final ActivityRetainedComponent activityRetainedImpl;

  /**
   * Not final: calling savedStateHandle again replaces the earlier handle.
   */
  private SavedStateHandle savedStateHandle;

  ViewModelComponentBuilder(ApplicationComponentImpl applicationComponent,
      ActivityRetainedComponent activityRetainedComponent) {
    this.applicationComponent = applicationComponent;
    this.activityRetainedImpl = activityRetainedComponent;
  }

  @Override
  public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
    // A null handle is rejected here, before build() is reached.
    this.savedStateHandle = Preconditions.checkNotNull(handle);
    return this;
  }

  @Override
  public BaseViewModelComponent build() {
    // Throws if savedStateHandle(...) was never called, so no component is built without a handle.
    Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
    // Each build() creates a new component, so providers are never shared between handles.
    return new ViewModelComponentImpl(applicationComponent, activityRetainedImpl, savedStateHandle);
  }
}
