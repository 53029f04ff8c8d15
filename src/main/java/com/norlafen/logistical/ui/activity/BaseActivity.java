package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.Permission;
import com.wuzi.hlibrary.http.JsonCallback;
import com.wuzi.hlibrary.utils.AppUtils;
import com.norlafen.logistical.R;
import com.norlafen.logistical.bean.VersionBean;
import com.norlafen.logistical.views.LoadingDialog;

/**
 * Base of every screen: one loading dialog, one message dialog, the permission notice and the
 * version check. The dialog methods may be called from any thread; they run on the main thread.
 */
public class BaseActivity extends AppCompatActivity {
    static final String VERSION_URL = System.getProperty("VERSION_URL", "http://api.example/yunk/app/queryLatestVersionInfo");
    private LoadingDialog loadingDialog;
    private AlertDialog errorDialog;

    public Activity getActivity() {
        return this;
    }

    /**
     * Shows the loading dialog with msg, or only changes its text when it is already showing.
     */
    public void showLoadingDlg(String msg) {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, R.style.myDialog);
                loadingDialog.setDialogLayout(R.layout.item_loading);
            }
            loadingDialog.setTipContent(msg);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * Closes whichever of the two dialogs is showing; with none showing it does nothing.
     */
    public void closeDlgs() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        });
    }

    /**
     * Replaces any open dialog, the loading one included, with a message the user closes.
     */
    public void showErrorDlg(String msg) {
        runOnUiThread(() -> {
            closeDlgs();
            errorDialog = new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton("确定", null)
                    .show();
        });
    }

    /**
     * Called for each permission the user denied.
     */
    public void dealPermission(Permission permission) {
        Toast.makeText(this, "缺少权限：" + permission.name + "，请在系统设置中允许", Toast.LENGTH_SHORT).show();
    }

    /**
     * Start-up check: a newer version on the server shows the update prompt; otherwise nothing.
     */
    public void checkUpdate() {
        queryLatestVersion(info -> {
            if (info != null && info.getVersionCode() > AppUtils.getVersionCode(this)) {
                showNotice(info);
            }
        });
    }

    /**
     * Asks the server for the latest version. A reply without data or version record reaches the
     * callback as null.
     */
    void queryLatestVersion(VersionCallback callback) {
        OkGo.<VersionBean>post(VERSION_URL)
                .tag(this)
                .execute(new JsonCallback<VersionBean>(this, null, false) {
                    @Override
                    public void onSuccess(Response<VersionBean> response) {
                        VersionBean versionBean = response.body();
                        callback.onVersion(versionBean == null || versionBean.getData() == null
                                ? null : versionBean.getData().getVersionUpInfo());
                    }
                });
    }

    /**
     * The update prompt for a newer version.
     */
    public void showNotice(VersionBean.DataEntity.VersionUpInfoEntity info) {
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 V" + info.getVersionName())
                .setMessage(info.getVersionDesc())
                .setPositiveButton("确定", null)
                .show();
    }

    interface VersionCallback {
        void onVersion(VersionBean.DataEntity.VersionUpInfoEntity info);
    }
}
