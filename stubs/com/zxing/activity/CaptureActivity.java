// Stand-in for the camera barcode scanner: the code is typed into a field in place of the camera,
// and the "确定" button decodes it.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zxing.camera.CameraManager;

public class CaptureActivity extends Activity {

    public interface ScannerResultListener {
        void processResult(String rawResult);
    }

    public interface ScannerResultStatusListener {
        void scannerResult(String... str);
    }

    private static ScannerResultListener scannerResultListener;
    private static ScannerResultStatusListener scannerResultStatusListener;

    private EditText etCode;

    public static void setScannerResultListener(ScannerResultListener listener) {
        scannerResultListener = listener;
    }

    public static void setScannerResultStatusListener(ScannerResultStatusListener listener) {
        scannerResultStatusListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        etCode = new EditText(this);
        etCode.setSingleLine(true);
        etCode.setHint(CameraManager.isQRcode() ? "二维码" : "条形码");
        Button btnOk = new Button(this);
        btnOk.setText("确定");
        btnOk.setOnClickListener(v -> decode(etCode.getText().toString().trim()));
        layout.addView(etCode);
        layout.addView(btnOk);
        setContentView(layout);
    }

    private void decode(String code) {
        if (code.length() == 0) {
            return;
        }
        Intent intent = getIntent();
        int statistics = intent.getIntExtra("key_scanner_statistics", 0);
        if (statistics != 0 && scannerResultStatusListener != null) {
            // Sign flow: the result goes to the status listener only, no activity result.
            scannerResultStatusListener.scannerResult(code, String.valueOf(statistics));
            finish();
        } else if (intent.getIntExtra("TIPS_SOUND_SWITCH_VALUE", 0) == 1 && scannerResultListener != null) {
            // Continuous mode: each code goes to the listener and the scanner stays open.
            scannerResultListener.processResult(code);
            etCode.setText("");
        } else {
            setResult(RESULT_OK, new Intent().putExtra("CODE", code));
            finish();
        }
    }
}
