/*
 * Builds the fragment-scoped injector for one fragment. The constructor stores the application,
 * retained and activity components handed down from the enclosing scope, fragment(Fragment)
 * records the fragment, and build() passes all four to FragmentInjectorImpl, so calls must go
 * fragment() then build().
 */
package com.dalteza.fusionapplication.common.base;

import androidx.fragment.app.Fragment;

import dagger.internal.Preconditions;

final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {

  private final ApplicationComponentImpl parentComponent;
  private final ActivityRetainedComponent activityRetainedComponent;
  private final ActivityComponent activityComponent;
  private Fragment fragment;

  FragmentComponentBuilder(
      ApplicationComponentImpl parentComponent, ActivityRetainedComponent activityRetainedComponent, ActivityComponent activityComponent) {
    this.parentComponent = parentComponent;
    this.activityRetainedComponent = activityRetainedComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public FragmentComponentBuilder fragment(Fragment f) {
    // A null fragment fails here rather than at build(), so build() only ever sees either no
    // fragment or a real one.
    this.fragment = Preconditions.checkNotNull(f);
    return this;
  }

  @Override
  public FragmentComponent build() {
    // Fails if fragment(Fragment) was never called, because the fragment is the only required input.
    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
    return new FragmentInjectorImpl(parentComponent, activityRetainedComponent, activityComponent, fragment);
  }
}
