/*
 * Tests SettingActivity. Logout clears the stored login flag and sends MainActivity an exit intent
 * that finishes it, and the logistics page's title button opens settings. Clearing the cache asks
 * for confirmation, then deletes the photo and cache files and resets the size label. The version
 * check compares the installed versionCode with the server's answer, showing a tip on open and a
 * prompt or an up-to-date toast on tap.
 */
package com.norlafen.logistical.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout, open from the main screen, clear the photo cache, check the version. */
@RunWith(StandInRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutClearsTheLoginAndFinishesMain() {
        // Set to true first, so clearing it by logout can be observed.
        SharedPreferencesUtils.saveLastLoginState(true);
        // MainActivity is built before settings, so the exit intent can be delivered to a live
        // instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.logout_system).performClick();

        assertFalse(SharedPreferencesUtils.getLastLoginsState());
        assertTrue(setting.isFinishing());
        // Logout starts MainActivity with exit_system set to true, and delivering it through
        // newIntent makes the main screen finish.
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("exit_system", false));
        main.newIntent(back);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void titleRightOfTheLogisticsPageOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTitleAdd).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheDeletesThePhotosAfterConfirming() throws IOException {
        File photo = new File(FileUtil.getPhotoPath(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 1536 bytes is 1.5 KB, which the label shows with two decimals as "1.50KB". The empty
            // file in the cache dir adds nothing to that.
            out.write(new byte[1536]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cached = new File(setting.getCacheDir(), "cached.tmp");
        assertTrue(cached.createNewFile());
        TextView size = setting.findViewById(R.id.cache_picture_size);
        assertEquals("1.50KB", size.getText().toString());

        setting.findViewById(R.id.clean_cache_bar).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清除本地拍照保存的图片?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion and label update run from the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(photo.exists() || cached.exists());
        // After clearing, both files are gone and the label reads "0B".
        assertEquals("0B", size.getText().toString());
        assertTrue(ShadowToast.showedToast("图片缓存清理成功"));
    }

    @Test
    public void newerVersionShowsTheTipOnOpenAndThePromptOnTap() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View tip = setting.findViewById(R.id.app_version_bar_tip);
        // The check on open shows the tip when the server has a newer version, and no dialog
        // appears until the version bar is tapped.
        assertTrue(Wait.until(() -> tip.getVisibility() == View.VISIBLE));
        assertEquals(null, ShadowDialog.getLatestDialog());

        setting.findViewById(R.id.app_version_bar).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's message is the update note returned by the server.
        assertEquals("修复已知问题", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sameVersionAsTheServerIsUpToDate() {
        // Sets the installed versionCode to match the server's, so the tap gives the up-to-date
        // toast, the tip stays hidden and no dialog opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 35;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.app_version_bar).performClick();
        assertTrue(Wait.until(() -> ShadowToast.showedToast("当前是最新版本")));
        assertEquals(View.GONE, setting.findViewById(R.id.app_version_bar_tip).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
