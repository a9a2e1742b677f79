/*
 * Shows the page named by the url intent extra in a JavaScript-enabled WebView inside a
 * pull-to-refresh layout. A pull goes to ResultCallbackDispatcher with tag 3, and the spinner
 * stops when a page finishes loading.
 */
package br.com.bradafen.gui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bradafen.forms.ResultCallbackDispatcher;

public class WebViewScreen extends AppCompatActivity {

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLayout = new SwipeRefreshLayout(this);
        webView = new WebView(this);
        // The WebView is the layout's only child, so its scroll position decides when a pull can
        // start.
        refreshLayout.addView(webView);
        refreshLayout.setOnRefreshListener(new ResultCallbackDispatcher(this, 3));
        setContentView(refreshLayout);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the spinner after any page load, whether a refresh or a link started it.
                refreshLayout.setRefreshing(false);
            }
        });
        // Loaded last, after the client is set, so the first page's finish also reaches
        // onPageFinished.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
