/*
 * Drives BingXiangActivity against the back end that StandInRunner starts. Records are created
 * straight on the server with serverScan, and the screen is opened as logged-in U1001 with a fixed
 * position supplied through system properties. The row helpers lay out the whole RecyclerView and
 * find a row by its box code. Scans are answered by handing the activity a result intent. Each
 * test makes fresh box numbers, because records from other tests stay on the same server and
 * inflate the list.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandIn;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.ConfigData;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merge list, scanning a box, merging a row, the reference lock and deleting a row. */
@RunWith(StandInRunner.class)
public class BingXiangActivityTest {

    /**
     * Appended to the nano time so two boxes made within the same tick still differ, for example
     * BX123450 and BX123451.
     */
    private static int boxes;

    private static String box() {
        return "BX" + System.nanoTime() + (boxes++);
    }

    /** A merge record of U1001 made as another device would, straight on the server. */
    private static void serverScan(String box, String lock) {
        // An empty lock gives a record with no merge target; a non-empty one gives a record
        // already merged into that box.
        StandIn.logistics("app!mergeScan.action", "{\"scanUserId\":\"U1001\",\"scanBoxNumber\":\"" + box
                + "\",\"lockMergeBoxNumber\":\"" + lock + "\",\"scanTime\":\"2024-05-06 09:00:00\"}");
    }

    @Before
    public void loggedInWithAPosition() {
        Session.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // open() waits for the location text 位置：浙江省杭州市, which is this address without its first
        // two characters.
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");
        System.setProperty("location.address", "中国浙江省杭州市");
    }

    @After
    public void noPosition() {
        // Cleared so tests in other classes run without a position.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.address");
    }

    /** Opened as LogisticsFragment opens it, once the list and the position are in. */
    private static BingXiangActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingXiangActivity.class)
                .putExtra("type", 60).putExtra("count", 0);
        BingXiangActivity a = Robolectric.buildActivity(BingXiangActivity.class, intent).setup().get();
        // serverScan always adds at least one record before open is called, so a count other than
        // 0 shows that the list has loaded.
        assertTrue(Wait.until(() -> !text(a, R.id.tv_status).equals("拼箱(0)")
                && text(a, R.id.tv_location).equals("位置：浙江省杭州市")));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(BingXiangActivity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /** The row of box {@code box}, or null. */
    private static View row(BingXiangActivity a, String box) {
        RecyclerView rv = list(a);
        // An unspecified measure and a very tall layout make the RecyclerView bind every row at
        // once; otherwise only on-screen rows would be children and row() could miss a box lower
        // down.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 100000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Matches on the box code text and returns the first hit.
            if (((TextView) v.findViewById(R.id.tv_code)).getText().toString().equals(box)) {
                return v;
            }
        }
        return null;
    }

    private static String cell(BingXiangActivity a, String box, int id) {
        // A missing row makes row() return null, so this throws and fails the test.
        return ((TextView) row(a, box).findViewById(id)).getText().toString();
    }

    private static int lockIcon(BingXiangActivity a, String box) {
        // Compared with the lock drawables through the resource id that the image was created
        // from.
        return shadowOf(((ImageView) row(a, box).findViewById(R.id.iv_lock)).getDrawable()).getCreatedFromResId();
    }

    /** The scanner started with {@code requestCode}, answering {@code scanned} as its result. */
    private static void scan(BingXiangActivity a, int requestCode, String scanned) {
        // Takes the next activity started for a result and checks that it is the scanner opened
        // with the expected request code.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The scanned text is given as "no=" plus the box, and the tests expect the row to show
        // only the box.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "no=" + scanned));
        // Runs the result handling that was queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheUsersRecordsNewestFirstWithTheirCountAndBackCloses() throws Exception {
        String older = box();
        String newer = box();
        serverScan(older, "");
        serverScan(newer, "M-" + older);
        BingXiangActivity a = open();

        // n also counts records from earlier tests. Positions count down from n, so with 5 records
        // the newer box shows 5 and the older shows 4.
        int n = list(a).getAdapter().getItemCount();
        assertEquals("拼箱(" + n + ")", text(a, R.id.tv_status));
        assertEquals(n + "", cell(a, newer, R.id.tv_position));
        assertEquals((n - 1) + "", cell(a, older, R.id.tv_position));
        // The line name the server gives for U1001's records.
        assertEquals("东线", cell(a, older, R.id.tv_scanBoxLineName));
        assertEquals("M-" + older, cell(a, newer, R.id.tv_new_code));
        assertEquals("东线", cell(a, newer, R.id.tv_new_mergeBoxLineName));

        a.findViewById(R.id.mBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerScanAddsABoxMergedIntoTheLockedRowsBoxButNotThatBoxItself() throws Exception {
        String locked = box();
        String into = "M-" + locked;
        // This record's merge target is the box that a later scan must not reuse.
        serverScan(locked, into);
        BingXiangActivity a = open();

        String fresh = box();
        a.findViewById(R.id.ly_scan).performClick();
        scan(a, ConfigData.SCAN_QRCODE_REQUEST, fresh);
        assertTrue(Wait.until(() -> row(a, fresh) != null));
        // With no row locked, a new scan gets no merge target.
        assertEquals("", cell(a, fresh, R.id.tv_new_code));

        // A long press on the target cell locks that row. Scanning the locked row's own target box
        // is then refused with the toast.
        row(a, locked).findViewById(R.id.tv_new_code).performLongClick();
        a.findViewById(R.id.ly_scan).performClick();
        scan(a, ConfigData.SCAN_QRCODE_REQUEST, into);
        assertTrue(ShadowToast.showedToast("原标本箱号和新标本箱号不能一样"));

        String joined = box();
        a.findViewById(R.id.ly_scan).performClick();
        scan(a, ConfigData.SCAN_QRCODE_REQUEST, joined);
        assertTrue(Wait.until(() -> row(a, joined) != null));
        // The next scan takes the locked row's target, and its status icon shows.
        assertEquals(into, cell(a, joined, R.id.tv_new_code));
        assertTrue(row(a, joined).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowScanMergesTheRowIntoTheScannedBox() throws Exception {
        String box = box();
        serverScan(box, "");
        BingXiangActivity a = open();
        // The lock icon is hidden while a row has no merge target and appears once it is merged.
        assertEquals(View.GONE, row(a, box).findViewById(R.id.iv_lock).getVisibility());

        String into = box();
        // The row's own scan button uses SCAN_BING_XIANG instead of the header's request code.
        row(a, box).findViewById(R.id.iv_scan).performClick();
        scan(a, ConfigData.SCAN_BING_XIANG, into);
        assertTrue(Wait.until(() -> cell(a, box, R.id.tv_new_code).equals(into)));
        assertEquals("东线", cell(a, box, R.id.tv_new_mergeBoxLineName));
        assertEquals(View.VISIBLE, row(a, box).findViewById(R.id.iv_lock).getVisibility());
    }

    @Test
    public void rowScanAfterTheScreenWasRecreatedAsksForTheRowAgain() throws Exception {
        String box = box();
        serverScan(box, "");
        // The controller is kept so the screen can be recreated later.
        ActivityController<BingXiangActivity> c = Robolectric.buildActivity(BingXiangActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), BingXiangActivity.class).putExtra("type", 60).putExtra("count", 0)).setup();
        assertTrue(Wait.until(() -> row(c.get(), box) != null));
        row(c.get(), box).findViewById(R.id.iv_scan).performClick();
        // The scanner request is captured before recreation, and its result is delivered to the
        // new instance.
        ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();

        // The system rebuilds the screen while the scanner is in front.
        BingXiangActivity a = c.recreate().get();
        assertTrue(Wait.until(() -> row(a, box) != null && text(a, R.id.tv_location).equals("位置：浙江省杭州市")));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("CODE", "no=" + box()));
        shadowOf(Looper.getMainLooper()).idle();
        // The new instance no longer knows which row asked for the scan, so it reports a binding
        // failure.
        assertTrue(ShadowToast.showedToast("数据绑定失败，请重试"));
    }

    @Test
    public void longPressLocksOneRowAndAgainUnlocksItAlsoAfterAReload() throws Exception {
        String first = box();
        String second = box();
        serverScan(first, "M-" + first);
        serverScan(second, "M-" + second);
        BingXiangActivity a = open();

        // Only one row is locked at a time: locking the second row reopens the first.
        row(a, first).findViewById(R.id.iv_lock).performLongClick();
        assertEquals(R.drawable.ic_b_lock_close, lockIcon(a, first));
        row(a, second).findViewById(R.id.tv_new_code).performLongClick();
        assertEquals(R.drawable.ic_b_lock_open, lockIcon(a, first));
        assertEquals(R.drawable.ic_b_lock_close, lockIcon(a, second));

        // A new row on top moves the locked one down; pressing it again still unlocks it.
        String fresh = box();
        // The fresh row on top shifts every position by one. The lock must follow the row itself,
        // since a second long press still unlocks it.
        a.findViewById(R.id.ly_scan).performClick();
        scan(a, ConfigData.SCAN_QRCODE_REQUEST, fresh);
        assertTrue(Wait.until(() -> row(a, fresh) != null));
        assertEquals(R.drawable.ic_b_lock_close, lockIcon(a, second));
        row(a, second).findViewById(R.id.iv_lock).performLongClick();
        assertEquals(R.drawable.ic_b_lock_open, lockIcon(a, second));
    }

    @Test
    public void longPressOnARowDeletesItAfterTheConfirmAndItsLockGoesWithIt() throws Exception {
        String box = box();
        serverScan(box, "M-" + box);
        BingXiangActivity a = open();
        int n = list(a).getAdapter().getItemCount();

        // The row is locked first and then deleted. The fresh scan below gets an empty target,
        // which shows that the lock went with the deleted row.
        row(a, box).findViewById(R.id.iv_lock).performLongClick();
        row(a, box).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> text(a, R.id.tv_status).equals("拼箱(" + (n - 1) + ")")));
        assertNull(row(a, box));
        assertTrue(ShadowToast.showedToast("操作成功"));

        String fresh = box();
        a.findViewById(R.id.ly_scan).performClick();
        scan(a, ConfigData.SCAN_QRCODE_REQUEST, fresh);
        assertTrue(Wait.until(() -> row(a, fresh) != null));
        assertEquals("", cell(a, fresh, R.id.tv_new_code));
    }

    @Test
    public void aSecondDeleteConfirmedAfterTheFirstReloadDeletesItsOwnRow() {
        // second is scanned first, so first is newer and sits above it in the list.
        String first = box(), second = box();
        serverScan(second, "M-" + second);
        serverScan(first, "M-" + first);
        BingXiangActivity a = open();
        int n = list(a).getAdapter().getItemCount();
        row(a, first).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        row(a, second).performLongClick();
        // This dialog is opened before the first delete has reloaded the list, so the rows below
        // first shift up before it is confirmed.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waiting for the reload before confirming makes the confirm act on the shifted list; it
        // must still delete second.
        assertTrue(Wait.until(() -> text(a, R.id.tv_status).equals("拼箱(" + (n - 1) + ")")));
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> text(a, R.id.tv_status).equals("拼箱(" + (n - 2) + ")")));
        // Second is gone, and the count has dropped by exactly two, so no other row was deleted in
        // its place.
        assertNull(row(a, second));
    }
}
