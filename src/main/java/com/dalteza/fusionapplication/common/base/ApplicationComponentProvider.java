/*
 * Supplies the application component for one HiltBaseApplication: get() runs
 * ApplicationComponentImpl.builder() on every call, wrapping that application in a new context
 * module.
 */
package com.dalteza.fusionapplication.common.base;

import dagger.hilt.android.internal.managers.ComponentSupplier;

class ApplicationComponentProvider implements ComponentSupplier {

    final HiltBaseApplication application;

    ApplicationComponentProvider(HiltBaseApplication application){
        this.application=application;
    }

    @Override
    public Object get() {
        return ApplicationComponentImpl.builder()
                .setApplicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(application))
                .build();
    }
}
