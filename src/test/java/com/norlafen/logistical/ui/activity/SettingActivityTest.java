package com.norlafen.logistical.ui.activity;

import android.content.Intent;

import com.norlafen.logistical.R;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: logging out clears the kept login and closes the main screen. */
@RunWith(StandInRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutClearsTheLoginAndFinishesMain() {
        SharedPreferencesUtils.saveLastLoginState(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.logout_system).performClick();

        assertFalse(SharedPreferencesUtils.getLastLoginsState());
        assertTrue(setting.isFinishing());
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("exit_system", false));
        main.newIntent(back);
        assertTrue(main.get().isFinishing());
    }
}
