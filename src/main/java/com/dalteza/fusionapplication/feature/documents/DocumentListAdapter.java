/*
 * Lists the documents of one category, one row per entry in the documents list, with each row
 * showing the document's name. A tap on a row first checks network availability through
 * AppUiUtils. It then asks the owning fragment to show progress, requests a download of that
 * document's URL through ApiManager and records an analytics event with the document's id.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class DocumentListAdapter extends RecyclerView.Adapter {
  /**
   * This is a raw list, and every element is cast to DocumentListModel, so any other element type
   * fails with ClassCastException on bind or tap.
   */
  private ArrayList documents;
  ThemeModel theme;
  private FragmentDocumentLibraryDetails fragment;
  public DocumentListAdapter(ArrayList documents, ThemeModel theme, FragmentDocumentLibraryDetails fragment) {
    this.documents = documents;
    this.theme=theme;
    this.fragment = fragment;
  }

  /** Shows progress, requests the document download and records the analytics event. */
  private void openDocument(int position, View v) {
    fragment.showProgressBar();
    ApiManager.getInstance().requestDownload(((DocumentListModel) documents.get(position)).url);
    AnalyticsTracker.trackDocumentDownload(v.getContext(), ((DocumentListModel) documents.get(position)).documentId);
  }

  private void onItemClick(int position,View v) {

    AppUiUtils.runIfNetworkAvailable(v.getContext(),() -> {
      openDocument(position,v);
    });

  }
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document_detail, parent, false);
    return new DocumentItemViewHolder(this, view);
  }

  @Override
  public int getItemCount() {
    return documents.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((DocumentItemViewHolder) holder).itemName.setText(((DocumentListModel) documents.get(position)).docName);
    // Only the last row loses its separator; for example, with 3 items that is position 2.
    if (position == (documents.size() - 1)) {
      ((DocumentItemViewHolder) holder).separator.setVisibility(View.GONE);
    }
    ((DocumentItemViewHolder) holder).parentLayout.setOnClickListener(v ->{
        // The position is captured when the row is bound, so a click opens the document at that
        // index.
        onItemClick(position, v);
    });
  }
}
