/*
 * Tags each list item with a view type equal to the hash of its concrete class's simple name,
 * worked out once when the item is constructed.
 */
package com.dalteza.fusionapplication.common.base.list;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public abstract class BaseItem implements Serializable {

    private final int viewType;

    public BaseItem() {
        viewType = getViewTypeFor(getClass());
    }

    public static int getViewTypeFor(Class clazz) {
        return clazz.getSimpleName().hashCode();
    }

    public int getViewType() {
        return viewType;
    }

}
