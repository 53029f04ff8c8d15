/*
 * Opens the trace-query tab and checks the JavaScript bridge both ways. The page's openCamera call
 * on the AndroidView interface must start CaptureActivity for a result. The scanned code must
 * reach the page through openCameraResponse. A back press must be handed to the page's goBack,
 * whose reply decides whether the task moves to the back. findWebView locates the WebView under
 * the tab's content view.
 */
package com.norlafen.logistical.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.ui.activity.MainActivity;
import com.norlafen.logistical.utils.AndroidInteractiveJs;
import com.norlafen.logistical.views.BottomNavigationViewEx;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trace page with the login account, its scanner bridge and back through the page. */
@RunWith(StandInRunner.class)
public class TraceQueryFragmentTest {

    @Test
    public void pageScansThroughAndroidViewAndBackAsksThePage() {
        Session.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_tracequery);
        // Commits the tab switch now, so the WebView exists before it is searched for.
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowWebView web = shadowOf(findWebView(main.findViewById(R.id.fr_content)));

        // The loaded URL must be the H5_TRACE_QUERY_URL system property followed by the logged-in
        // account's phone number.
        assertEquals(System.getProperty("H5_TRACE_QUERY_URL") + "13800000001", web.getLastLoadedUrl());
        ((AndroidInteractiveJs) web.getJavascriptInterface("AndroidView")).openCamera("1");
        // Runs any work queued on the main looper, so the camera launch is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A support-library fragment's startActivityForResult puts the fragment's index in the
        // upper 16 bits of the request code, so only the low 16 bits are compared.
        assertEquals(ConfigData.SCAN_QRCODE_REQUEST, scan.requestCode & 0xffff);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "http://q?id=TQ"));
        assertEquals("openCameraResponse(\"TQ\")", web.getLastEvaluatedJavascript());

        // Back must be handed to the page as goBack(). The reply "\"1\"" is the string 1 in JSON,
        // as evaluateJavascript delivers values, and it must move the task to the back.
        main.onBackPressed();
        assertEquals("goBack()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"1\"");
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void aCodeWithACommaReachesThePageWhole() {
        Session.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationViewEx) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_tracequery);
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowWebView web = shadowOf(findWebView(main.findViewById(R.id.fr_content)));
        ((AndroidInteractiveJs) web.getJavascriptInterface("AndroidView")).openCamera("1");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // A plain code with a comma must reach the page whole and unchanged, unlike the URL case,
        // where only the id value is kept.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "TQ,x=1"));
        assertEquals("openCameraResponse(\"TQ,x=1\")", web.getLastEvaluatedJavascript());
    }

    /**
     * Depth-first search returning the first WebView at or under v, or null. WebView is itself a
     * ViewGroup, so the loop condition stops before searching its children.
     */
    private static WebView findWebView(View v) {
        for (int i = 0; !(v instanceof WebView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }
}
