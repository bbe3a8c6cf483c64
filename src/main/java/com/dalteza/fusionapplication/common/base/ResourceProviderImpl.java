/*
 * Singleton resource lookup backed by the application context from AppContextHolder. Each method
 * forwards to Resources or ContextCompat.
 */
package com.dalteza.fusionapplication.common.base;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public class ResourceProviderImpl implements ResourceProvider {

    private static ResourceProviderImpl instance;

    /**
     * Created on the first call. AppContextHolder must already hold an instance by then; otherwise
     * the constructor fails with a NullPointerException.
     */
    public static ResourceProviderImpl getInstance() {

        if(instance == null) {
            instance = new ResourceProviderImpl();
        }

        return instance;
    }

    private final Resources resources;
    private final AppContextHolder contextHolder;

    private ResourceProviderImpl() {
        this.contextHolder = AppContextHolder.getInstance();
        // The Resources object is looked up once and reused by every string, plural and integer
        // lookup.
        this.resources = contextHolder.getContext().getResources();
    }

    @Override
    public String getFormattedString(int resourceId, Object... args) {
        return resources.getString(resourceId,args);
    }

    @Override
    public int getColor(int resourceId) {
        // Color lookups go through the context each time, using ContextCompat to resolve the
        // color.
        return ContextCompat.getColor(contextHolder.getContext(),resourceId);
    }

    @Override
    public String getPluralFormattedString(int resourceId, int count, Object... args) {
        // count selects the plural form for the current locale, and args fill the format
        // placeholders of the chosen string.
        return resources.getQuantityString(resourceId,count,args);
    }

    public int getInteger(int resourceId) {
        return resources.getInteger(resourceId);
    }

    @Override
    public String getString(int resourceId) {
        return resources.getString(resourceId);
    }

}
