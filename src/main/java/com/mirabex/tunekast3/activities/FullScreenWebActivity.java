package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows "content_url" in a WebView that fills the screen, with "content_title" as its title.
 */
public class FullScreenWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Both extras come from the caller, such as MainActivity's cell click receiver.
        setTitle(getIntent().getStringExtra("content_title"));
        webView.loadUrl(getIntent().getStringExtra("content_url"));
    }
}
