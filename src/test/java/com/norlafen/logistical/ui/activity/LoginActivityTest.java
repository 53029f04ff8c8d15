/*
 * Robolectric tests that drive LoginActivity through its own layout against the test package
 * server. logIn fills the account, password and auto-login box and taps the login button. Each
 * test then polls with Wait.until for the asynchronous outcome before it checks the started
 * activity, the latest toast, UserManager and SharedPreferencesUtils.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norlafen.logistical.R;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in against the stand-in package server. */
@RunWith(StandInRunner.class)
public class LoginActivityTest {

    /**
     * Builds, fills and taps without waiting, so callers must poll for whatever the click leads
     * to.
     */
    private static LoginActivity logIn(String account, String password, boolean auto) {
        // setup() runs create, start and resume, so the views below exist before their text is
        // set.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_acount)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_login_auto)).setChecked(auto);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void rightAccountSavesTheLoginAndOpensMain() {
        LoginActivity login = logIn("13800000001", "123456", true);
        // peekNextStartedActivity is polled because it leaves the intent queued;
        // getNextStartedActivity below then takes it for the class check.
        assertTrue(Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("U1001", UserManager.getInstance().getUserId());
        assertEquals("13800000001", UserManager.getInstance().getLoginInUserName());
        // The saved login state is only expected to be true because the auto-login box was checked
        // in this call.
        assertTrue(SharedPreferencesUtils.getLastLoginsState());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = logIn("13800000001", "000000", false);
        // The toast text comes from the server's reply, so it only appears after the request round
        // trip; the lines after it check that nothing was started, finished or stored.
        assertTrue(Wait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(SharedPreferencesUtils.getLoginBean());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        LoginActivity login = logIn("", "123456", false);
        // Each logIn builds a fresh activity, but ShadowToast is global, so the latest toast after
        // the second call belongs to the second screen.
        assertTrue(Wait.until(() -> "用户名不能为空。".equals(ShadowToast.getTextOfLatestToast())));
        logIn("13800000001", "", false);
        assertTrue(Wait.until(() -> "密码不能为空。".equals(ShadowToast.getTextOfLatestToast())));
        // Only the first screen is checked for a started activity; an empty stored login result
        // shows that neither attempt reached the server.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferencesUtils.getLoginResult());
    }
}
