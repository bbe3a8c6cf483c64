/*
 * Holds the views of one document category row: the name text, the divider that the adapter hides
 * on the last row, and the clickable container. Its constructor also tints the right-arrow
 * drawable with the adapter's theme.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

/**
 * Purpose : DocumentCategoryViewHolder class holds the UI controls of a document category row
 **/
class DocumentCategoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Toggled by DocumentCategoryAdapter.onBindViewHolder; it is hidden only on the last row.
     */
    public View divider;
    public CustomTextView productName;
    RelativeLayout container;

    public DocumentCategoryViewHolder(DocumentCategoryAdapter adapter, View itemView) {
        super(itemView);

        productName = itemView.findViewById(R.id.tvProductName);
        divider = itemView.findViewById(R.id.view);

        ImageView ivArrowImage;
        ivArrowImage = itemView.findViewById(R.id.ivArrowImage);

        // Reads adapter.themeModel, which the adapter sets in its constructor before any holder is
        // created.
        AppUiUtils.tintResourceDrawable(R.drawable.right_arrow,itemView.getContext(),adapter.themeModel);
        // The adapter attaches the row's click listener to this container.
        container = itemView.findViewById(R.id.cvProduct);

    }
}
