/*
 * Builds the views of one document row. It tints the shared download drawable with the adapter's
 * theme, finds the name label, the separator and the clickable parent layout, and recolours the
 * separator when the theme gives a usable colour.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

/** Represents a single document */
public class DocumentItemViewHolder extends RecyclerView.ViewHolder {
  protected TextView itemName;
  View separator;

  LinearLayout parentLayout;

  /**
   * Create a new {@code DocumentItemViewHolder};
   *
   * @param itemView a view representing a single document
   */
  public DocumentItemViewHolder(DocumentListAdapter documentListAdapter, View itemView) {
    super(itemView);

    AppUiUtils.tintResourceDrawable(R.drawable.download, itemView.getContext(), documentListAdapter.theme);

    itemName = itemView.findViewById(R.id.tvItemName);
    separator = itemView.findViewById(R.id.view);

    // The colour is applied only when it is non-null, not "#" and not empty; otherwise the
    // separator keeps its layout colour. Color.parseColor throws on other malformed strings.
    if (documentListAdapter.theme.list_seperator_line_color != null && !documentListAdapter.theme.list_seperator_line_color.equals("#") && !documentListAdapter.theme.list_seperator_line_color.equals("")) {
      separator.setBackgroundColor(Color.parseColor(documentListAdapter.theme.list_seperator_line_color));
    }

    parentLayout=itemView.findViewById(R.id.parent_layout);
  }
}
