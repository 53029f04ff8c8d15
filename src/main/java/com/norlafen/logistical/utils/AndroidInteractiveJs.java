/*
 * Exposes a scan entry point to the trace-query page's JavaScript. openCamera sets the scan mode
 * in the shared App.scanType and the CameraManager flag. It then starts the scanner activity from
 * the fragment, so the result comes back to that fragment's onActivityResult.
 */
package com.norlafen.logistical.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.ui.fragment.TraceQueryFragment;

/**
 * 轨迹查询页面的js对象"AndroidView"
 */
public class AndroidInteractiveJs {

    private TraceQueryFragment fragment;

    public AndroidInteractiveJs(TraceQueryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 页面调起扫码：type为"2"扫条码，其他扫二维码。结果由TraceQueryFragment.onActivityResult(101)
     * 通过js的openCameraResponse回传页面
     */
    @JavascriptInterface
    public void openCamera(final String type) {
        // Called on the WebView's JavaBridge thread; the scanner is started on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any type other than "2", null included, selects QR mode. scanType becomes 2 for
            // barcode and 1 otherwise, and the same value goes to the scanner as "key_type".
            boolean isBarcode = "2".equals(type);
            App.scanType = isBarcode ? 2 : 1;
            CameraManager.setIsQRcode(!isBarcode);
            Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
            intent.putExtra("key_type", App.scanType);
            fragment.startActivityForResult(intent, ConfigData.SCAN_QRCODE_REQUEST);
        });
    }
}
