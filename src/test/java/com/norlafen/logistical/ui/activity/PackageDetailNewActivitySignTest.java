/*
 * Robolectric tests for signing for a box from the title button of PackageDetailNewActivity as a
 * logistics user. The setup grants the permissions, turns GPS on and logs in, and position() sets
 * or clears system properties that give a location fix. open() builds the screen from a CustList
 * intent, sign clicks start CaptureActivity, and scan() types a code into that scanner's form and
 * submits it. Results show as toasts, popups, the sign icon's drawable, the local sign record and
 * server queries, made directly through StandIn and PackageDetailNewActivityTest.post.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandIn;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.CustListHistoryBean;
import com.norlafen.logistical.bean.QianshouSignBean;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing for a box from the package screen's title button, and its long-press menu. */
@RunWith(StandInRunner.class)
public class PackageDetailNewActivitySignTest {

    /**
     * Counter added to the nano time in fresh(), so two ids made in the same nanosecond still
     * differ.
     */
    private static int ids;

    /**
     * Ids unique across tests, because the shared server keeps packages, links and boxes from
     * earlier tests.
     */
    private static String fresh(String prefix) {
        return prefix + System.nanoTime() + (ids++);
    }

    @Before
    public void loggedInAsALogisticsUser() {
        Session.login();
        // The sign button behaviour under test belongs to the logistics user type, so it is set
        // before any screen opens.
        SharedPreferencesUtils.saveUserType(SharedPreferencesUtils.getLogisticsPerson());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // GPS is on by default; the first test turns it off to reach the location-settings path.
        gps(true);
    }

    @After
    public void noPosition() {
        // The position properties are cleared after each test, so every test starts without a
        // location fix unless it calls position(true).
        position(false);
    }

    private static void gps(boolean on) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * With these properties set the sign succeeds, and without them it is refused with the
     * no-location popup, as the tests below show.
     */
    private static void position(boolean set) {
        if (set) {
            System.setProperty("location.latitude", "30.27");
            System.setProperty("location.longitude", "120.15");
            System.setProperty("location.address", "中国浙江省杭州市");
        } else {
            System.clearProperty("location.latitude");
            System.clearProperty("location.longitude");
            System.clearProperty("location.address");
        }
    }

    /** Opened as SelectAgencyActivity opens it, for customer {@code custId} of package {@code packageId}. */
    private static PackageDetailNewActivity open(String packageId, String custId) {
        return open(packageId, fresh("AC"), custId);
    }

    private static PackageDetailNewActivity open(String packageId, String link, String custId) {
        PackageDetailNewActivity a = Robolectric.buildActivity(PackageDetailNewActivity.class, intent(packageId, link, custId)).setup().get();
        // Idling the main looper runs work the screen posted during start-up before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The CustList travels in a Bundle under agency_info, and the package id is a separate extra.
     */
    private static Intent intent(String packageId, String link, String custId) {
        CustList cust = new CustList();
        cust.setApplyCusId(link);
        cust.setCustId(custId);
        cust.setCustName("城东社区医院");
        Bundle b = new Bundle();
        b.putSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, cust);
        return new Intent(RuntimeEnvironment.getApplication(), PackageDetailNewActivity.class)
                .putExtra("agency_info", b).putExtra("packageId", packageId);
    }

    /** The link of customer C2001 to a new package {@code packageId} on the server. */
    private static String link(String packageId) {
        // addCustToApply answers with the new link id in errData.applyCustId, which is read out
        // and returned.
        return JsonParser.parseString(PackageDetailNewActivityTest.post("addCustToApply", "{\"applyId\":\"" + packageId
                + "\",\"custId\":\"C2001\",\"userId\":\"U1001\"}")).getAsJsonObject().getAsJsonObject("errData").get("applyCustId").getAsString();
    }

    /** Customer C2002, in no package yet, picked for the screen from the agency history. */
    private static void switchToC2002(PackageDetailNewActivity a) {
        // The history entry is needed because pickAgency only picks from the agency history list.
        DbHelperMgr.getInstance().addCustListHistory(new CustListHistoryBean("", "C2002", "城西中心诊所", "0", "CUST-2002"));
        PackageDetailNewActivityTest.pickAgency(a, "C2002");
        // The pick is applied asynchronously, so the screen's custId field is polled until it
        // changes.
        assertTrue(Wait.until(() -> "C2002".equals(a.custId)));
    }

    /** The scanner the activity started, in listener mode {@code statistics}, reading {@code code}. */
    private static void scan(Activity from, int statistics, String code) {
        // Checks that the sign started CaptureActivity with the expected key_scanner_statistics
        // mode, then builds that scanner from the same intent.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(statistics, started.getIntExtra("key_scanner_statistics", 0));
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // The scanner form is the first child of the content view, holding an EditText at index 0
        // and a submit view at index 1; submitting finishes the scanner.
        ViewGroup form = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        assertTrue(c.isFinishing());
    }

    private static ImageView signButton(Activity a) {
        return a.findViewById(R.id.iv_qian_btn);
    }

    /** A long press by touch: down, held past the long-press timeout, up. */
    private static void longPress(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the looper past the long-press timeout, with 200 ms to spare, lets the pending
        // long-press callback fire before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A box scanned by another device at {@code status}. */
    private static void serverScan(String box, String status) {
        // StandIn.logistics posts the scan as operator U1002 straight to the server, so the app's
        // own state is not touched.
        StandIn.logistics("app!scan.action", "{\"operator\":\"U1002\",\"boxNumber\":\"" + box + "\",\"status\":\""
                + status + "\",\"address\":\"杭州\",\"lat\":\"30\",\"pre\":\"120\"}");
    }

    @Test
    public void signingPostsTheBoxAndABoxMovedOnMakesANewPackageFromTheNextScan() throws Exception {
        position(true);
        // With GPS off, opening the screen starts the location settings for a result instead of
        // locating.
        gps(false);
        String pkg = fresh("P");
        PackageDetailNewActivity a = open(pkg, "C2001");
        // GPS off: the location settings open; coming back starts locating.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        gps(true);
        // A cancelled result is enough: on its return the screen finds GPS on and starts locating.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);

        String box = fresh("B");
        signButton(a).performClick();
        // Mode 3 is what a plain tap on the sign button passes to the scanner.
        scan(a, 3, "x=" + box);
        assertTrue(Wait.until(() -> ShadowToast.showedToast("揽收成功")));
        int icon = shadowOf(signButton(a).getDrawable()).getCreatedFromResId();
        // A second and a half of real time plus an idle runs any pending blink step; an unchanged
        // drawable shows the blinking stopped after the sign.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no longer blinking", icon, shadowOf(signButton(a).getDrawable()).getCreatedFromResId());

        // The box is consigned elsewhere; the package's next customer re-posts it and is told so.
        serverScan(box, "20");
        // A second customer, C2003, is linked to the same package on the server, and the screen
        // opened below is for this new link.
        String link = JsonParser.parseString(PackageDetailNewActivityTest.post("addCustToApply", "{\"applyId\":\"" + pkg
                + "\",\"custId\":\"C2003\",\"userId\":\"U1001\"}")).getAsJsonObject().getAsJsonObject("errData").get("applyCustId").getAsString();
        String code = PackageDetailNewActivityTest.code();
        PackageDetailNewActivityTest.post("validatePerson", "{\"applyCustId\":\"" + link + "\",\"personNos\":\"" + code + "\"}");
        // A project and a photo are stored for the code so its row has both when the screen opens.
        PackageDetailNewActivityTest.post("addItemListv1?userId=U1001", "{\"paramJson\":{\"data\":[{\"testItemId\":\"T01\",\"name\":\"血常规\",\"toOrgId\":\"O1\",\"barcode\":\""
                + code + "\",\"orgId\":\"C2003\"}]}}");
        PackageDetailNewActivityTest.post("saveImg", "{\"personNos\":\"" + code + "\",\"imgType\":\"A\",\"imgSrc\":\"a.jpg\"}");
        PackageDetailNewActivity next = open(pkg, link, "C2003");
        signButton(next).performClick();
        assertTrue(Wait.until(() -> popup() != null && popup().isShowing()));
        assertEquals("该包裹已经完成托运操作，请重新扫描新的标本箱！",
                ((TextView) popup().getContentView().findViewById(R.id.content)).getText().toString());
        popup().getContentView().findViewById(R.id.ok).performClick();
        // After the popup is confirmed the scanner opens in mode 4, and that scan creates the new
        // package.
        scan(next, 4, "x=" + fresh("B"));
        assertTrue(Wait.until(() -> ShadowToast.showedToast("新包裹已创建，签到成功！")));
        // A lock set in the new package gives its projects to the next code added there.
        ListView lv = next.findViewById(R.id.lv_code);
        // The long press is made past the repeat-tap guard so it is not ignored.
        Wait.pastClickGuard();
        PackageDetailNewActivityTest.row(lv, code).findViewById(R.id.iv_project).performLongClick();
        assertEquals("已锁定项目", ShadowToast.getTextOfLatestToast());
        String added = PackageDetailNewActivityTest.code();
        ((EditText) next.findViewById(R.id.et_code)).setText(added);
        PackageDetailNewActivityTest.click(next, R.id.iv_addcode_1);
        assertTrue(Wait.until(() -> PackageDetailNewActivityTest.row(lv, added) != null));
        // The server's item list for the added code must contain the locked project, proving the
        // lock was applied to the new code.
        assertTrue(PackageDetailNewActivityTest.post("getItemPageByBarcode", "{\"barcode\":\"" + added
                + "\",\"pageNum\":1,\"pageSize\":15}").contains("血常规"));
        // The added code has no photo, which would block leaving: it is deleted again.
        PackageDetailNewActivityTest.row(lv, added).findViewById(R.id.tv_qrcode_number).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> PackageDetailNewActivityTest.row(lv, added) == null));
        // An upload still waits: leaving asks first, and still hands on the new package.
        DbHelperMgr.getInstance().addImageUpBean(new ImageUpBean("ac", fresh("C"), ImageUpBean.UpStatus.FAIL.getCode(),
                "1.jpg", PhotoUpload.TYPE_TOTAL));
        next.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored upload rows are removed so later tests do not find them waiting.
        DbHelperMgr.getInstance().deleteImageUpBean(DbHelperMgr.getInstance().getNotSuccessList());
        // The result handed back carries the id of the new package.
        assertNotNull(shadowOf(next).getResultIntent().getStringExtra("new_apply_id"));
    }

    @Test
    public void withoutAPositionTheSignIsRefusedAndTheDialogLocatesAgain() {
        PackageDetailNewActivity a = open(fresh("P"), "C2001");
        signButton(a).performClick();
        scan(a, 3, "x=" + fresh("B"));
        // The scan is refused with the no-location popup, since position() is not set in this
        // test.
        assertTrue(Wait.until(() -> popup() != null && popup().isShowing()));
        assertEquals("当前位置无法定位，请稍后重试？",
                ((TextView) popup().getContentView().findViewById(R.id.content)).getText().toString());
        position(true);
        // Setting the position before confirming means that locating again from the popup finds
        // it, and the next sign succeeds.
        popup().getContentView().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        signButton(a).performClick();
        scan(a, 3, "x=" + fresh("B"));
        assertTrue(Wait.until(() -> ShadowToast.showedToast("揽收成功")));
    }

    @Test
    public void longPressMenuScansAgainOrOpensTheDaysPickupList() {
        position(true);
        PackageDetailNewActivity a = open(fresh("P"), "C2001");
        longPress(signButton(a));
        assertTrue(popup().isShowing());
        // The long press shows only the menu; it must not also fire the tap that opens the
        // scanner.
        assertNull("nothing else started", shadowOf(a).peekNextStartedActivity());
        popup().getContentView().findViewById(R.id.popup_again_scan_btn).performClick();
        // The menu's scan-again entry passes mode 5 to the scanner.
        scan(a, 5, "x=" + fresh("B"));
        assertTrue(Wait.until(() -> ShadowToast.showedToast("揽收成功")));

        longPress(signButton(a));
        popup().getContentView().findViewById(R.id.popup_look_qian_list_btn).performClick();
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanBoxActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(10, list.getIntExtra("type", 0));
        // The pickup list opens with type 10 and a positive count, since a box was signed just
        // before.
        assertTrue(list.getIntExtra("count", 0) > 0);
    }

    @Test
    public void afterOneCustomerIsSignedTheNextUnsignedOneCanBeSigned() {
        position(true);
        String pkg = fresh("P");
        // link(pkg) makes a real server link for C2001, so the screen works on a package that
        // exists on the server.
        PackageDetailNewActivity a = open(pkg, link(pkg), "C2001");
        signButton(a).performClick();
        scan(a, 3, "x=" + fresh("B"));
        assertTrue(Wait.until(() -> ShadowToast.showedToast("揽收成功")));

        // The package's box is posted again for the next customer.
        switchToC2002(a);
        signButton(a).performClick();
        // The local sign record for the same package and customer C2002 shows that switching
        // customers posted the box again.
        assertTrue(Wait.until(() -> DbHelperMgr.getInstance().getQianshouSign(new QianshouSignBean(pkg, "C2002")) != null));
    }

    @Test
    public void switchingBetweenUnsignedCustomersLeavesNoBlinkAfterClosing() throws Exception {
        String pkg = fresh("P");
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // below.
        ActivityController<PackageDetailNewActivity> c = Robolectric.buildActivity(PackageDetailNewActivity.class,
                intent(pkg, link(pkg), "C2001")).setup();
        PackageDetailNewActivity a = c.get();
        switchToC2002(a);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        int icon = shadowOf(signButton(a).getDrawable()).getCreatedFromResId();
        // Five half-second checks, two and a half seconds in all, must find the sign icon
        // unchanged after destroy, so no blink timer keeps running.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no longer blinking", icon, shadowOf(signButton(a).getDrawable()).getCreatedFromResId());
        }
    }
}
