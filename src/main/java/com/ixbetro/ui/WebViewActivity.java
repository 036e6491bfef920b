/*
 * Loads the URL given in AppUtils.EXTRA_URL into a WebView with JavaScript and DOM storage
 * enabled, and shows a progress bar while each page loads. The title is taken from the SUBJECT
 * extra, then from the name extra; when both are empty the toolbar keeps its default title. An
 * empty or invalid URL shows a toast and leaves the view blank. Being offline only triggers a
 * warning, and the page load is still attempted.
 */
package com.ixbetro.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

import core.network.NetworkUtils;

/**
 * Shows a web page (the school's About page, its site) inside the app; the title comes from the
 * subject or name given, links open in the same view and Back goes back through the pages first.
 */
public class WebViewActivity extends SimpleScreenActivity {
    /**
     * The two title extras use different casing in their suffixes, and callers must send them
     * exactly as written here.
     */
    private static final String EXTRA_SUBJECT = "IxbeTro.intent.extra.SUBJECT";
    private static final String EXTRA_NAME = "IxbeTro.intent.extra.name";

    private WebView webView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty or missing SUBJECT falls back to the name extra.
        String title = getIntent().getStringExtra(EXTRA_SUBJECT);
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra(EXTRA_NAME);
        }
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }

        final ProgressBar progress = findViewById(R.id.progressWeb);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Both callbacks only toggle the progress bar; each page start shows it and each page
        // finish hides it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra(AppUtils.EXTRA_URL);
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            Toast.makeText(this, "URL is not valid.", Toast.LENGTH_SHORT).show();
            // Returning here skips loadUrl, so the WebView stays configured but empty.
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        // When offline, the page load is still attempted after the toast, so the WebView shows
        // whatever its own failed load produces.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a Back press after onDestroy has released the view; with no
        // history left, the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources; setting the field to null afterwards makes later
            // calls such as onBackPressed skip it.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
