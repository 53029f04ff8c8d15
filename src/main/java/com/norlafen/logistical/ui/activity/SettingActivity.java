/*
 * Shows the system settings: the size of the saved photo folder with an option to clear it and the
 * app cache, the app version with an update check, and logout. onCreate wires every view and runs
 * a background version check that only reveals a tip marker. Tapping the version row reruns the
 * check and answers with a dialog or a toast. Sizes come from a recursive walk over the photo
 * folder, formatted as a two-decimal B/KB/MB/GB string.
 */
package com.norlafen.logistical.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.AppUtils;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.bean.VersionBean;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.views.TitleBar;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Description:系统设置
 */
public class SettingActivity extends BaseActivity {
    private TitleBar titleBar;
    private RelativeLayout cleanCacheBar;
    /**
     * Read once when the activity is created; the same path is cleared and measured below.
     */
    private String photoPath = FileUtil.getPhotoPath();
    private TextView cachePictureSize;
    private Button mLogoutSystem;
    private RelativeLayout mAppVersionBar;
    private TextView mAppVersionBarTip;
    private TextView mAppVersionBarTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleBar = findViewById(R.id.view_titleBar);
        cleanCacheBar = findViewById(R.id.clean_cache_bar);
        cachePictureSize = findViewById(R.id.cache_picture_size);
        mLogoutSystem = findViewById(R.id.logout_system);
        mAppVersionBar = findViewById(R.id.app_version_bar);
        mAppVersionBarTip = findViewById(R.id.app_version_bar_tip);
        mAppVersionBarTxt = findViewById(R.id.app_version_bar_txt);

        SettingActivity activity = this;
        titleBar.setTitle(getString(R.string.system_setting));
        titleBar.setRightButtonState(View.GONE);
        titleBar.getRightView().setVisibility(View.GONE);
        // Only id 0 closes the screen; the listener returns false for every id.
        titleBar.setOnTitleListener(viewId -> {
            switch (viewId) {
                case 0:
                    activity.finish();
                    break;
                default:
                    break;
            }
            return false;
        });

        //清除缓存
        cleanCacheBar.setOnClickListener(v -> {
            new AlertDialog.Builder(activity)
                    .setMessage("是否清除本地拍照保存的图片?")
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("确定", (dialog, which) -> {
                        // Both the photo folder and the app cache dir are emptied, but
                        // refreshCacheSpaceDisplay measures only the photo folder, so the shown
                        // size leaves out the cache dir.
                        activity.deleteFile(new File(activity.photoPath));
                        activity.deleteFile(getCacheDir());
                        refreshCacheSpaceDisplay();
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "图片缓存清理成功", Toast.LENGTH_SHORT).show();
                    })
                    .create()
                    .show();

        });
        // Shows the current size once at start; it is measured again after each clear.
        refreshCacheSpaceDisplay();

        //版本更新
        mAppVersionBar.setOnClickListener(view -> activity.inspectVersion(2));
        //退出系统
        mLogoutSystem.setOnClickListener(view -> {
            // Logout runs before this screen finishes and MainActivity is started.
            UserManager.getInstance().logout();
            activity.killAppProcess();
        });

        mAppVersionBarTxt.setText("V" + AppUtils.getVersionName(this));
        // Background check: a newer version only reveals the tip marker, though a failed fetch
        // still shows a toast.
        inspectVersion(1);
    }

    /**
     * Deletes files recursively but removes no directory, so the folder tree stays in place,
     * emptied of files; a null or missing path does nothing. It overloads
     * Context.deleteFile(String) by parameter type.
     */
    private void deleteFile(File file) {
        if (file == null) return;

        if (file.exists() && file.isFile()) {
                file.delete();

        } else if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File currFile : files) {//遍历
                deleteFile(currFile);
            }
        }
    }

    //计算文件大小
    private long computeFileSpace(File file) {
        // Sums file lengths over the whole tree; a null or missing path counts as 0.
        if (file == null) return 0;
        long space = 0;
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File currFile : files) {
                space += computeFileSpace(currFile);
            }
        }

        return space;
    }

    private void refreshCacheSpaceDisplay() {
        File photoDir = new File(photoPath);
        long photoSize = computeFileSpace(photoDir);
        cachePictureSize.setText(byte2StringDisplay(photoSize));
    }

    /**
     * Picks the largest binary unit that holds at least one whole unit, testing with integer
     * division and printing a float division with two decimals. Trace: 1536 gives 1536/1024 = 1,
     * so 1.50KB; 5242880 gives 5.00MB; 500 stays 500B.
     */
    private String byte2StringDisplay(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size / (1024 * 1024 * 1024) >= 1) {
            return df.format(((float) size) / (1024 * 1024 * 1024)) + "GB";
        }
        if (size / (1024 * 1024) >= 1) {

            return df.format(((float) size) / (1024 * 1024)) + "MB";
        }
        if (size / 1024 >= 1) {

            return df.format(((float) size) / 1024) + "KB";
        } else
            return size + "B";
    }

    /**
     * 检查版本更新
     *
     * @param checkType 1 后台检查版本更新 2 手点检查版本更新
     */
    private void inspectVersion(int checkType) {
        // The callback treats a null version info as a failed fetch and shows a toast for either
        // check type.
        queryLatestVersion(new VersionCallback() {
                    @Override
                    public void onVersion(VersionBean.DataEntity.VersionUpInfoEntity versionUpInfo) {
                        if (versionUpInfo == null) {
                            MToastUtil.show(getActivity(), "数据获取失败");
                        } else {
                            int severCode = versionUpInfo.getVersionCode();
                            int localCode = AppUtils.getVersionCode(getActivity());
                            Logger.d("severVersion:" + severCode + "  localVersion:" + localCode);
                            // An update exists only when the server's version code is strictly
                            // greater than the installed one; equal codes count as up to date.
                            if (severCode > localCode) {
                                //版本信息显示提示
                                if (checkType == 1) {
                                    mAppVersionBarTip.setVisibility(View.VISIBLE);
                                }
                                //跳出弹框
                                if (checkType == 2) {
                                    showNotice(versionUpInfo);
                                }
                            } else {
                                if (checkType == 2) {
                                    MToastUtil.show(getActivity(),"当前是最新版本");
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 退出系统
     */
    public void killAppProcess() {
        // Finishes this screen and starts MainActivity with exit_system set to true;
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("exit_system", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
