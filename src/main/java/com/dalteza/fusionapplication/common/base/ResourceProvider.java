/*
 * Interface for reading string, plural and color resources by id without handing callers a
 * Context.
 */
package com.dalteza.fusionapplication.common.base;

public interface ResourceProvider {

    String getFormattedString(int resourceId,Object... args);

    String getPluralFormattedString(int resourceId,int count,Object... args);

    String getString(int resourceId);

    int getColor(int resourceId);

}
