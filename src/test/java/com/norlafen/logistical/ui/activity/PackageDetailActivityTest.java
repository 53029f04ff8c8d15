/*
 * Robolectric tests for the older PackageDetailActivity barcode page, run against link AC9001 and
 * others on the test package server. Codes are put on the server with post("validatePerson")
 * before the page opens, so the page's first list load shows them. open() waits for a given row to
 * appear, and each test then acts through the page's views, a Camera helper or agency picks.
 * Results are checked in the ListView, in qrCodeList, in the toasts and by asking the server
 * again. The helpers come from PackageDetailNewActivityTest, so both pages are driven the same
 * way.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.norlafen.logistical.Camera;
import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.CustListHistoryBean;
import com.norlafen.logistical.volley.HttpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.norlafen.logistical.ui.activity.PackageDetailNewActivityTest.click;
import static com.norlafen.logistical.ui.activity.PackageDetailNewActivityTest.code;
import static com.norlafen.logistical.ui.activity.PackageDetailNewActivityTest.deleteInTurn;
import static com.norlafen.logistical.ui.activity.PackageDetailNewActivityTest.pickAgency;
import static com.norlafen.logistical.ui.activity.PackageDetailNewActivityTest.post;
import static com.norlafen.logistical.ui.activity.PackageDetailNewActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scanned code, deletes, agency changes, the title back and photos on the old barcode page, against link AC9001 of stubs/standin/data.json. */
@RunWith(StandInRunner.class)
public class PackageDetailActivityTest {

    @Before
    public void login() {
        // Each test starts logged in, since the page's requests need the logged-in user.
        Session.login();
    }

    /** The old page of link AC9001, its list loaded with {@code shown} in it. */
    private static PackageDetailActivity open(String shown) {
        // The intent holds customer C2001 and package P9001 for link AC9001; the wait makes sure
        // the first list reply has been shown before the test acts.
        PackageDetailActivity page = Robolectric.buildActivity(PackageDetailActivity.class,
                PackageDetailNewActivityTest.open(PackageDetailActivity.class, "AC9001", "P9001", "C2001")).setup().get();
        assertTrue(Wait.until(() -> row(page.findViewById(R.id.lv_code), shown) != null));
        return page;
    }

    @Test
    public void scannedCodeGoesOnTop() throws Exception {
        // Fresh codes from code() keep tests apart on the shared server, which keeps earlier
        // tests' codes.
        String a = code(), b = code();
        post("validatePerson", "{\"personNos\":\"" + a + "\",\"applyCustId\":\"AC9001\"}");
        PackageDetailActivity page = open(a);
        click(page, R.id.iv_scan_2);
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        // The scan button starts the scanner for a result with SCAN_QRCODE_REQUEST; Camera.scan
        // then feeds code b back as that result.
        assertEquals(ConfigData.SCAN_QRCODE_REQUEST, scan.requestCode);
        Camera.scan(page, scan.intent, b);
        assertTrue(Wait.until(() -> row(page.findViewById(R.id.lv_code), b) != null));
        // A scanned code is inserted at index 0 of qrCodeList, ahead of the code that was already
        // listed.
        assertEquals(b, page.qrCodeList.get(0).getPersonNo());
    }

    @Test
    public void longPressedCodeIsDeletedAfterTheConfirm() throws Exception {
        String d = code();
        post("validatePerson", "{\"personNos\":\"" + d + "\",\"applyCustId\":\"AC9001\"}");
        ListView lv = open(d).findViewById(R.id.lv_code);
        // A long press on the code number opens the delete confirm; the server list is asked
        // afterwards to check that the delete was really sent.
        row(lv, d).findViewById(R.id.tv_qrcode_number).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> row(lv, d) == null));
        assertFalse(post("getPersonListByCustId", "{\"applyCustId\":\"AC9001\"}").contains(d));
    }

    @Test
    public void twoCodesConfirmedBeforeTheFirstReplyAreBothDeleted() throws Exception {
        String c = code(), a = code(), b = code();
        post("validatePerson", "{\"personNos\":\"" + c + "," + a + "," + b + "\",\"applyCustId\":\"AC9001\"}");
        ListView lv = open(b).findViewById(R.id.lv_code);
        // deleteInTurn confirms b and then a, each only after the server has dropped the one
        // before; both rows must go while c stays.
        deleteInTurn(lv, b, a);
        assertTrue(Wait.until(() -> row(lv, a) == null && row(lv, b) == null));
        assertTrue(row(lv, c) != null);
    }

    @Test
    public void secondAgencyChangeMovesTheLinkAgain() throws Exception {
        String c = code();
        post("validatePerson", "{\"personNos\":\"" + c + "\",\"applyCustId\":\"AC9002\"}");
        // History entries let pickAgency find C2002 and C2003 in the agency search list.
        DbHelperMgr.getInstance().addCustListHistory(new CustListHistoryBean("", "C2002", "城西中心诊所", "0", "CUST-2002"));
        DbHelperMgr.getInstance().addCustListHistory(new CustListHistoryBean("", "C2003", "南湖妇幼保健院", "0", "CUST-2003"));
        PackageDetailActivity page = Robolectric.buildActivity(PackageDetailActivity.class,
                PackageDetailNewActivityTest.open(PackageDetailActivity.class, "AC9002", "P9002", "C2001")).setup().get();
        assertTrue(Wait.until(() -> row(page.findViewById(R.id.lv_code), c) != null));
        pickAgency(page, "C2002");
        // The server's customer list for package P9002 is polled until the first change shows,
        // before the second change is made.
        assertTrue(Wait.until(() -> post("getCustListByApplyIdV2", "{\"applyId\":\"P9002\"}").contains("C2002")));
        pickAgency(page, "C2003");
        assertTrue(Wait.until(() -> post("getCustListByApplyIdV2", "{\"applyId\":\"P9002\"}").contains("C2003")));
        // No failure toast may appear for the second change.
        assertFalse(ShadowToast.showedToast("修改机构失败"));
    }

    @Test
    public void titleBackReturnsTheCount() throws Exception {
        String c = code();
        post("validatePerson", "{\"personNos\":\"" + c + "\",\"applyCustId\":\"AC9001\"}");
        PackageDetailActivity page = open(c);
        click(page, R.id.mBack);
        assertTrue(page.isFinishing());
        // The back button's result carries add_code_count, which equals the number of codes listed
        // at that moment.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(page.qrCodeList.size(), shadowOf(page).getResultIntent().getIntExtra("add_code_count", -1));
    }

    @Test
    public void assayPhotoStaysWithItsCodeWhenACodeIsAddedOnTop() throws Exception {
        String a = code(), b = code();
        post("validatePerson", "{\"personNos\":\"" + a + "\",\"applyCustId\":\"AC9001\"}");
        PackageDetailActivity page = open(a);
        ListView lv = page.findViewById(R.id.lv_code);
        Camera.install();
        row(lv, a).findViewById(R.id.iv_assay_img).performClick();
        // Camera.shoot answers the pending assay-photo request and returns the photo's file name,
        // which is then looked for on the row.
        String name = Camera.shoot(page, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        assertTrue(Wait.until(() -> ShadowToast.showedToast("照片上传成功")));
        // Within the second before the row is marked, a new code goes on top.
        ((EditText) page.findViewById(R.id.et_code)).setText(b);
        click(page, R.id.iv_addcode_1);
        assertTrue(Wait.until(() -> row(lv, b) != null));
        // One second of looper time runs the delayed marking of the photo's row after b has been
        // inserted above it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(b, page.qrCodeList.get(0).getPersonNo());
        // The photo stays with a, now at index 1, and does not move to the new top row b.
        assertEquals(name, page.qrCodeList.get(1).getAssayImgSrc());
        assertNull(page.qrCodeList.get(0).getAssayImgSrc());
    }

    @Test
    public void totalPhotoTakenBeforeAnAssayUploadIsStillSent() throws Exception {
        String a = code(), b = code();
        post("validatePerson", "{\"personNos\":\"" + a + "," + b + "\",\"applyCustId\":\"AC9001\"}");
        PackageDetailActivity page = open(a);
        ListView lv = page.findViewById(R.id.lv_code);
        Camera.install();
        click(page, R.id.bt_take_photo);
        // The group photo is taken first and the assay photo of row a after it; confirming the
        // group photo afterwards must still send it.
        String total = Camera.shoot(page, ConfigData.TAKE_TOTAL_PHOTO_REQUEST);
        row(lv, a).findViewById(R.id.iv_assay_img).performClick();
        Camera.shoot(page, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        assertTrue(Wait.until(() -> ShadowToast.showedToast("照片上传成功")));
        click(page, R.id.bt_confrim_photo);
        // The server's V1 list for the link must contain the group photo's file name.
        assertTrue(Wait.until(() -> post("getPersonListByCustIdV1", "{\"applyCustId\":\"AC9001\"}").contains(total)));
    }

    @Test
    public void failedListRequestClosesTheLoadingDialog() {
        String server = HttpManager.ROOT_HOST_NAME;
        // Port 1 on the loopback address refuses connections, so the list request fails at once;
        // ROOT_HOST_NAME is static, so the finally block restores it for later tests.
        HttpManager.ROOT_HOST_NAME = "http://127.0.0.1:1/";
        try {
            PackageDetailActivity page = Robolectric.buildActivity(PackageDetailActivity.class,
                    PackageDetailNewActivityTest.open(PackageDetailActivity.class, "AC9001", "P9001", "C2001")).setup().get();
            assertTrue(Wait.until(() -> ShadowToast.showedToast(page.getString(R.string.http_error))));
            // After the error toast the loading dialog must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            HttpManager.ROOT_HOST_NAME = server;
        }
    }
}
