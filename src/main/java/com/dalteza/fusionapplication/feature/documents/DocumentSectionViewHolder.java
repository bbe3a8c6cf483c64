/*
 * Builds and styles one section row of the document library once, in the constructor, using the
 * theme and cornerRadii of the DocumentLibraryAdapter. The header and the nested list take their
 * margins from the theme's border width. The rounded drawable takes the building background color
 * when that value can be parsed. The nested list gets a LinearLayoutManager. The theme is read
 * only here, so a theme change after a holder exists does not reach that holder's views.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

/**
 * Row holding one document-library section: a titled header over a nested list of that section's
 * categories.
 */
class DocumentSectionViewHolder extends RecyclerView.ViewHolder {
  /**
   * The holder only looks up and styles these public fields; it never sets their text or items.
   */
  public RelativeLayout categoryContainer;
  public CustomTextView categoryTitle;
  public RecyclerView documentsList;
  private RecyclerView.LayoutManager layoutManager;

  /**
   * Create a new {@code DocumentSectionViewHolder};
   *
   * @param itemView a view representing a document library item
   */
  public DocumentSectionViewHolder(DocumentLibraryAdapter documentLibraryAdapter, View itemView) {
    // The adapter is read for its theme and cornerRadii only, and is not kept after the
    // constructor.
    super(itemView);

    categoryTitle = itemView.findViewById(R.id.tv_document_category);

    categoryContainer=itemView.findViewById(R.id.rl_document_category);

    // All four header margins use the theme border width, truncated to whole pixels (for example
    // 2.9 becomes 2).
    AppUiUtils.setViewMargins(categoryContainer,(int)documentLibraryAdapter.theme.accordian_container_border_width,
            (int) documentLibraryAdapter.theme.accordian_container_border_width, (int)documentLibraryAdapter.theme.accordian_container_border_width,
            (int)documentLibraryAdapter.theme.accordian_container_border_width);
    // Color.parseColor throws on null, "", or a bare "#", so those values keep the drawable's own
    // color.
    if (documentLibraryAdapter.theme.background_color_building != null && !documentLibraryAdapter.theme.background_color_building.equals("#") && !documentLibraryAdapter.theme.background_color_building.equals("")) {
      AppUiUtils.setDrawableColorAndRadii(itemView.getResources().getDrawable(R.drawable.upper_rounded_rectangle),
              Color.parseColor(documentLibraryAdapter.theme.background_color_building),documentLibraryAdapter.cornerRadii);
    }
    documentsList = itemView.findViewById(R.id.rvDocuments);

    // Unlike the header, the list gets 0 for its second margin so it sits directly against the
    // header.
    AppUiUtils.setViewMargins(documentsList,(int)documentLibraryAdapter.theme.accordian_container_border_width,
            0, (int)documentLibraryAdapter.theme.accordian_container_border_width,
            (int)documentLibraryAdapter.theme.accordian_container_border_width);


    // The nested list needs its own layout manager, or RecyclerView lays out no rows.
    layoutManager = new LinearLayoutManager(itemView.getContext());
    // LinearLayoutManager(context) lays the categories out vertically.
    documentsList.setLayoutManager(layoutManager);
  }
}
