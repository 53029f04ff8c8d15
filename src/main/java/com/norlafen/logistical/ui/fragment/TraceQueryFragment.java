/*
 * Hosts a web page in an AgentWeb view and links it with native code. The page URL is built once
 * from a configured base plus the logged-in user name. It is loaded in onViewCreated, and the page
 * is given a JavaScript object named "AndroidView". Scan results that reach onActivityResult are
 * trimmed and passed back to the page through openCameraResponse, and the back key is handed to
 * the page's goBack function. mAgentWeb is created in onViewCreated and then used by every
 * lifecycle, hide/show and back handler, so those all need the view to exist.
 */
package com.norlafen.logistical.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.BuildConfig;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.utils.AndroidInteractiveJs;
import com.norlafen.logistical.utils.MToastUtil;

/**
 * 操作视图
 */
public class TraceQueryFragment extends BaseFragment implements FragmentBackHandler {

    private AgentWeb     mAgentWeb;
    /**
     * Evaluated when the fragment object is constructed, so it captures the user name logged in at
     * that moment; nothing in this class rebuilds it later.
     */
    private String tracequery_html_path = BuildConfig.H5_TRACE_QUERY_URL + UserManager.getInstance().getLoginInUserName();

    public static TraceQueryFragment newInstance() {
        TraceQueryFragment fragment = new TraceQueryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracequery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's root view is cast to LinearLayout, so fragment_tracequery must have a
        // LinearLayout root, and the layout params passed here must be LinearLayout params to
        // match.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent((LinearLayout) view, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件,如果父控件为 RelativeLayout
                // ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator(-1, 3)// 使用默认进度条 , 颜色和高度(可选)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
                .setMainFrameErrorView(R.layout.fragment_tracequery_error, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl()
                //拦截未知的Url
                .createAgentWeb()
                .ready()
                .go(tracequery_html_path);


        WebView     mWebView     = mAgentWeb.getWebCreator().getWebView();
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);      //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setNeedInitialFocus(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Replaces the cache mode set a few lines above, so pages end up loaded with
        // LOAD_NO_CACHE.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Page scripts reach AndroidInteractiveJs as window.AndroidView; this works because
        // JavaScript was enabled above.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("AndroidView", new AndroidInteractiveJs(this));//允许js 调用java代码
    }


    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request with a non-empty CODE extra is handled; any other result is
        // ignored.
        if (requestCode == ConfigData.SCAN_QRCODE_REQUEST && data != null && !MStringUtil.isEmpty(data.getStringExtra("CODE"))) {
            String qian_num = data.getStringExtra("CODE");
            Logger.d("扫描结果:" + qian_num);
            if (TextUtils.isEmpty(qian_num)) {
                return;
            }
            // Unless App.scanType is 2, a code with no comma that contains "=" is cut to the
            // second part of the split: "id=123" gives "123", "a=b=c" gives "b", and "x,y=z" stays
            // whole. "abc=" splits into one part, so a format error toast is shown and nothing is
            // sent.
            if (App.scanType != 2) {
                if (!qian_num.contains(",")) {
                    if (qian_num.contains("=")) {
                        String qian[] = qian_num.split("=");
                        if (qian.length < 2) {
                            MToastUtil.show(getActivity(), "二维码格式有误");
                            return;
                        }
                        qian_num = qian[1];
                    }

                }
            }
            mAgentWeb.getJsAccessEntrace().quickCallJs("openCameraResponse", qian_num);

        }
    }

    @Override
    public void onResume() {
        // Forwards the fragment lifecycle to AgentWeb so the WebView pauses and resumes with the
        // fragment.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy(); //释放资源
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the page reloads so it shows
        // current data.
        if (hidden == false) {
            mAgentWeb.getUrlLoader().reload();
        }
    }

    private void moveTaskToBack() {
        getActivity().moveTaskToBack(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onBackPressed() {
        // Asks the page to go back and returns at once; the page's answer arrives later in the
        // callback, and only "1" sends the task to the background. The press is always reported as
        // handled, so default back handling does not run.
        mAgentWeb.getJsAccessEntrace().quickCallJs("goBack" , value -> {
            // 页面返回 "1" 时将应用退到后台
            if ("1".equals(value)) {
                moveTaskToBack();
            }
        });
        return true;
    }
}
