/*
 * Checks where the splash screen sends the user. It launches WelComeActivity from the app's launch
 * intent and requires the local database manager to be initialised once setup returns. It then
 * waits for the next started activity, checks that the splash is finishing, and compares the
 * started activity's class name. The two tests differ only in the login state saved beforehand.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash opens the local database, then Login or, with the login kept, Main. */
@RunWith(StandInRunner.class)
public class WelComeActivityTest {

    /**
     * Returns the class name of the activity the splash starts. The peek inside the wait leaves
     * the intent queued, so the final getNextStartedActivity can still consume and return it.
     */
    private static String nextScreenAfterSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the splash with the package's own launch intent, as a launcher tap would, instead
        // of a bare intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class, launch).setup().get();
        assertTrue(DbHelperMgr.getInstance().isInited());
        ShadowApplication shadowApp = shadowOf(app);
        assertTrue(Wait.until(() -> shadowApp.peekNextStartedActivity() != null));
        assertTrue(splash.isFinishing());
        return shadowApp.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensLogin() {
        assertEquals(LoginActivity.class.getName(), nextScreenAfterSplash());
    }

    @Test
    public void keptLoginOpensMain() {
        // Saved before nextScreenAfterSplash builds the activity, so the splash sees it from its
        // start. Without it the splash routes to Login, as the first test expects.
        SharedPreferencesUtils.saveLastLoginState(true);
        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash());
    }
}
