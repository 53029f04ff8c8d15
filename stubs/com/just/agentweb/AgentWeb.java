// Stand-in for the AgentWeb library's AgentWeb: a WebView placed in a given parent, with a progress
// line, an error page over failed loads, a JavaScript bridge, JavaScript calls and lifecycle calls.
package com.just.agentweb;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AgentWeb {

    /**
     * Accepted and kept; the page is loaded the same way whichever is set.
     */
    public enum SecurityType {
        STRICT_CHECK
    }

    private final FrameLayout frame;
    private final WebView webView;
    private final int errorLayout;
    private final int errorClickId;
    private View errorView;

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    private AgentWeb(AgentBuilder builder) {
        Context context = builder.fragment.getActivity();
        errorLayout = builder.errorLayout;
        errorClickId = builder.errorClickId;
        frame = new FrameLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        // -1 keeps the default colour.
        if (builder.indicatorColor != -1) {
            progress.getProgressDrawable().setColorFilter(builder.indicatorColor, PorterDuff.Mode.SRC_IN);
        }
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (builder.indicatorHeight * context.getResources().getDisplayMetrics().density)));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.setWebViewClient(new DefaultWebClient(this, builder.interceptUnknownUrl));
        builder.parent.addView(frame, builder.index, builder.layoutParams);
    }

    /**
     * The WebView is set up by createAgentWeb; nothing is left to prepare.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /**
     * Shows or hides the error layout over the page; a click on it (or on its click id) reloads.
     */
    void showErrorView(boolean show) {
        if (errorView == null) {
            if (!show || errorLayout == 0) {
                return;
            }
            errorView = LayoutInflater.from(frame.getContext()).inflate(errorLayout, frame, false);
            View clickView = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            clickView.setOnClickListener(v -> {
                showErrorView(false);
                webView.reload();
            });
            frame.addView(errorView, 1);
        }
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class JsInterfaceHolder {
        /**
         * The object's @JavascriptInterface methods become window.name on the next page load.
         */
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsAccessEntrace {
        /**
         * Runs fn("param1", "param2", ...) in the page, each parameter as a JavaScript string.
         */
        public void quickCallJs(String function, String... params) {
            StringBuilder js = new StringBuilder(function).append('(');
            for (int i = 0; i < params.length; i++) {
                js.append(i > 0 ? "," : "").append(JSONObject.quote(params[i]));
            }
            webView.evaluateJavascript(js.append(')').toString(), null);
        }

        /**
         * Runs fn() in the page and hands its result to the callback; a returned string arrives
         * without its JSON quotes.
         */
        public void quickCallJs(String function, ValueCallback<String> callback) {
            webView.evaluateJavascript(function + "()", value -> {
                try {
                    callback.onReceiveValue(String.valueOf(new JSONTokener(value).nextValue()));
                } catch (JSONException e) {
                    callback.onReceiveValue(value);
                }
            });
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            frame.removeView(webView);
            webView.destroy();
        }
    }

    public class UrlLoader {
        public void reload() {
            webView.reload();
        }
    }

    public static class AgentBuilder {
        private final Fragment fragment;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = -1;
        private int indicatorHeight;
        private SecurityType securityType;
        private int errorLayout;
        private int errorClickId = -1;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private boolean interceptUnknownUrl;

        AgentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The web view goes into parent at index (-1 for the end) with the given layout params.
         */
        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * A progress line over the page's top edge, height in dp.
         */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            this.indicatorColor = color;
            this.indicatorHeight = height;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        /**
         * Layout shown when the page fails to load; a click on clickId (-1: anywhere) reloads.
         */
        public AgentBuilder setMainFrameErrorView(int layoutResId, int clickId) {
            this.errorLayout = layoutResId;
            this.errorClickId = clickId;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        /**
         * Links with a scheme other than http(s) are dropped instead of loaded.
         */
        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
