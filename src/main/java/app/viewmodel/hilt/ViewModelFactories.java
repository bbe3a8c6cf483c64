package app.viewmodel.hilt;

import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.EntryPoints;

import java.util.Set;

/**
 * Static helper methods that create {@link ViewModelProvider.Factory} instances for activities and
 * fragments through the injected {@link ViewModelFactoryBuilder}.
 */
public abstract class ViewModelFactories {
  /**
   * Creates a {@link ViewModelProvider.Factory} for the given activity, using its intent extras as
   * default arguments.
   *
   * @param activity the {@link ComponentActivity} that the ViewModels will be used in.
   * @param delegateFactory the factory for ViewModels outside the injected set; when null a
   *     {@link SavedStateViewModelFactory} is used.
   */
  public static ViewModelProvider.Factory createActivityFactory(
      ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
    // This relies on EntryPoints.get returning an instance of the requested ActivityEntryPoint
    // interface for this activity.
    return EntryPoints.get(activity, ActivityEntryPoint.class)
        .getFactoryBuilder()
        .createForActivity(activity, delegateFactory);
  }

  /**
   * Creates a {@link ViewModelProvider.Factory} for the given fragment, using its arguments as
   * default arguments.
   *
   * @param fragment the {@link Fragment} that the ViewModels will be used in.
   * @param delegateFactory the factory for ViewModels outside the injected set; when null a
   *     {@link SavedStateViewModelFactory} is used.
   */
  public static ViewModelProvider.Factory createFragmentFactory(
      Fragment fragment, ViewModelProvider.Factory delegateFactory) {
    // Same lookup as for activities, but through FragmentEntryPoint with the fragment as the
    // source.
    return EntryPoints.get(fragment, FragmentEntryPoint.class)
        .getFactoryBuilder()
        .createForFragment(fragment, delegateFactory);
  }

  /**
   * Builds {@link HiltViewModelFactory} instances for a {@link SavedStateRegistryOwner}, its default
   * arguments and the factory that handles all other ViewModels.
   */
  public static final class ViewModelFactoryBuilder {
    private final Application application;
    /**
     * Full class names from Class.getName(); HiltViewModelFactory sends only these to the
     * saved-state path and everything else to the delegate.
     */
    private final Set<String> factoryClasses;
    private final ViewModelComponentBuilder componentBuilder;

    ViewModelFactoryBuilder(
        Application application,
        Set<String> factoryClasses,
        ViewModelComponentBuilder componentBuilder) {
      this.application = application;
      this.factoryClasses = factoryClasses;
      this.componentBuilder = componentBuilder;
    }

    /**
     * Both the fallback SavedStateViewModelFactory and the Hilt factory get the same owner and
     * default arguments.
     */
    private ViewModelProvider.Factory createFactory(
        SavedStateRegistryOwner owner,
        Bundle defaultArgs,
        ViewModelProvider.Factory delegateFactory) {
      // A null delegate is replaced here, so HiltViewModelFactory always receives a non-null
      // fallback.
      ViewModelProvider.Factory factoryToUse =
          delegateFactory == null
              ? new SavedStateViewModelFactory(
                  application, /* owner */ owner, /* defaultArgs */ defaultArgs)
              : delegateFactory;
      return new HiltViewModelFactory(
          owner, defaultArgs, factoryClasses, factoryToUse, componentBuilder);
    }

    ViewModelProvider.Factory createForActivity(
        ComponentActivity activity, ViewModelProvider.Factory delegateFactory) {
      // getIntent() may return null; then the ViewModels get no default arguments instead of a
      // NullPointerException.
      return createFactory(
          activity,
          activity.getIntent() != null ? activity.getIntent().getExtras() : null,
          delegateFactory);
    }

    ViewModelProvider.Factory createForFragment(
        Fragment fragment, ViewModelProvider.Factory delegateFactory) {
      // A null getArguments() is passed on unchanged as the default arguments.
      return createFactory(
          fragment, fragment.getArguments(), delegateFactory);
    }
  }

  /**
   * An entry point for obtaining the {@link ViewModelFactories.ViewModelFactoryBuilder} from a {@link
   * ComponentActivity}.
   */
  public interface ActivityEntryPoint {
    ViewModelFactories.ViewModelFactoryBuilder getFactoryBuilder();
  }

  /**
   * An entry point for obtaining the {@link ViewModelFactories.ViewModelFactoryBuilder} from a {@link
   * Fragment}.
   */
  public interface FragmentEntryPoint {
    ViewModelFactories.ViewModelFactoryBuilder getFactoryBuilder();
  }
}
