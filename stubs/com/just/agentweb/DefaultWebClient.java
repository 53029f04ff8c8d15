// Stand-in for the AgentWeb library's DefaultWebClient: keeps links in the WebView, never hands
// them to other apps, and shows the error layout when the page fails to load.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends WebViewClient {

    /**
     * DISALLOW: links are never opened in another app.
     */
    public enum OpenOtherPageWays {
        DISALLOW
    }

    private final AgentWeb agentWeb;
    private final boolean interceptUnknownUrl;
    private boolean failed;

    DefaultWebClient(AgentWeb agentWeb, boolean interceptUnknownUrl) {
        this.agentWeb = agentWeb;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        return interceptUnknownUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        failed = false;
    }

    /**
     * Reported for the main page only.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failed = true;
        agentWeb.showErrorView(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!failed) {
            agentWeb.showErrorView(false);
        }
    }
}
