/*
 * Robolectric tests for PackageDetailNewActivity's barcode list, and shared helpers that
 * PackageDetailActivityTest and the sign tests import. code() makes barcodes not used in earlier
 * runs, post() sends a request straight to the package server through StandIn, and open() builds
 * the intent that both detail pages read. row() finds a code's row after forcing a layout, and
 * pickAgency(), click() and deleteInTurn() act on a screen the way a user would. The tests put
 * codes, locks and failed uploads on the server or in DbHelperMgr first, open the page, act on it
 * and check the rows, toasts, results and server state.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.norlafen.logistical.Camera;
import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandIn;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.CustListHistoryBean;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.LockBean;
import com.norlafen.logistical.bean.PhotoUpload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The New barcode page, against links AC9001-AC9003 of stubs/standin/data.json. */
@RunWith(StandInRunner.class)
public class PackageDetailNewActivityTest {

    /**
     * The seed is the milliseconds mod 10^9, times 10, so it has at most ten digits and starts at
     * a different value in each run; for example, 123456789 becomes 1234567890.
     */
    private static long next = System.currentTimeMillis() % 1000000000L * 10;

    /** A 12-digit barcode ending "00" that no earlier test has used. */
    static String code() {
        // With the counter at 1234567890 this returns "123456789000"; each call takes the next
        // value, so the next code is 123456789100, exactly 100 higher.
        return String.format("%010d00", next++);
    }

    /** POSTs {@code body} to the stand-in package server's {@code name}; the reply as text. */
    static String post(String name, String body) {
        return StandIn.pack(name, body);
    }

    /**
     * The screen is named by class so the same intent serves both detail pages; applyId goes in as
     * the packageId extra.
     */
    static Intent open(Class<?> screen, String applyCustId, String applyId, String custId) {
        CustList cust = new CustList();
        cust.setCustId(custId);
        cust.setCustName("城东社区医院");
        cust.setApplyCusId(applyCustId);
        Bundle b = new Bundle();
        b.putSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, cust);
        return new Intent().setClassName("com.norlafen.logistical", screen.getName())
                .putExtra("agency_info", b).putExtra("packageId", applyId);
    }

    /** The shown row of code {@code personNo}, or null. */
    static View row(ListView lv, String personNo) {
        // A layout of 100000 pixels in height makes the ListView create a child for every row, so
        // the search below also sees rows that would be off screen.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 100000);
        // Row children are searched by the text of their code number, and rows without that view
        // are skipped.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView no = lv.getChildAt(i).findViewById(R.id.tv_qrcode_number);
            if (no != null && no.getText().toString().equals(personNo)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    /** Customer {@code custId} picked from the agency history that the page's agency name opens. */
    static void pickAgency(Activity page, String custId) {
        // Tapping the agency name starts SearchAgencyActivity for a result; it is built from that
        // same intent so its result can be fed back.
        click(page, R.id.tv_agency_name);
        ShadowActivity.IntentForResult search = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ConfigData.SEARCH_AGENCY_REQUEST, search.requestCode);
        SearchAgencyActivity agencies = Robolectric.buildActivity(SearchAgencyActivity.class, search.intent).setup().get();
        ListView history = agencies.findViewById(R.id.lv_search_agencys_history);
        // Every history row with a matching custId is clicked; with no match nothing is clicked,
        // and whatever result the search screen holds is passed back anyway.
        for (int i = 0; i < agencies.agencyListHistory.size(); i++) {
            if (agencies.agencyListHistory.get(i).getCustId().equals(custId)) {
                shadowOf(history).performItemClick(i);
            }
        }
        // The search screen's result is handed to the page as the answer to its request.
        shadowOf(page).receiveResult(search.intent, shadowOf(agencies).getResultCode(), shadowOf(agencies).getResultIntent());
    }

    /** A tap past the repeat-tap guard. */
    static void click(Activity screen, int id) {
        // Taps that come too soon after the one before are ignored, so each tap first waits past
        // that guard.
        Wait.pastClickGuard();
        screen.findViewById(id).performClick();
    }

    /**
     * Codes {@code codes} of link AC9001 long-pressed and confirmed one after another; each waits until the
     * server has deleted it without running the main looper, so the page's replies stay queued in order.
     */
    static void deleteInTurn(ListView lv, String... codes) throws InterruptedException {
        for (String code : codes) {
            row(lv, code).findViewById(R.id.tv_qrcode_number).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The server is asked every 20 ms, up to 500 times (about 10 s), until the code is
            // gone; Thread.sleep does not run the main looper, so the page's replies stay queued.
            for (int i = 0; i < 500 && post("getPersonListByCustId", "{\"applyCustId\":\"AC9001\"}").contains(code); i++) {
                Thread.sleep(20);
            }
        }
    }

    @Before
    public void login() {
        Session.login();
    }

    @Test
    public void listMarksFailedUploadsAndLocks() throws Exception {
        String a = code(), b = code(), c = code();
        post("validatePerson", "{\"personNos\":\"" + a + "," + b + "," + c + "\",\"applyCustId\":\"AC9001\"}");
        // Code a gets a failed upload, b a lock and c nothing, and each row's icon shows that
        // state.
        DbHelperMgr.getInstance().addImageUpBean(new ImageUpBean("AC9001", a, ImageUpBean.UpStatus.FAIL.getCode(), "x.jpg", PhotoUpload.TYPE_ASSAY));
        DbHelperMgr.getInstance().addLock(new LockBean("C2001", "P9001", b, "U1001"));

        PackageDetailNewActivity page = Robolectric.buildActivity(PackageDetailNewActivity.class,
                open(PackageDetailNewActivity.class, "AC9001", "P9001", "C2001")).setup().get();
        ListView lv = page.findViewById(R.id.lv_code);
        assertTrue(Wait.until(() -> row(lv, a) != null));
        assertEquals(R.drawable.ic_up_fail, shadowOf(((ImageView) row(lv, a).findViewById(R.id.iv_check_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_lock, shadowOf(((ImageView) row(lv, b).findViewById(R.id.iv_project)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_camera, shadowOf(((ImageView) row(lv, c).findViewById(R.id.iv_check_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void typedGeneratedAndListedCodesGoOnTopWithTheirToasts() throws Exception {
        String used = code(), a = code();
        // Skipping five counter values keeps later code() calls clear of a+100 and a+200, the
        // codes the generate button makes below.
        next += 5;
        post("validatePerson", "{\"personNos\":\"" + used + "\",\"applyCustId\":\"AC9001\"}");
        PackageDetailNewActivity page = Robolectric.buildActivity(PackageDetailNewActivity.class,
                open(PackageDetailNewActivity.class, "AC9001", "P9001", "C2001")).setup().get();
        ListView lv = page.findViewById(R.id.lv_code);
        EditText et = page.findViewById(R.id.et_code);
        assertTrue(Wait.until(() -> row(lv, used) != null));

        // Five digits are refused with the wrong-barcode toast, and nothing is added.
        et.setText("12345");
        click(page, R.id.iv_addcode_1);
        assertEquals("请录入正确条码号", ShadowToast.getTextOfLatestToast());

        et.setText(a);
        click(page, R.id.iv_addcode_1);
        assertTrue(Wait.until(() -> row(lv, a) != null));
        // A code that is added clears the input field.
        assertEquals("", et.getText().toString());

        ((Spinner) page.findViewById(R.id.sp_add)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(page, R.id.bt_add_code);
        String a1 = String.format("%012d", Long.parseLong(a) + 100), a2 = String.format("%012d", Long.parseLong(a) + 200);
        assertTrue(Wait.until(() -> row(lv, a2) != null && row(lv, a1) != null));
        assertEquals(a2, page.qrCodeList.get(0).getPersonNo());

        String b = code();
        // In a comma list the code already used and the malformed entry are left out, b is added,
        // and the toast counts the one code already in use.
        et.setText(used + ",bad," + b);
        click(page, R.id.iv_addcode_2);
        assertTrue(Wait.until(() -> row(lv, b) != null));
        assertEquals("您添加的条码有1条已被使用！", ShadowToast.getTextOfLatestToast());

        et.setText(b);
        // Adding b again gives the duplicate toast after the check round trip, so that toast is
        // polled for.
        click(page, R.id.iv_addcode_1);
        assertTrue(Wait.until(() -> "条码重复，请重新录入".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void twoCodesConfirmedBeforeTheFirstReplyAreBothDeleted() throws Exception {
        String c = code(), a = code(), b = code();
        post("validatePerson", "{\"personNos\":\"" + c + "," + a + "," + b + "\",\"applyCustId\":\"AC9001\"}");
        PackageDetailNewActivity page = Robolectric.buildActivity(PackageDetailNewActivity.class,
                open(PackageDetailNewActivity.class, "AC9001", "P9001", "C2001")).setup().get();
        ListView lv = page.findViewById(R.id.lv_code);
        assertTrue(Wait.until(() -> row(lv, b) != null));
        deleteInTurn(lv, b, a);
        assertTrue(Wait.until(() -> row(lv, a) == null && row(lv, b) == null));
        assertTrue(row(lv, c) != null);
    }

    @Test
    public void anotherAgencyTakesTheLinkAndTheListReloads() throws Exception {
        String x = code();
        post("validatePerson", "{\"personNos\":\"" + x + "\",\"applyCustId\":\"AC9003\"}");
        // The lock is stored for customer C2003, while the page opens as C2001, so the row first
        // shows the add-project icon.
        DbHelperMgr.getInstance().addLock(new LockBean("C2003", "P9003", x, "U1001"));
        DbHelperMgr.getInstance().addCustListHistory(new CustListHistoryBean("", "C2003", "南湖妇幼保健院", "0", "CUST-2003"));
        PackageDetailNewActivity page = Robolectric.buildActivity(PackageDetailNewActivity.class,
                open(PackageDetailNewActivity.class, "AC9003", "P9003", "C2001")).setup().get();
        ListView lv = page.findViewById(R.id.lv_code);
        assertTrue(Wait.until(() -> row(lv, x) != null));
        assertEquals(R.drawable.ic_project_add, shadowOf(((ImageView) row(lv, x).findViewById(R.id.iv_project)).getDrawable()).getCreatedFromResId());

        pickAgency(page, "C2003");
        assertEquals("南湖妇幼保健院", ((TextView) page.findViewById(R.id.tv_agency_name)).getText().toString());
        // After the switch to C2003 the list reloads and the row shows the lock icon; the drawable
        // is checked for null first because it can be briefly unset during the reload.
        assertTrue(Wait.until(() -> row(lv, x) != null && ((ImageView) row(lv, x).findViewById(R.id.iv_project)).getDrawable() != null
                && shadowOf(((ImageView) row(lv, x).findViewById(R.id.iv_project)).getDrawable()).getCreatedFromResId() == R.drawable.ic_lock));
    }

    @Test
    public void leavingNeedsPhotosAsksWhileUploadsWaitAndReturnsTheCount() throws Exception {
        String y = code();
        post("validatePerson", "{\"personNos\":\"" + y + "\",\"applyCustId\":\"AC9002\"}");
        // Failed uploads left by earlier tests are removed so the first back shows only the
        // missing-photo prompt.
        DbHelperMgr.getInstance().deleteImageUpBean(DbHelperMgr.getInstance().getNotSuccessList());
        PackageDetailNewActivity page = Robolectric.buildActivity(PackageDetailNewActivity.class,
                open(PackageDetailNewActivity.class, "AC9002", "P9002", "C2001")).setup().get();
        ListView lv = page.findViewById(R.id.lv_code);
        assertTrue(Wait.until(() -> row(lv, y) != null));
        int count = page.qrCodeList.size();

        click(page, R.id.mBack);
        // Leaving with a code that has no photo shows the missing-photo prompt, and the page stays
        // open.
        assertEquals("存在没有拍照的条码，请确认！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(page.isFinishing());

        Camera.install();
        for (int i = 0; i < count; i++) {
            // The rows are populated again before each tap, because the list is redrawn after
            // every photo.
            shadowOf(lv).populateItems();
            lv.getChildAt(i + 1).findViewById(R.id.iv_check_img).performClick();
            Camera.shoot(page, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        }
        assertTrue(Wait.until(() -> page.qrCodeList.stream().allMatch(info -> info.getAssayImgSrc() != null
                && !info.getAssayImgSrc().isEmpty())));
        // The photo's own upload ends first: its success clears the stored rows of its code, the failed
        // one added below too.
        assertTrue(Wait.until(() -> ShadowToast.showedToast("照片上传成功")));
        // The failed row is added only after the success toast, so the photo's own success does
        // not clear it and the second back finds an upload still waiting.
        DbHelperMgr.getInstance().addImageUpBean(new ImageUpBean("AC9002", y, ImageUpBean.UpStatus.FAIL.getCode(), "y.jpg", PhotoUpload.TYPE_ASSAY));
        click(page, R.id.mBack);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有医院拍照的申请单图片上传还没全部完成！", shadowOf(ask).getMessage().toString());
        // Confirming the prompt leaves anyway, with RESULT_OK and the count taken before the
        // photos.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(count, shadowOf(page).getResultIntent().getIntExtra("add_code_count", -1));
    }

    /** The screen of AC9001 with code {@code g} listed and the group photo's camera started. */
    private static PackageDetailNewActivity groupPhotoOf(String g) {
        post("validatePerson", "{\"personNos\":\"" + g + "\",\"applyCustId\":\"AC9001\"}");
        PackageDetailNewActivity page = Robolectric.buildActivity(PackageDetailNewActivity.class,
                open(PackageDetailNewActivity.class, "AC9001", "P9001", "C2001")).setup().get();
        ListView lv = page.findViewById(R.id.lv_code);
        assertTrue(Wait.until(() -> row(lv, g) != null));
        Camera.install();
        // The group photo button starts the camera that the caller's Camera.shoot then answers.
        page.findViewById(R.id.bt_take_photo).performClick();
        return page;
    }

    @Test
    public void groupPhotoTakenAgainWhileTheFirstUploadsLeavesTheSentPhotoOnTheRow() throws Exception {
        String g = code();
        PackageDetailNewActivity page = groupPhotoOf(g);
        String sent = Camera.shoot(page, ConfigData.TAKE_TOTAL_PHOTO_REQUEST);
        page.findViewById(R.id.bt_confrim_photo).performClick();
        // The next frame, while the upload still runs, another group photo is started.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.bt_take_photo).performClick();
        assertTrue(Wait.until(() -> ShadowToast.showedToast("照片上传成功")));
        // The row keeps the file that was sent, not a file from the second, unfinished photo.
        assertEquals(sent, page.qrCodeList.stream().filter(info -> info.getPersonNo().equals(g)).findFirst().get().getTotalImgSrc());
    }

    @Test
    public void codeAddedWhileTheGroupPhotoUploadsGetsNoGroupPhoto() throws Exception {
        String g = code(), late = code();
        PackageDetailNewActivity page = groupPhotoOf(g);
        ListView lv = page.findViewById(R.id.lv_code);
        Camera.shoot(page, ConfigData.TAKE_TOTAL_PHOTO_REQUEST);
        ((EditText) page.findViewById(R.id.et_code)).setText(late);
        click(page, R.id.iv_addcode_1);
        // Confirmed in the same frame, before the added code is in the list.
        page.onClick(page.findViewById(R.id.bt_confrim_photo));
        assertTrue(Wait.until(() -> ShadowToast.showedToast("照片上传成功") && row(lv, late) != null));
        // A code that arrives after the confirm gets no group photo, so its total image stays
        // empty.
        assertTrue(TextUtils.isEmpty(page.qrCodeList.stream().filter(info -> info.getPersonNo().equals(late)).findFirst().get().getTotalImgSrc()));
    }
}
