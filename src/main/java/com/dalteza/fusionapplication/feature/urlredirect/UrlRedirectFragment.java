/*
 * Shows a screen that looks up a redirect for a location passed in its arguments and, when the
 * answer carries a valid URL, opens that URL in a toolbar web view fragment. onCreate reads the
 * arguments and wires fragment, presenter and loader together. onViewCreated sets the title and
 * starts the lookup only when the network is available. The presenter then calls back into
 * showWebPage or handleError, which read the title again and use the noHeader flag set in
 * onCreate.
 */
package com.dalteza.fusionapplication.feature.urlredirect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.response.urlredirect.UrlRedirectResponse;
import com.dalteza.fusionapplication.data.repository.UrlRedirectRepository;
import com.dalteza.fusionapplication.feature.webview.FragmentToolbarWebView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import app.network.ErrorResponse;

public class UrlRedirectFragment extends CbreFragment implements UrlRedirectPresenter.UrlRedirectView {

    private UrlRedirectPresenter presenter;
    /**
     * True only when the "header" argument is exactly "1"; it is passed on to the web view
     * fragment.
     */
    private boolean noHeader;

    /**
     * Arguments are stored under the keys "title", "location" and "header", and onCreate,
     * onViewCreated and showWebPage read them back by the same keys.
     */
    public static UrlRedirectFragment newInstance(String title, String location, String header) {
        Bundle bundle = new Bundle();
        UrlRedirectFragment fragment = new UrlRedirectFragment();
        bundle.putString("title", title);
        bundle.putString("location", location);
        bundle.putString("header", header);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_url_redirect, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            String headers = bundle.getString("header");

            if (ValidationUtils.isNotBlank(headers) && headers.equals("1")) {
                this.noHeader = true;
            }

            String location = bundle.getString("location");
            UrlRedirectLoader loader = new UrlRedirectLoader(new UrlRedirectRepository(), location);
            presenter = new UrlRedirectPresenter(this, loader);
            // The loader needs its listener before load runs, because its callback calls the
            // listener directly; the presenter is that listener and forwards results back to this
            // fragment.
            loader.setListener(presenter);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = null;
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
        if (ValidationUtils.isNotBlank(title)) {
            cbreToolbar.setTitle(title);
        }
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
            presenter.loadRedirect();
        });
    }

    @Override
    public void showWebPage(@NonNull UrlRedirectResponse response) {
        String url = response.webviewUrl;
        // A response whose webviewUrl fails URLUtil.isValidUrl is dropped: no page opens and no
        // error is shown.
        if (URLUtil.isValidUrl(url)) {
            String title = null;
            if (getArguments() != null) {
                title = getArguments().getString("title");
            }
            // A missing title, or one that isNotBlank rejects, becomes the empty string, so the
            // web view fragment is never handed null.
            title = !ValidationUtils.isNotBlank(title) ? "" : title;
            FragmentToolbarWebView.newInstance(url, noHeader, true, title, cbreConfig.getTheme()).display(requireActivity(), false);
        }
    }

    @Override
    public void handleError(@Nullable ErrorResponse errorResponse) {
        Context context = getContext();
        if (context != null) {
            AppUiUtils.runIfNetworkAvailable(context, () -> {
                showError(errorResponse.message);
            });
        }
    }

}
