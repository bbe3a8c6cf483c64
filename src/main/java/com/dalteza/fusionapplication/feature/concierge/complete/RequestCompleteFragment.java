/*
 * Shows the confirmation screen after a concierge request. newInstance stores a
 * ConciergeCompleteViewModel in the arguments, and onCreate reads it back and builds the
 * presenter. onViewCreated binds the views and asks the presenter to fill them, and the presenter
 * answers through displayQRCodeAndTitle, which loads both images and sets both texts. The Done
 * button and back navigation both try to return to the concierge list.
 */
package com.dalteza.fusionapplication.feature.concierge.complete;

import app.text.FormatExtensionsKt;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.feature.concierge.list.ConciergeListFragment;
import com.dalteza.fusionapplication.utility.FragmentUtil;
import com.london.fenchurch.R;
import com.squareup.picasso.Picasso;

public class RequestCompleteFragment extends CbreFragment implements ConciergeCompletePresenter.ConciergeCompleteView {

    private ImageView qrImage;
    private ImageView bannerImage;
    private CustomTextView bannerText;
    private CustomTextView bannerBoardText;
    private ConciergeCompletePresenter presenter;


    public static RequestCompleteFragment newInstance(ConciergeCompleteViewModel viewModel) {
        Bundle args = new Bundle();
        args.putSerializable("data key", viewModel);
        RequestCompleteFragment fragment = new RequestCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean onBackPressed() {
        // First tries to pop back to ConciergeListFragment, and falls back to the default back
        // handling only when that call returns false.
        return FragmentUtil.popBackStackTo(ConciergeListFragment.class, this) || super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments give a null model, which the presenter treats as nothing to show.
        ConciergeCompleteViewModel viewModel = args != null ? (ConciergeCompleteViewModel) args.getSerializable("data key") : null;
        presenter = new ConciergeCompletePresenter(this, viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout frameLayout = view.findViewById(R.id.frame_banner);
        // Only a positive themed banner height replaces the layout height, and the cast truncates
        // it to whole pixels. Zero or a negative value keeps the height from the layout.
        if (cbreConfig.getThemeModel().banner_image_height > 0) {
            frameLayout.getLayoutParams().height = (int) cbreConfig.getThemeModel().banner_image_height;
        }
        qrImage = view.findViewById(R.id.qr_image);
        bannerImage = view.findViewById(R.id.banner_image);
        bannerText = view.findViewById(R.id.banner_text);
        bannerBoardText = view.findViewById(R.id.banner_board_text);
        CustomButton buttonDone = view.findViewById(R.id.btn_done);
        // Done goes through the same back logic, so it also tries to return to the concierge list.
        buttonDone.setOnClickListener(btn -> onBackPressed());
        // Runs last, after all four views are bound, because displayQRCodeAndTitle does nothing if
        // any of them is still null.
        presenter.showCompleteInfo();
    }

    @Override
    public void displayQRCodeAndTitle(String qrCodeUrl, String bannerURL, String serviceName, String bannerBoardTextValue) {
        // If the callback arrives before the views are bound, nothing is loaded or set.
        if (qrImage == null || bannerImage == null || bannerText == null || bannerBoardText == null) {
            return;
        }
        // Picasso rejects a blank path but takes null, as for a service without an image.
        Picasso.get().load(FormatExtensionsKt.nullIfBlank(qrCodeUrl)).into(qrImage);
        Picasso.get().load(FormatExtensionsKt.nullIfBlank(bannerURL)).into(bannerImage);
        bannerText.setText(serviceName);
        bannerBoardText.setText(bannerBoardTextValue);
    }
}
