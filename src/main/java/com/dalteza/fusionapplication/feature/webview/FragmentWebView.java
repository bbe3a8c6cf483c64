/*
 * Base for web page screens that owns a WebView and its loading indicator for one view lifetime. A
 * subclass reads the address with getDataFromArguments, calls initializeWebView once its view
 * exists, then calls loadWebSiteInWebView. The page can post strings that reach onWebCallback on
 * the main thread, and back presses walk the page history first.
 */
package com.dalteza.fusionapplication.feature.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.london.fenchurch.R;

/**
 * Base of the screens that show a web page: reads the page address from the "url" argument, sets up
 * {@link #webView} with a loading indicator in {@link #progressBar}, and hands messages the page
 * posts through the "Android" script interface to {@link #onWebCallback(String)}.
 * Subclasses assign webView and progressBar (else they are looked up by id) before
 * {@link #initializeWebView()}.
 */
public abstract class FragmentWebView extends CbreFragment {

    protected WebView webView;
    protected ProgressBar progressBar;
    protected String url;

    /**
     * requireActivity throws when the fragment isn't attached.
     */
    protected Context getActivityContext() {
        return requireActivity();
    }

    /**
     * With no arguments, url keeps its earlier value.
     */
    protected void getDataFromArguments() {
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initializeWebView() {
        // Views a subclass assigned are kept; only missing ones are looked up.
        if (webView == null) webView = requireView().findViewById(R.id.webView);
        if (progressBar == null) progressBar = requireView().findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A page script calls this as Android.postMessage(text).
        webView.addJavascriptInterface(new WebCallback(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Null-checked because onDestroyView clears progressBar.
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }

    protected void loadWebSiteInWebView() {
        loadWebSiteInWebView(false);
    }

    /**
     * Loads {@link #url}; the same page already shown is loaded again only when reload is true.
     */
    protected void loadWebSiteInWebView(boolean reload) {
        // Does nothing before initializeWebView or without an address.
        if (webView == null || url == null) return;
        // For example, with url already shown, only reload true loads it again; a different url
        // always loads.
        if (reload || !url.equals(webView.getUrl())) {
            webView.loadUrl(url);
        }
    }

    /** A message the page posted; the default ignores it. */
    protected void onWebCallback(String data) {
    }

    @Override
    protected boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both makes the next initializeWebView look them up in the new view instead of
        // keeping the old ones.
        webView = null;
        progressBar = null;
    }

    private class WebCallback {
        @JavascriptInterface
        public void postMessage(String data) {
            // Script interface methods run on a WebView background thread, so the call is moved to
            // the main thread.
            new Handler(Looper.getMainLooper()).post(() -> onWebCallback(data));
        }
    }
}
