package com.dalteza.fusionapplication.feature.sharedspace.model;

/**
 * Base model class for shared space views.
 */
public abstract class SharedSpaceModelBase {
}
