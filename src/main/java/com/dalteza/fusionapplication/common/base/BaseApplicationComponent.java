/*
 * Abstract application component type; ApplicationComponentImpl extends it to provide
 * injectCbreApplication and the retained component builder entry point.
 */
package com.dalteza.fusionapplication.common.base;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseApplicationComponent implements ApplicationInjector,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    GeneratedComponent {}
