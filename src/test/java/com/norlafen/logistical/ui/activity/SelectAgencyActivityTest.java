/*
 * Tests SelectAgencyActivity, which lists the agencies linked to a package id, against the server
 * reached through StandIn.pack. post sends a JSON body to a named endpoint, and link uses
 * addCustToApply to attach an agency to a package for user U1001. open starts the screen with the
 * id extra and waits for its loading dialog to close, so each test begins with the list fetched.
 * Taps that start another screen are preceded by Wait.pastClickGuard. The list puts the most
 * recently linked agency first, which the position-based helpers rely on.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlafen.logistical.Camera;
import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandIn;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.CustList;
import com.norlafen.logistical.bean.LanJianRecordBean;
import com.norlafen.logistical.volley.HttpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agencies of a package, each test on a package id of its own. */
@RunWith(StandInRunner.class)
public class SelectAgencyActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh package id and sees
     * only its own links.
     */
    private final String applyId = "AP" + System.nanoTime();

    @Before
    public void login() {
        Session.login();
    }

    /** POSTs body to the stand-in package server's endpoint name. */
    private static JsonObject post(String name, String body) {
        // Parses the reply as a JSON object; tests read server results from its errData member.
        return JsonParser.parseString(StandIn.pack(name, body)).getAsJsonObject();
    }

    private static void link(String applyId, String custId) throws IOException {
        post("addCustToApply", "{\"custId\":\"" + custId + "\",\"applyId\":\"" + applyId + "\",\"userId\":\"U1001\"}");
    }

    private static ActivityController<SelectAgencyActivity> open(String applyId) {
        Intent intent = new Intent().putExtra(SelectAgencyActivity.LOGISTICAL_PACKAGE_APPLYID, applyId);
        ActivityController<SelectAgencyActivity> c = Robolectric.buildActivity(SelectAgencyActivity.class, intent).setup();
        // Right after setup, the latest dialog is the loading one. It is captured before waiting
        // so that a later dialog cannot stand in for it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Wait.until(() -> !loading.isShowing()));
        return c;
    }

    private static View row(SelectAgencyActivity a, int position) {
        // Builds the row view straight from the adapter instead of laying out the ListView.
        return a.adapter.getView(position, null, a.agencysLv);
    }

    private static String name(SelectAgencyActivity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.tv_agency_name)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the message only for a support AlertDialog that is showing, and null otherwise,
        // so waits keep polling until such a dialog appears.
        return d instanceof android.support.v7.app.AlertDialog && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Types code into the scanner stand-in started by iv_scan and hands its result back. */
    private static void scan(SelectAgencyActivity a, String code) {
        Wait.pastClickGuard();
        a.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ConfigData.SCAN_AGENCY_QRCODE_REQUEST, started.requestCode);
        Camera.scan(a, started.intent, code);
    }

    @Test
    public void listOnOpeningAndOnEveryReturn() throws IOException {
        link(applyId, "C2001");
        // A local LanJian record for this package supplies the text shown in show_remark.
        DbHelperMgr.getInstance().addLanJianRecord(new LanJianRecordBean(applyId, "C2001", "BOX"));
        ActivityController<SelectAgencyActivity> c = open(applyId);
        SelectAgencyActivity a = c.get();
        assertEquals(1, a.agencyList.size());
        // Rows read as the name, two spaces, and the count in parentheses.
        assertEquals("城东社区医院  (0)", name(a, 0));
        assertEquals("BOX", ((TextView) a.findViewById(R.id.show_remark)).getText().toString());

        link(applyId, "C2002");
        // Pause then resume refetches the list, and the agency linked last moves to position 0.
        c.pause().resume();
        assertTrue(Wait.until(() -> a.agencyList.size() == 2));
        assertEquals("城西中心诊所  (0)", name(a, 0));
    }

    @Test
    public void addByQrCode() {
        SelectAgencyActivity a = open(applyId).get();
        // An unknown customer code for this package adds the agency, and the server gives it an
        // apply id.
        scan(a, "CUST-2003");
        assertTrue(Wait.until(() -> ShadowToast.showedToast("机构添加成功")));
        assertEquals("南湖妇幼保健院  (0)", name(a, 0));
        assertFalse(a.agencyList.get(0).getApplyCusId().isEmpty());

        // Scanning the same code again shows the already-added alert, an unknown code shows the
        // does-not-exist alert, and neither changes the list.
        scan(a, "CUST-2003");
        assertTrue(Wait.until(() -> "机构已添加".equals(dialogText())));
        scan(a, "CUST-NONE");
        assertTrue(Wait.until(() -> "机构不存在".equals(dialogText())));
        assertEquals(1, a.agencyList.size());
    }

    @Test
    public void addByNameFromTheSearch() throws IOException {
        link(applyId, "C2001");
        SelectAgencyActivity a = open(applyId).get();
        a.findViewById(R.id.et_agency).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchAgencyActivity.class.getName(), started.intent.getComponent().getClassName());

        CustList picked = new CustList();
        picked.setCustId("C2003");
        picked.setCustName("南湖妇幼保健院");
        picked.setApplyCusId("");
        Bundle bundle = new Bundle();
        bundle.putSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL, picked);
        Intent result = new Intent().putExtra("search_agency_info", bundle);
        // The test reads the apply id back from picked, so it depends on the activity writing that
        // id into the CustList it received.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(Wait.until(() -> a.agencyList.size() == 2));
        assertEquals("C2003", a.agencyList.get(0).getCustId());
        assertFalse(picked.getApplyCusId().isEmpty());

        // Blanked again so the second delivery looks like a new pick. The duplicate is caught by
        // its custId, and the list stays at two.
        picked.setApplyCusId("");
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(Wait.until(() -> "该机构已经添加".equals(dialogText())));
        assertEquals(2, a.agencyList.size());
    }

    @Test
    public void openAnAgencyAndTakeBackItsCountAndPackage() throws IOException {
        link(applyId, "C2001");
        link(applyId, "C2002");
        // A second package id, linked only to C2003, that the detail screen later returns.
        String otherApplyId = applyId + "N";
        link(otherApplyId, "C2003");
        ActivityController<SelectAgencyActivity> c = open(applyId);
        SelectAgencyActivity a = c.get();

        // switch on: C2002 is not open, so the old page; C2001 is, so the new one
        Wait.pastClickGuard();
        // Row 0 is C2002, the latest link. It goes to PackageDetailActivity with
        // ADD_CODE_COUNT_REQUEST and carries the package id as "packageId".
        a.agencysLv.performItemClick(row(a, 0), 0, 0);
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult old = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PackageDetailActivity.class.getName(), old.intent.getComponent().getClassName());
        assertEquals(ConfigData.ADD_CODE_COUNT_REQUEST, old.requestCode);
        assertEquals(applyId, old.intent.getStringExtra("packageId"));
        assertEquals("C2002", ((CustList) old.intent.getBundleExtra("agency_info")
                .getSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL)).getCustId());

        Wait.pastClickGuard();
        a.agencysLv.performItemClick(row(a, 1), 1, 1);
        assertTrue(Wait.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PackageDetailNewActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("C2001", ((CustList) detail.intent.getBundleExtra("agency_info")
                .getSerializable(PackageDetailActivity.LOGISTICAL_PACKAGE_DETAIL)).getCustId());

        // The returned count is written into row 1 at once, giving "(3)". The new apply id is
        // kept, so the next resume lists that package, whose only agency is C2003.
        shadowOf(a).receiveResult(detail.intent, Activity.RESULT_OK,
                new Intent().putExtra("add_code_count", 3).putExtra("new_apply_id", otherApplyId));
        assertEquals("城东社区医院  (3)", name(a, 1));
        c.pause().resume();
        assertTrue(Wait.until(() -> a.agencyList.size() == 1 && "C2003".equals(a.agencyList.get(0).getCustId())));
    }

    @Test
    public void withoutAPackageIdListsTheUsersPackageOfToday() throws IOException {
        // buildExternal answers with the user's package for today in errData.applyId. Opening with
        // a null id then lists that package.
        String today = post("buildExternal", "{\"userId\":\"U1001\"}").getAsJsonObject("errData").get("applyId").getAsString();
        link(today, "C2001");
        SelectAgencyActivity a = open(null).get();
        assertTrue(Wait.until(() -> a.agencyList.size() == 1));
        assertEquals("城东社区医院  (0)", name(a, 0));
    }

    @Test
    public void aFailedListClosesTheLoadingDialog() {
        String server = HttpManager.ROOT_HOST_NAME;
        HttpManager.ROOT_HOST_NAME = server + "gone/"; // the stand-in answers 404
        try {
            open(applyId); // waits for the loading dialog to close
        } finally {
            // Restored in finally so the following tests reach the normal root, even if open
            // fails.
            HttpManager.ROOT_HOST_NAME = server;
        }
        // The failed fetch shows the http_error string as a toast, and the loading dialog is still
        // closed.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.http_error)));
    }

    @Test
    public void removeOnlyWithoutBarcodes() throws IOException {
        link(applyId, "C2001");
        link(applyId, "C2002");
        SelectAgencyActivity a = open(applyId).get();
        // A nonzero person count set locally makes the delete refuse at once, without a request,
        // so no wait is needed.
        a.agencyList.get(1).setCustPersonCount("2");
        row(a, 1).findViewById(R.id.iv_delete_agency).performClick();
        assertTrue(ShadowToast.showedToast("该机构已存在数据，不能删除"));
        assertEquals(2, a.agencyList.size());

        // A barcode added since the list loaded: the server refuses (202).
        String code = String.format("9%09d00", System.nanoTime() % 1000000000L);
        // Registers the barcode under row 0's apply id on the server only, so the local count
        // stays zero and the refusal must come from the server. The two refusal toasts differ only
        // in their comma.
        post("validatePerson", "{\"personNos\":\"" + code + "\",\"userId\":\"U1001\",\"applyCustId\":\""
                + a.agencyList.get(0).getApplyCusId() + "\"}");
        row(a, 0).findViewById(R.id.iv_delete_agency).performClick();
        assertTrue(Wait.until(() -> ShadowToast.showedToast("该机构已存在数据,不能删除")));
        assertEquals(2, a.agencyList.size());
        // Removing the barcode again lets the next delete go through.
        post("toPersonNoDelete", "{\"personNo\":\"" + code + "\"}");

        row(a, 0).findViewById(R.id.iv_delete_agency).performClick();
        assertTrue(Wait.until(() -> a.agencyList.size() == 1));
        assertEquals("C2001", a.agencyList.get(0).getCustId());
        // Checks the server side as well: only one agency is still linked to the package.
        JsonObject left = post("getCustListByApplyIdV2", "{\"applyId\":\"" + applyId + "\"}");
        assertEquals(1, left.getAsJsonObject("errData").getAsJsonArray("custList").size());
    }
}
