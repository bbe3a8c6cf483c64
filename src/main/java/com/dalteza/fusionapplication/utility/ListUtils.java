/*
 * Wraps RecyclerView calls: setItems passes rows on to the shared setItems extension, and
 * addSpacing adds a decoration.
 */
package com.dalteza.fusionapplication.utility;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.ListItem;
import app.text.ViewExtensionsKt;

/**
 * The list checks of ValidationUtils (inherited, so callers use them under this name too) and the
 * list-view helpers.
 */
public class ListUtils extends ValidationUtils {

    /** Shows the rows in the list, creating its adapter on first use. */
    public static void setItems(RecyclerView list, List<? extends ListItem> items) {
        // The cast changes only the static type; the same list object is passed.
        ViewExtensionsKt.setItems(list, (List<ListItem>) items);
    }

    public static void addSpacing(RecyclerView list, RecyclerView.ItemDecoration spacing) {
        // Each call adds another decoration, so repeat calls stack the spacing.
        list.addItemDecoration(spacing);
    }
}
