/*
 * Shows a web page inside the shared web view base class, using a URL passed in the arguments.
 * While its view exists, it locks the screen to landscape and hides the bottom navigation. When
 * the view is destroyed, it switches back to portrait and shows the navigation again. onCreate
 * calls the inherited getDataFromArguments before any view exists. onViewCreated then sets up the
 * progress bar and close button before it initializes and loads the web view.
 */
package com.dalteza.fusionapplication.feature.taxi

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.TaxiWebviewBinding
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.feature.webview.FragmentWebView

class TaxiWebViewFragment: FragmentWebView() {

    /**
     * This is non-null only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: TaxiWebviewBinding? = null
    private val binding
        get() = _binding!!

    companion object {
        fun newInstance(url: String): TaxiWebViewFragment {
            val fragment = TaxiWebViewFragment()
            fragment.arguments = bundleOf("url" to url)
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDataFromArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = TaxiWebviewBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        ( activity as? MainActivity)?.setBottomNavigationVisibility(View.GONE)

        // This sets the inherited progressBar field before the web view is initialized and loaded.
        progressBar = binding.progressIndicator
        // Color.parseColor throws IllegalArgumentException if the theme value is not a recognised
        // color string.
        binding.progressIndicator.setIndicatorColor(Color.parseColor(cbreConfig.themeModel.mobileDark))
        binding.closeButton.setOnClickListener { onBackPressed() }
        initializeWebView()
        loadWebSiteInWebView()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroyView() {
        super.onDestroyView()
        // This always sets portrait, whatever the orientation was before this fragment opened.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ( activity as? MainActivity)?.setBottomNavigationVisibility(View.VISIBLE)
        // Clearing the binding releases the destroyed view hierarchy.
        _binding = null
    }

}
