/*
 * Binds the taxi webview fragment layout, rooted at a FrameLayout, and exposes the close image and
 * the Material linear progress indicator. inflate builds fragment_taxi_webview and passes its root
 * to bind, which needs closeBtn, progressBar and webView in that order and throws naming the first
 * one missing. The WebView has to be present for bind to succeed but is not kept in a field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.london.fenchurch.R;

public final class TaxiWebviewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView closeButton;

  public final LinearProgressIndicator progressIndicator;

  /**
   * The layout ids closeBtn and progressBar map to the fields closeButton and progressIndicator,
   * and the webView argument is not stored.
   */
  private TaxiWebviewBinding(FrameLayout rootView, ImageView closeBtn,
      LinearProgressIndicator progressBar, WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeBtn;
    this.progressIndicator = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaxiWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root stays detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaxiWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_taxi_webview, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaxiWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The view under progressBar must be a Material LinearProgressIndicator. A plain ProgressBar
      // with this id throws ClassCastException at this assignment.
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new TaxiWebviewBinding((FrameLayout) rootView, closeBtn, progressBar, webView);
    }
    // Example: if only webView is missing, closeBtn and progressBar were found, id holds
    // R.id.webView, and its resource name is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
