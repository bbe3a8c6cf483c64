/*
 * Adapts a raw list of category strings for a RecyclerView, giving each entry one row with a name
 * and a divider. Each holder attaches a CategoryClickListener to its name view. That listener
 * reads the adapter's listener field at click time, so setOnItemClickListener can be called after
 * the holders exist. Because the list is a raw type, entries are cast to CharSequence when bound
 * and to String when clicked.
 */
package com.dalteza.fusionapplication.feature.categoryfilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.london.fenchurch.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    ArrayList categories;
    OnItemClickListener listener;

    public CategoryAdapter(ArrayList categories) {
        this.categories = categories;
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        holder.nameView.setText((CharSequence) categories.get(position));
        // Only the last row hides its divider; with three categories, that is position 2.
        if (position == categories.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_category, parent, false);
        CategoryViewHolder vh = new CategoryViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryAdapter.CategoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setOnItemClickListener (OnItemClickListener listener) {
        this.listener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private View divider;
        CategoryAdapter adapter;

        public CategoryViewHolder(View view) {
            super(view);

            // The holder keeps its adapter so the click listener can reach the categories and the
            // item listener through it.
            adapter = CategoryAdapter.this;
            nameView = view.findViewById(R.id.txtCategoryName);
            divider = view.findViewById(R.id.category_divider);

            nameView.setOnClickListener(new CategoryClickListener(this, CategoryAdapter.this));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }
}
