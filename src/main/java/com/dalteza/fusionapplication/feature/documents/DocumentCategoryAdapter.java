/*
 * Binds a list of DocumentCategoryModel items to rows that show the category name and a divider.
 * Tapping a row opens FragmentDocumentLibraryDetails with the group index, the row position and
 * the whole library model, so the details screen finds the same category again by those indices.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class DocumentCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Raw list; each element is cast to DocumentCategoryModel when it is bound.
     */
    ArrayList categories;
    /**
     * Read by DocumentCategoryViewHolder's constructor to tint its arrow.
     */
    ThemeModel themeModel;
    DocumentLibraryModel libraryModel;
    /**
     * Passed as the details screen's "group", where 0 selects the building list and any other
     * value selects the tenant list.
     */
    int groupIndex;

    public DocumentCategoryAdapter(ArrayList categories, ThemeModel themeModel, DocumentLibraryModel model, int group) {
        super();

        this.themeModel = themeModel;

        this.categories = categories;
        libraryModel = model;
        groupIndex = group;
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        DocumentCategoryViewHolder viewHolderProduct = (DocumentCategoryViewHolder) viewHolder;

        DocumentCategoryModel category = (DocumentCategoryModel) categories.get(position);

        viewHolderProduct.productName.setText(category.docCategory);

        // no divider below the last row
        if (position == categories.size() - 1) {
            viewHolderProduct.divider.setVisibility(View.GONE);
        } else {
            viewHolderProduct.divider.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the old one on each bind and captures this binding's position.
        viewHolderProduct.container.setOnClickListener(view ->{

            openDetails(position, view);

        });

    }

    //open document details screen
    private void openDetails(int position, View view) {
        // The row's context is cast to Activity, so the list must be hosted in an Activity
        // context.
        FragmentDocumentLibraryDetails.newInstance(groupIndex, position, libraryModel).display((Activity) view.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_product_list, viewGroup, false);

        // The holder receives the adapter so it can read themeModel.
        return new DocumentCategoryViewHolder(this, view);
    }
}
