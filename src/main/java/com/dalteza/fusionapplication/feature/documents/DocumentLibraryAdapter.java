package com.dalteza.fusionapplication.feature.documents;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

/**
 * Populates a {@code RecyclerView} with the building and tenant sections of the document library
 * and the document categories within them
 */
public class DocumentLibraryAdapter extends RecyclerView.Adapter {
  /**
   * Fields are package-visible so view holders can read the theme and radii when built.
   */
  ThemeModel theme;
  DocumentLibraryModel library;
  float [] cornerRadii;

  /**
   * Create a new {@code DocumentLibraryAdapter};
   *
   * @param modelDocumentLibrary an object representing the document library for the building
   */
  public DocumentLibraryAdapter(DocumentLibraryModel modelDocumentLibrary, ThemeModel theme) {
    this.theme =theme;
    library = modelDocumentLibrary;

    // Eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
    // the top corners are rounded. A radius of 6.8 is stored as 6.0.
    cornerRadii=new float[]{(int) theme.accordian_container_border_radius, (int) theme.accordian_container_border_radius,(int)theme.accordian_container_border_radius, (int)theme.accordian_container_border_radius, 0, 0,0,0};
  }

  /**
   * Gets the number of items in the adapter;
   *
   * @return the number of building and tenant sections present
   */
  @Override
  public int getItemCount() {
    // One row per non-empty section: building only or tenant only gives 1, both give 2, and a null
    // library gives 0.
    int count=0;
    if(library!=null && library.building!=null && library.building.size()>0){
      count=1;
    }
    if(library!=null && library.tenant!=null && library.tenant.size()>0){
      count=count+1;
    }

    return count;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    // Section 0 binds the first building entry and section 1 the first tenant entry. Without a
    // building section, the tenant section is the only row.
    int section = (library.building != null && library.building.size() > 0) ? position : position + 1;
    if(section==0) {
      if (theme.background_color_building != null && !theme.background_color_building.equals("#") && !theme.background_color_building.equals("")) {
        // The background color is reapplied on each bind because recycled holders may have shown
        // the other section.
        AppUiUtils.setDrawableColorAndRadii(((DocumentSectionViewHolder) holder).categoryContainer.getBackground(),
                Color.parseColor(theme.background_color_building),cornerRadii);
      }
      ((DocumentSectionViewHolder) holder).categoryTitle.setText(library.building.get(0).name);

      // A new category adapter is made per bind, carrying the section it serves.
      DocumentCategoryAdapter documentCategoryAdapter = new DocumentCategoryAdapter(library.building.get(0).listDocumentCategory, theme,library, section);

      ((DocumentSectionViewHolder) holder).documentsList.setAdapter(documentCategoryAdapter);
    }else{
      if (theme.background_color_tenant != null && !theme.background_color_tenant.equals("#") && !theme.background_color_tenant.equals("")) {
        AppUiUtils.setDrawableColorAndRadii(((DocumentSectionViewHolder) holder).categoryContainer.getBackground(),
                Color.parseColor(theme.background_color_tenant),cornerRadii);
      }
      ((DocumentSectionViewHolder) holder).categoryTitle.setText(library.tenant.get(0).name);

      DocumentCategoryAdapter documentCategoryAdapter = new DocumentCategoryAdapter(library.tenant.get(0).listDocumentCategory, theme,library, section);

      ((DocumentSectionViewHolder) holder).documentsList.setAdapter(documentCategoryAdapter);
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_documents, parent, false);
    return new DocumentSectionViewHolder(this, itemView);
  }
}
