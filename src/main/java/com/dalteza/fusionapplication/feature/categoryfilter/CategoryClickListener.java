/*
 * Turns a tap on a category name into an OnItemClickListener call, passing the tapped text and its
 * index in the adapter's list.
 */
package com.dalteza.fusionapplication.feature.categoryfilter;

import android.view.View;
import android.widget.TextView;

class CategoryClickListener implements View.OnClickListener {
    final CategoryAdapter.CategoryViewHolder holder;

    CategoryClickListener(CategoryAdapter.CategoryViewHolder holder, CategoryAdapter adapter) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TextView nameView = (TextView) v;
        if (holder.adapter.listener != null) {
            int position = 0;
            // This is a linear search for the first entry equal to the tapped text, so duplicate
            // names report the first index. If nothing matches, position ends at getItemCount(),
            // for example 3 for a three-entry list.
            while(position < holder.adapter.getItemCount() && !((String) holder.adapter.categories.get(position)).equals(nameView.getText())) {
                position++;
            }
            holder.adapter.listener.onItemClick(nameView.getText().toString(), position);
        }
    }
}
