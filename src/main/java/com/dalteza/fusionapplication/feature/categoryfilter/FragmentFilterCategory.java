/*
 * Shows a list of category strings in a bottom-sheet dialog and reports the one the user picks.
 * newInstance stores the list under "categories". onCreateDialog inflates the content, copies the
 * list into mCategories, looks up the views, and then builds the adapter. That order matters
 * because initializeCategories uses mRecyclerView, which initializeControls sets. Picking a row
 * forwards its name and position to the registered listener, if there is one, and then dismisses
 * the sheet, while Cancel cancels the dialog.
 */
package com.dalteza.fusionapplication.feature.categoryfilter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class FragmentFilterCategory extends BottomSheetDialogFragment {
    private View mContentLayout;
    private RecyclerView mRecyclerView;
    private OnCategorySelectedListener mOnCategorySelectedListener;

    /**
     * The adapter is given this same list object, so its rows show whatever was copied in from the
     * arguments.
     */
    private ArrayList<String> mCategories = new ArrayList<>();

    public static FragmentFilterCategory newInstance(ArrayList<String> categories) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("categories", categories);
        FragmentFilterCategory fragment = new FragmentFilterCategory();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The inflated content is kept in mContentLayout so initializeControls can find the list
        // and the cancel button in it.
        dialog.setContentView(mContentLayout = View.inflate(getContext(), R.layout.fragment_filter_category, null));
        getDataFromIntent();
        initializeControls(dialog);
        initializeCategories();
        return dialog;
    }

    private void getDataFromIntent() {
        if (getArguments() != null) {
            ArrayList<String> categories = getArguments().getStringArrayList("categories");
            // This expects the "categories" key that newInstance always sets.
            mCategories.addAll(categories);
        }
    }

    private void initializeCategories() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        CategoryAdapter adapter = new CategoryAdapter(mCategories);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String category, int position) {
                if (mOnCategorySelectedListener != null) {
                    mOnCategorySelectedListener.onCategorySelected(category, position);
                }

                // The sheet is dismissed after every pick, whether or not a listener is
                // registered.
                dismiss();
            }
        });
    }

    private void initializeControls(Dialog dialog) {
        mRecyclerView = mContentLayout.findViewById(R.id.rv_categories);
        // This tells the RecyclerView that changes to its contents do not change its own size.
        mRecyclerView.setHasFixedSize(true);
        mContentLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports no category; only a row tap reaches the selection listener.
                dialog.cancel();
            }
        });
    }

    /**
     * The listener is held only in this field and is not saved in the bundle, so it must be set
     * again on any new instance.
     */
    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        mOnCategorySelectedListener = listener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(String category, int position);
    }
}
