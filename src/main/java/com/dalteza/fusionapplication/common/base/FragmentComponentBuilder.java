package com.dalteza.fusionapplication.common.base;

import androidx.fragment.app.Fragment;

import dagger.internal.Preconditions;

/**
 * Builder that binds one Fragment to the application, activity-retained and activity components
 * handed in at construction.
 */
final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

  private final ApplicationComponentImpl parentComponent;
  private final ActivityRetainedComponent moduleProvider;
  private final ActivityComponent dependencyProvider;
  private Fragment fragment;

  FragmentComponentBuilder(
      ApplicationComponentImpl parentComponent, ActivityRetainedComponent moduleProvider, ActivityComponent dependencyProvider) {
    this.parentComponent = parentComponent;
    this.moduleProvider = moduleProvider;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * Rejects null at once, so the fragment is either unset or non-null.
   */
  @Override
  public FragmentComponentBuilder fragment(Fragment f) {
    this.fragment = Preconditions.checkNotNull(f);
    return this;
  }

  @Override
  public FragmentComponent build() {
    // Fails if a(Fragment) was never called, because the fragment is the only required input.
    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
    return new FragmentInjectorImpl(parentComponent, moduleProvider, dependencyProvider, fragment);
  }
}
