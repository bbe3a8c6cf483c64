/*
 * Shows a web page inside a fragment. The factory puts the address under the "url" argument. Once
 * the view exists, the fragment reads its arguments, binds the web view and progress bar from its
 * own layout, sets up the web view and loads the page.
 */
package com.dalteza.fusionapplication.feature.concierge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.feature.webview.FragmentWebView;
import com.london.fenchurch.R;

public class FragmentConciergeServices extends FragmentWebView {

    public static FragmentConciergeServices newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        FragmentConciergeServices fragment = new FragmentConciergeServices();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_concierge_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initializeControls assigns the inherited webView and progressBar fields from this
        // fragment's layout, so it runs before the web view is set up and loaded.
        getDataFromArguments();
        initializeControls();
        initializeWebView();
        loadWebSiteInWebView();
    }

    private void initializeControls() {
        View v = requireView();
        webView = v.findViewById(R.id.webView);
        progressBar = v.findViewById(R.id.progressBar);
    }
}
