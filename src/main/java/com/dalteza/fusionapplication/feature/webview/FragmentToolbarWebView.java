/*
 * Web page fragment with a toolbar above it, set up from newInstance's arguments: the url, the
 * title, whether to hide the toolbar, whether to reload a page already shown, and a theme that
 * colours the loading indicator.
 */
package com.dalteza.fusionapplication.feature.webview;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.london.fenchurch.R;

/**
 * A web page under the app's toolbar, titled as the link that opened it: the web view action of the
 * menu, internal external links and URL redirects. noHeader hides the toolbar.
 */
public class FragmentToolbarWebView extends FragmentWebView {

    public static FragmentToolbarWebView newInstance(String url, boolean noHeader, boolean reload, String title, ThemeModel theme) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("noHeader", noHeader);
        args.putBoolean("reload", reload);
        args.putString("title", title);
        args.putParcelable("theme", theme);
        FragmentToolbarWebView fragment = new FragmentToolbarWebView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This class never assigns webView or progressBar, so initializeWebView finds them in this
        // layout by id.
        return inflater.inflate(R.layout.fragment_toolbar_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        CbreToolbar toolbar = view.findViewById(R.id.cbre_toolbar_view);
        toolbar.setTitle(args.getString("title"));
        toolbar.setVisibility(args.getBoolean("noHeader") ? View.GONE : View.VISIBLE);
        // Order matters: url must be read before loading, and progressBar exists only after
        // initializeWebView, which the tint step relies on.
        getDataFromArguments();
        initializeWebView();
        ThemeModel theme = args.getParcelable("theme");
        // Only a valid hex mobileDark tints the indicator; otherwise it keeps its default colour.
        if (theme != null && ThemeModel.isHexColor(theme.mobileDark)) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeModel.parseColorOrDefault(theme.mobileDark)));
        }
        loadWebSiteInWebView(args.getBoolean("reload"));
    }
}
