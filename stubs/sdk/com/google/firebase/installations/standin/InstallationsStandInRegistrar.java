package com.google.firebase.installations.standin;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see InstallationsStandIn): hands each Firebase app the installations stand-in, as the
 * manifest's component discovery entry asks, in place of the library that calls Google's servers.
 */
public class InstallationsStandInRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstallationsApi.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(c -> new InstallationsStandIn(c.get(FirebaseApp.class)))
                .build());
    }
}
