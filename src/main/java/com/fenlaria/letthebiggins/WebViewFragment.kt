package com.fenlaria.letthebiggins

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

/**
 * The game's info page: the rules in assets/info.html, shown over the slots.
 */
class WebViewFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val webView = WebView(requireContext())
        webView.loadUrl("file:///android_asset/info.html")
        return webView
    }
}
