/*
 * Loads the URL from the "link" extra in one full-screen WebView with JavaScript and DOM storage
 * on, or an empty string when the extra is missing; MainActivity starts it with the remote link.
 */
package com.fenlaria.letthebiggins

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        supportActionBar?.hide()
        InitMainObject.hideBar(this, webView)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.loadUrl(intent.getStringExtra("link") ?: "")
    }
}
