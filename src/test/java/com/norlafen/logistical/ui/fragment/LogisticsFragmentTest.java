/*
 * Drives MainActivity's logistics dashboard after a login. It checks that the header fills in from
 * the logged-in account and that a counter rises by one after a box scan plus a pause and resume.
 * It checks that an account not found gets the unknown-user label, rows that start nothing and
 * user type 0. It checks that each of the six counter rows launches its screen with a "type" extra
 * of ten times its one-based row number.
 */
package com.norlafen.logistical.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.ui.activity.BingXiangActivity;
import com.norlafen.logistical.ui.activity.MainActivity;
import com.norlafen.logistical.ui.activity.ScanBoxActivity;
import com.norlafen.logistical.ui.activity.ScanBoxKuaiDiActivity;
import com.norlafen.logistical.ui.activity.ScanBoxActivityTest;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logistics dashboard and the stage each counter row opens. */
@RunWith(StandInRunner.class)
public class LogisticsFragmentTest {

    /**
     * Reads a TextView's current text. It throws if the id is missing or is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsThePersonAndCountersRefreshedOnResume() {
        Session.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The header fills in after setup returns, so the name is waited for. Phone and area are
        // then read without waiting, which relies on them being set together with the name.
        assertTrue(Wait.until(() -> "张伟".equals(text(main, R.id.tv_name))));
        assertEquals("13800000001", text(main, R.id.tv_phone));
        assertEquals("浙江省 - 杭州市 - 东线", text(main, R.id.tv_area));
        // Besides the views, this login leaves a person record with this line and user type 1 in
        // saved preferences; the unknown-account test expects type 0 instead.
        assertEquals("东线", SharedPreferencesUtils.getLogisticsPerson().getLine());
        assertEquals(1, SharedPreferencesUtils.getUserType());

        // The counter text must parse as an integer. ScanBoxActivityTest.scan on a fresh box must
        // raise it by exactly one, and only after pause and resume refresh the counters.
        int before = Integer.parseInt(text(main, R.id.tv_lanshou_count));
        ScanBoxActivityTest.scan(ScanBoxActivityTest.freshBox(), "10", "U1001");
        controller.pause().resume();
        assertTrue(Wait.until(() -> String.valueOf(before + 1).equals(text(main, R.id.tv_lanshou_count))));
    }

    @Test
    public void unknownAccountShowsUnknownUserAndRowsOpenNothing() {
        Session.login("13900000009", "1", "U9", "无名");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Wait.until(() -> "未知用户".equals(text(main, R.id.tv_name))));
        // Drops intents queued during setup, so the null check below sees only what the row click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rv_lanshou).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, SharedPreferencesUtils.getUserType());
    }

    @Test
    public void eachCounterRowOpensItsScreenWithItsType() {
        Session.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Wait.until(() -> "张伟".equals(text(main, R.id.tv_name))));
        shadowOf(main).clearNextStartedActivities();
        // rows and screens are parallel arrays: row i must open screens[i] with type (i + 1) * 10.
        // For example, index 3 must open ScanBoxKuaiDiActivity with type 40, and index 5 must open
        // BingXiangActivity with type 60.
        int[] rows = {R.id.rv_lanshou, R.id.rv_tuoyun, R.id.rv_paisong, R.id.rv_kuaidi, R.id.rv_qianshou, R.id.rv_bingxiang};
        Class<?>[] screens = {ScanBoxActivity.class, ScanBoxActivity.class, ScanBoxActivity.class,
                ScanBoxKuaiDiActivity.class, ScanBoxActivity.class, BingXiangActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Runs tasks queued on the main looper, so a launch the click posted is recorded
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each iteration reads only the launch
            // its own row made.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The default of -1 tells a missing extra apart from every expected type, since all of
            // those are multiples of 10.
            assertEquals((i + 1) * 10, next.getIntExtra("type", -1));
        }
    }
}
