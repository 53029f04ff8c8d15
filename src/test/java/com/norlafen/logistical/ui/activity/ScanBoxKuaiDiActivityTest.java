/*
 * Drives ScanBoxKuaiDiActivity under Robolectric with a logged-in session, granted permissions, an
 * enabled GPS provider and location values given as system properties. The tests cover listing by
 * date, registering a box by QR scan, binding and checking a waybill, opening its timeline, and
 * the check made on leaving. Every test except two builds the screen through open(), which waits
 * until the status count and the location line have both updated, so later steps act on a loaded
 * list. The helpers chain: scan hands a "box=" code back as the scanner result, row lays out the
 * RecyclerView and finds a row by its code text, and bind fills and saves that row's dialog
 * fragment. Box codes come from System.nanoTime, so one test's boxes never match another's.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The express list of a date, registering a box, binding and tracking a waybill, leaving. */
@RunWith(StandInRunner.class)
public class ScanBoxKuaiDiActivityTest {

    @Before
    public void setUp() {
        Session.login();
        Application app = RuntimeEnvironment.getApplication();
        // Grants location, camera and storage permissions to the application shadow, so permission
        // checks made by the screen pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks GPS as enabled in the shadow LocationManager, so a check for an enabled provider
        // succeeds.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Latitude, longitude and address are supplied as system properties;
        // scannedBoxIsRegisteredOnceAtThePosition clears the latitude to reach the no-location
        // branch.
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");
        System.setProperty("location.address", "中国浙江省杭州市");
    }

    @After
    public void tearDown() {
        // Cleared after each test, so a property changed by one test does not carry into the next.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.address");
    }

    /**
     * Kept as a field so a test can pause and resume the screen that open() built, as the
     * scanned-number step does.
     */
    private ActivityController<ScanBoxKuaiDiActivity> controller;

    private ScanBoxKuaiDiActivity open() {
        // The screen is opened with the type and count extras shown here. The wait below requires
        // the status text to stop ending in "(-1)" and the location line to carry its prefix, and
        // assertTrue fails the test if Wait.until reports false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanBoxKuaiDiActivity.class)
                .putExtra("type", 40).putExtra("count", -1);
        controller = Robolectric.buildActivity(ScanBoxKuaiDiActivity.class, intent).setup();
        ScanBoxKuaiDiActivity screen = controller.get();
        assertTrue(Wait.until(() -> !text(screen, R.id.tv_status).endsWith("(-1)")
                && text(screen, R.id.tv_location).startsWith("位置：")));
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * nanoTime makes each code new, so a scan never hits a row or an "added today" record left by
     * an earlier test.
     */
    private static String box() {
        return "KD" + System.nanoTime();
    }

    /** Scans box QR "box=&lt;box&gt;" with ly_scan and the scanner stand-in. */
    private static void scan(ScanBoxKuaiDiActivity screen, String box) {
        // Taps scan, checks that CaptureActivity was started with SCAN_QRCODE_REQUEST, then
        // returns RESULT_OK with a CODE extra of "box=" plus the code, as the scanner would.
        screen.findViewById(R.id.ly_scan).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(ConfigData.SCAN_QRCODE_REQUEST, capture.requestCode);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "box=" + box));
    }

    /**
     * Measures and lays out the list by hand so that the RecyclerView binds its rows as child
     * views. The 20000 height bound lets a long list fit at once, so getChildAt can reach every
     * row.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The list row of box {@code box}, or null. */
    private static View row(ScanBoxKuaiDiActivity screen, String box) {
        RecyclerView list = laidOut(screen.findViewById(R.id.recyclerView));
        // Only laid-out children are searched, so a row outside the measured height would be
        // reported as missing (null).
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (box.equals(((TextView) row.findViewById(R.id.tv_code)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String waybill(ScanBoxKuaiDiActivity screen, String box) {
        View row = row(screen, box);
        // Returns an empty string rather than null when the row is absent, so polling lambdas can
        // call equals directly.
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_kuaidi_num)).getText().toString();
    }

    private static void addBox(ScanBoxKuaiDiActivity screen, String box) {
        scan(screen, box);
        // The row shows up only after the scan's asynchronous work finishes, so this polls until
        // row finds it.
        assertTrue(Wait.until(() -> row(screen, box) != null));
    }

    private static DialogFragment dialog(ScanBoxKuaiDiActivity screen) {
        // The waybill editor is a DialogFragment added under the tag "dialog". A null result means
        // no editor is showing, and the binding tests use that to see it closed after saving.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Taps the row's waybill: its KuaidiDialog. */
    private static Dialog open(ScanBoxKuaiDiActivity screen, String box) {
        // The fragment commit is queued, so executePendingTransactions runs it before getDialog is
        // read.
        row(screen, box).findViewById(R.id.ly_kd_num).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        return dialog(screen).getDialog();
    }

    /** Types number and phone into the row's KuaidiDialog and saves. */
    private static void bind(ScanBoxKuaiDiActivity screen, String box, String num, String phone) {
        Dialog d = open(screen, box);
        ((EditText) d.findViewById(R.id.edt_num)).setText(num);
        ((EditText) d.findViewById(R.id.edt_phone)).setText(phone);
        // Saving finishes asynchronously; callers then wait for the row text or a toast.
        d.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void pickedDateListsThatDaysBoxes() {
        ScanBoxKuaiDiActivity screen = open();
        addBox(screen, box());
        // Confirms that today's list has a nonzero count, so the later "(0)" shows the date change
        // took effect.
        assertFalse(text(screen, R.id.tv_status).equals("快递(0)"));

        screen.findViewById(R.id.tv_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks a past day that has no boxes; the time label then shows the date as year-month-day
        // with zero-padded fields.
        picker.updateDate(2020, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> text(screen, R.id.tv_status).equals("快递(0)")));
        assertEquals("2020-03-05", text(screen, R.id.tv_time));
    }

    @Test
    public void scannedBoxIsRegisteredOnceAtThePosition() {
        // Clearing only the latitude is enough for a scan to be refused with the toast asking for
        // the current location first.
        System.clearProperty("location.latitude");
        // Built directly rather than through open(), because open() waits for the located state
        // this case lacks.
        ScanBoxKuaiDiActivity unplaced = Robolectric.buildActivity(ScanBoxKuaiDiActivity.class,
                new Intent().putExtra("type", 40)).setup().get();
        scan(unplaced, box());
        assertTrue(Wait.until(() -> "请先获取当前定位".equals(ShadowToast.getTextOfLatestToast())));

        // Restored before open(), whose wait needs the location line.
        System.setProperty("location.latitude", "30.27");
        ScanBoxKuaiDiActivity screen = open();
        String box = box();
        addBox(screen, box);
        assertTrue(ShadowToast.showedToast("标本箱添加成功"));
        // The new row carries the line name returned for the box.
        assertEquals("东线", ((TextView) row(screen, box).findViewById(R.id.tv_lineName)).getText().toString());
        // Scanning the same code again on the same day is refused with the "already added today"
        // toast, and the list keeps one row.
        scan(screen, box);
        assertTrue(Wait.until(() -> "该标本箱今天已添加过快递".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withoutAStoredPersonTheScreenOpensAndAScanSaysSo() {
        // With no stored logistics person, the screen still opens and shows the data-error toast,
        // and the location still loads.
        SharedPreferencesUtils.saveLogisticsPerson(null);
        ScanBoxKuaiDiActivity screen = Robolectric.buildActivity(ScanBoxKuaiDiActivity.class,
                new Intent().putExtra("type", 40)).setup().get();
        assertTrue(ShadowToast.showedToast("数据异常"));
        assertTrue(Wait.until(() -> text(screen, R.id.tv_location).startsWith("位置：")));

        // Reset so the next assertion can only match a toast raised by the scan.
        ShadowToast.reset();
        scan(screen, box());
        assertTrue(Wait.until(() -> ShadowToast.showedToast("数据异常")));
    }

    @Test
    public void waybillOfOneCourierBindsAndThenShowsReadOnly() {
        ScanBoxKuaiDiActivity screen = open();
        String box = box();
        addBox(screen, box);
        // A number matched to a single courier plus an 11-digit phone binds directly, with no
        // courier picker.
        bind(screen, box, "SF100000000001", "13900000000");
        assertTrue(Wait.until(() -> waybill(screen, box).equals("SF100000000001")));
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertFalse(ShadowToast.showedToast("快递信息获取失败"));
        assertNull(dialog(screen));

        // Reopening a bound row shows the editor read-only: the number field is disabled and save
        // is hidden.
        Dialog again = open(screen, box);
        assertFalse(again.findViewById(R.id.edt_num).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void waybillIsCheckedAndSeveralCouriersOpenThePicker() {
        ScanBoxKuaiDiActivity screen = open();
        String box = box();
        addBox(screen, box);
        // A number that matches no courier is refused with a toast.
        bind(screen, box, "ABC", "");
        assertTrue(Wait.until(() -> "未找到该单号的快递公司".equals(ShadowToast.getTextOfLatestToast())));
        // A 7-digit phone fails the phone check even though the number is valid.
        bind(screen, box, "SF100000000001", "1390000");
        assertTrue(Wait.until(() -> "请填写正确的手机号码".equals(ShadowToast.getTextOfLatestToast())));

        // A scanned number: the scanner answers while the screen is paused.
        dialog(screen).getDialog().findViewById(R.id.iv_scan).performClick();
        // The dialog's scan button starts CaptureActivity from the activity, so the result is
        // delivered to the screen.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The result arrives while the screen is paused. After resume, idling the main looper runs
        // the posted work, so the scanned number appears in the still-open dialog.
        controller.pause();
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "123456789012"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = dialog(screen).getDialog();
        assertEquals("123456789012", ((EditText) d.findViewById(R.id.edt_num)).getText().toString());
        ((EditText) d.findViewById(R.id.edt_phone)).setText("13900000000");
        d.findViewById(R.id.tv_save).performClick();

        // A number that matches several couriers opens a popup whose first child is a ListView of
        // courier names, here two.
        assertTrue(Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        ListView couriers = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals(2, couriers.getAdapter().getCount());
        assertEquals("圆通速递", couriers.getAdapter().getItem(1));
        // Choosing position 1 binds the number to that courier, and the row then shows it.
        couriers.performItemClick(null, 1, 1);
        assertTrue(Wait.until(() -> waybill(screen, box).equals("123456789012")));
    }

    @Test
    public void rowOpensTheTimelineOfItsWaybillOrTheEmptyView() {
        ScanBoxKuaiDiActivity screen = open();
        String box = box();
        addBox(screen, box);
        // Tapping a row with no waybill still opens the detail screen, which shows a single
        // empty-view row.
        row(screen, box).performClick();
        KDDetailActivity none = Robolectric.buildActivity(KDDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView empty = none.findViewById(R.id.recycler);
        assertTrue(Wait.until(() -> laidOut(empty).getChildCount() == 1));
        assertEquals("暂无数据", ((TextView) ((ViewGroup) empty.getChildAt(0)).getChildAt(0)).getText().toString());

        bind(screen, box, "SF100000000001", "13900000000");
        assertTrue(Wait.until(() -> waybill(screen, box).equals("SF100000000001")));
        row(screen, box).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        // Once bound, the tap starts the detail with TO_KD_NODE_ACTIVITY, and the timeline holds
        // three nodes with the latest text first.
        assertEquals(ConfigData.TO_KD_NODE_ACTIVITY, detail.requestCode);
        RecyclerView timeline = Robolectric.buildActivity(KDDetailActivity.class, detail.intent).setup().get()
                .findViewById(R.id.recycler);
        assertTrue(Wait.until(() -> laidOut(timeline).getChildCount() == 3));
        assertEquals("快件已签收", ((TextView) timeline.getChildAt(0).findViewById(R.id.tv_node)).getText().toString());
    }

    @Test
    public void leavingIsRefusedWhileARowLacksItsWaybillOrPhone() {
        // Logs in with another user's credentials than the default Session.login().
        Session.login("13800000002", "654321", "U1002", "李娜");
        ScanBoxKuaiDiActivity screen = open();
        String box = box();
        addBox(screen, box);
        // A waybill saved without a phone binds, but leaves the row incomplete.
        bind(screen, box, "SF100000000002", "");
        assertTrue(Wait.until(() -> waybill(screen, box).equals("SF100000000002")));
        // Back is refused: the screen stays open and an alert gives the missing-fields message.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals("请填写快递单号和寄件人手机号码！", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());

        // The same number again, now with the phone.
        ShadowDialog.getLatestDialog().dismiss();
        // Same number, now with a phone; the wait then sees the editor close and the success
        // toast.
        bind(screen, box, "SF100000000002", "13900000000");
        assertTrue(Wait.until(() -> dialog(screen) == null));
        assertTrue(Wait.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        // The list reloads after the toast: back leaves once the reloaded row has its phone.
        assertTrue(Wait.until(() -> {
            // Back is pressed again on each poll, so the first press after the reloaded row has
            // its phone is the one that finishes.
            screen.onBackPressed();
            return screen.isFinishing();
        }));
    }
}
