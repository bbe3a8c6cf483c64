package com.dalteza.fusionapplication.feature.walkthrough;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewKt;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

public class WalkthroughFragment extends CbreFragment {
    /**
     * The page data travels in the arguments so it is still there when the fragment is recreated.
     * onViewCreated reads the same key.
     */
    public static WalkthroughFragment newInstance(WalkthroughViewModel walkthroughViewModel) {
        final WalkthroughFragment fragment = new WalkthroughFragment();

        Bundle fragmentData = new Bundle();
        fragmentData.putParcelable("ViewModelKey", walkthroughViewModel);
        fragment.setArguments(fragmentData);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle fragmentData = getArguments();
        // With no arguments, no context or no view model, the layout stays as inflated, with no
        // images or text.
        if (fragmentData == null)
            return;

        WalkthroughViewModel viewModel = fragmentData.getParcelable("ViewModelKey");
        Context context = getContext();
        ThemeModel stylesheet = cbreConfig.getThemeModel();
        if (context == null || viewModel == null)
            return;

        // Add listener for apply window insets so we can adjust based on status bar
        // We are saying, hey system... we will handle insets
        final View walkthroughContainer = view.findViewById(R.id.walkthrough_container);
        walkthroughContainer.setOnApplyWindowInsetsListener((v, insets) -> {
            // Apply the top inset; otherwise some content may be rendered below the status bar
            // (we told the system that we handle this, after all)
            ViewKt.updatePadding(v, 0, insets.getSystemWindowInsetTop(), 0, 0);
            // Return the insets so they propagate down to the content
            return insets;
        });

        // These IDs must match the ones ParallaxPageTransformer looks up, or those views will not
        // be animated.
        ImageView backgroundView = view.findViewById(R.id.walkthrough_background);
        Picasso.get().load(viewModel.imageUrl).fit().centerCrop().into(backgroundView);

        ImageView iconView = view.findViewById(R.id.icon_img);
        // When the icon is hidden, no icon load is started and GONE frees its space.
        if(stylesheet.stylesheet_walkthrough_icon_display) {
            iconView.setVisibility(View.VISIBLE);
            Picasso.get().load(viewModel.iconUrl).fit().into(iconView);
        }
        else{
            iconView.setVisibility(View.GONE);
        }

        TextView titleView = view.findViewById(R.id.title_text);
        TextView bodyView = view.findViewById(R.id.body_text);

        titleView.setText(viewModel.titleText);
        bodyView.setText(viewModel.bodyText);
    }
}
