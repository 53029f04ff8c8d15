/*
 * Drives ScanBoxActivity and LogPreviewActivity under Robolectric against the logistics actions
 * reached through StandIn, covering each stage's box list, scanning, the position, node photos,
 * arrival stations, deletes and the waiting count. Each test makes its own box numbers with
 * freshBox and seeds server state through post and scan before opening a stage with open(type).
 * Replies arrive asynchronously, so the tests poll the UI with Wait.until. setUp logs in, installs
 * Camera, grants permissions and sets the location properties that tearDown clears. row lays out
 * the RecyclerView before reading a holder, and scanWith taps a view and feeds codes to the
 * scanner it starts.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlafen.logistical.Camera;
import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandIn;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.GetAreaSiteStatisticsListResponse;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A stage's box list, scanning boxes into it, the position, node photos, stations, deletes. */
@RunWith(StandInRunner.class)
public class ScanBoxActivityTest {

    /**
     * Static counter shared by every test in the run and only ever incremented, so two boxes made
     * in the same nanosecond still get different numbers.
     */
    private static int boxes;

    /** A box number no other test uses. */
    public static String freshBox() {
        // The parts are joined with no separator: a nano time of 987 and a counter that becomes 3
        // give "BX9873".
        return "BX" + System.nanoTime() + (++boxes);
    }

    /** Posts {@code json} to the stand-in's logistics {@code action}; the reply's text. */
    public static String post(String action, String json) {
        return StandIn.logistics(action, json);
    }

    /** Scans {@code box} at {@code status} as {@code operator} from a fixed position. */
    public static String scan(String box, String status, String operator) {
        // The JSON is built by concatenation, so box, status and operator go in unescaped and must
        // not contain quotes. The position sent here is fixed and does not depend on the
        // properties set in setUp.
        return post("app!scan.action", "{\"boxNumber\":\"" + box + "\",\"status\":\"" + status
                + "\",\"operator\":\"" + operator + "\",\"address\":\"杭州市\",\"lat\":\"30.2\",\"pre\":\"120.1\"}");
    }

    /** U1001's node of {@code box} at {@code status}, as the stand-in lists it. */
    static JsonObject node(String box, String status) {
        // Always queries as U1001, whoever is logged in, and returns that user's node at the given
        // status.
        String reply = post("app!queryScanList.action", "{\"status\":\"" + status + "\",\"userId\":\"U1001\"}");
        // Walks data.scanList of the reply; a reply without those members throws here instead of
        // returning null.
        for (JsonElement e : JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("scanList")) {
            if (e.getAsJsonObject().get("boxNumber").getAsString().equals(box)) {
                return e.getAsJsonObject();
            }
        }
        // Tests assert this null to prove that a delete removed the node.
        return null;
    }

    @Before
    public void setUp() {
        // Runs before every test; a test that needs a different user logs in again itself, as
        // consignedBoxNeedsItsArrivalStationBeforeLeaving does.
        Session.login();
        Camera.install();
        // Granted up front so opening a stage does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These properties give the position the activity resolves. located expects tv_location to
        // show the prefix followed by the address without its first two characters.
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");
        System.setProperty("location.address", "中国浙江省杭州市文三路");
    }

    @After
    public void tearDown() {
        // Cleared because positionIsAskedAgainAndAfterTheLocationSettings changes the address
        // mid-test, and the change must not reach the next test.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.address");
    }

    private static ScanBoxActivity open(int type) {
        // type picks the stage, and with it the status whose boxes the list shows; count is always
        // 0 here.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ScanBoxActivity.class).putExtra("type", type).putExtra("count", 0);
        // setup drives the activity to resumed, so its views exist and its first requests are
        // under way when this returns.
        return Robolectric.buildActivity(ScanBoxActivity.class, it).setup().get();
    }

    private static String text(ScanBoxActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View rowView(ScanBoxActivity a, int position, int id) {
        // Called only for its measure and layout. Without a layout,
        // findViewHolderForAdapterPosition returns null and the chain below throws.
        row(a, position, R.id.tv_code); // lays the rows out
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static boolean noDialog() {
        // Checks only the latest dialog: true when none was ever shown or it has been dismissed.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    private static String row(ScanBoxActivity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // RecyclerView binds holders only after a layout pass; the 480 by 4000 box is tall enough
        // for the rows these tests read.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Returns an empty string for a position that is not laid out, so Wait.until polls can
        // compare the text without null checks.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Taps {@code view} and types {@code codes} into the scanner it opens; a scanner that closes hands
     * its result back to {@code a}.
     */
    private static void scanWith(ScanBoxActivity a, int view, String... codes) {
        // Called before every tap that must start another activity, here and in the photo and
        // retake steps.
        Wait.pastClickGuard();
        a.findViewById(view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Fails at once if the tap started something other than a scanner request.
        assertEquals(ConfigData.SCAN_QRCODE_REQUEST, started.requestCode);
        Camera.scan(a, started.intent, codes);
    }

    private static void located(ScanBoxActivity a) {
        // The position resolves asynchronously. Tests wait for it before scanning, because a scan
        // made before the position is known is refused, as
        // positionIsAskedAgainAndAfterTheLocationSettings shows.
        assertTrue(Wait.until(() -> text(a, R.id.tv_location).equals("位置：浙江省杭州市文三路")));
    }

    @Test
    public void stageListShowsThePersonsBoxesNewestFirstWithTheCount() {
        String box = freshBox();
        scan(box, "10", "U1001");
        ScanBoxActivity a = open(10);
        RecyclerView.Adapter<?> rows = a.<RecyclerView>findViewById(R.id.recyclerView).getAdapter();
        // The status text is the stage label with the adapter count in brackets, so three loaded
        // rows must read as the label followed by "(3)". Waiting on both keeps the count from
        // being read off an empty list.
        assertTrue(Wait.until(() -> rows.getItemCount() > 0 && text(a, R.id.tv_status).equals("揽件(" + rows.getItemCount() + ")")));
        // The box scanned just before opening is the newest, so it sits at row 0.
        assertEquals(box, row(a, 0, R.id.tv_code));
    }

    @Test
    public void scannedBoxesJoinTheStageAndRefusalsShowTheirToasts() {
        ScanBoxActivity a = open(10);
        located(a);
        String box = freshBox();
        // Scanner codes carry a "no=" prefix. The bare box number scanned through tv_code below is
        // rejected with the format toast.
        scanWith(a, R.id.iv_scan_1, "no=" + box);
        assertTrue(Wait.until(() -> box.equals(row(a, 0, R.id.tv_code))));
        scanWith(a, R.id.tv_code, box);
        assertTrue(Wait.until(() -> "二维码格式有误".equals(ShadowToast.getTextOfLatestToast())));

        ScanBoxActivity consign = open(20);
        located(consign);
        // A fresh box never scanned at status 10 is refused at stage 20.
        scanWith(consign, R.id.iv_scan_1, "no=" + freshBox());
        assertTrue(Wait.until(() -> "该标本箱未揽件".equals(ShadowToast.getTextOfLatestToast())));

        String b1 = freshBox(), b2 = freshBox();
        scan(b1, "10", "U1001");
        scan(b2, "10", "U1001");
        ScanBoxActivity sign = open(50);
        located(sign);
        // Two codes go through one scanner session started from iv_scan_2.
        scanWith(sign, R.id.iv_scan_2, "no=" + b1, "no=" + b2);
        // Each code is posted as it is read, so the two may reach the server in either order.
        assertTrue(Wait.until(() -> new HashSet<>(Arrays.asList(b1, b2)).equals(
                new HashSet<>(Arrays.asList(row(sign, 0, R.id.tv_code), row(sign, 1, R.id.tv_code))))));
    }

    @Test
    public void withoutAStoredPersonTheStageOpensAndSaysSo() {
        // With the stored person cleared, the stage shows its data toast but does not finish.
        SharedPreferencesUtils.saveLogisticsPerson(null);
        ScanBoxActivity a = open(30);
        assertTrue(ShadowToast.showedToast("数据异常"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void positionIsAskedAgainAndAfterTheLocationSettings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the activity starts the location settings as soon as it opens.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ScanBoxActivity a = open(10);
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        scanWith(a, R.id.iv_scan_1, "no=" + freshBox());
        assertTrue(Wait.until(() -> "请先获取地址地理位置信息".equals(ShadowToast.getTextOfLatestToast())));

        // Coming back from the settings starts a new lookup, which now resolves from the
        // properties.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        located(a);
        // Changing the property and then tapping iv_location shows that a fresh lookup replaces
        // the shown position.
        System.setProperty("location.address", "中国浙江省杭州市西湖区");
        a.findViewById(R.id.iv_location).performClick();
        assertTrue(Wait.until(() -> text(a, R.id.tv_location).equals("位置：浙江省杭州市西湖区")));
    }

    @Test
    public void nodePhotoIsTakenThenPreviewedAndRetaken() throws Exception {
        String box = freshBox();
        scan(box, "10", "U1001");
        ScanBoxActivity a = open(10);
        assertTrue(Wait.until(() -> box.equals(row(a, 0, R.id.tv_code))));
        // A row whose node has no photo starts the camera when its image is tapped.
        rowView(a, 0, R.id.iv_img).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ConfigData.LOGISTICS_TAKE_PHONE, camera.requestCode);
        // A cancelled camera uploads nothing: the loading dialog closes and the node gains no
        // imgUrl.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Wait.until(ScanBoxActivityTest::noDialog));
        assertFalse(node(box, "10").has("imgUrl"));

        rowView(a, 0, R.id.iv_img).performClick();
        // Camera.shoot answers the pending camera request with a photo, which is then uploaded.
        Camera.shoot(a, ConfigData.LOGISTICS_TAKE_PHONE);
        assertTrue(Wait.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));

        rowView(a, 0, R.id.iv_img).performClick();
        // Once the node has a photo, the same tap opens the preview, with the photo's name in
        // picName.
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ConfigData.TO_PREVIEW_ACTIVITY, preview.requestCode);
        String name = preview.intent.getStringExtra("picName");
        LogPreviewActivity p = Robolectric.buildActivity(LogPreviewActivity.class, preview.intent).setup().get();
        // The preview downloads into the photo path; the wait ends when that file is non-empty and
        // no dialog is showing.
        assertTrue(Wait.until(() -> new File(FileUtil.getPhotoPath() + name).length() > 0 && noDialog()));

        // Reset so the earlier success toast cannot satisfy the next wait.
        ShadowToast.reset();
        Wait.pastClickGuard();
        p.findViewById(R.id.mTitleAdd).performClick();
        Camera.shoot(p, ConfigData.PREVIEW_TAKE_REQUEST);
        assertTrue(Wait.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
        p.onBackPressed();
        // Back hands the retaken photo's name to the caller under NEW_NAME, and the node's imgUrl
        // must match it.
        String newName = shadowOf(p).getResultIntent().getStringExtra(LogPreviewActivity.NEW_NAME);
        assertEquals(newName, node(box, "10").get("imgUrl").getAsString());
    }

    /** The preview of a photo the object store lacks, whose retake's camera answers {@code result}. */
    private static LogPreviewActivity retake(int result) {
        // The name is not in the object store, so the preview's download fails and shows its
        // alert.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LogPreviewActivity.class).putExtra("picName", "none.jpg").putExtra("id", -1);
        LogPreviewActivity p = Robolectric.buildActivity(LogPreviewActivity.class, it).setup().get();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog)); // "图片下载失败！"
        Wait.pastClickGuard();
        p.findViewById(R.id.mTitleAdd).performClick();
        ShadowActivity.IntentForResult retake = shadowOf(p).getNextStartedActivityForResult();
        // The camera's answer carries no data intent, only the given result code.
        shadowOf(p).receiveResult(retake.intent, result, null);
        return p;
    }

    @Test
    public void failedRetakeUploadClosesTheLoadingDialog() throws Exception {
        // With the object store unreachable the upload fails, and the loading dialog must still
        // close.
        StandIn.unreachableObjectStore();
        retake(Activity.RESULT_OK);
        assertTrue(Wait.until(ScanBoxActivityTest::noDialog));
    }

    @Test
    public void cancelledRetakeHandsBackNoName() {
        LogPreviewActivity p = retake(Activity.RESULT_CANCELED);
        p.onBackPressed();
        // A cancelled retake hands back an empty string, not null.
        assertEquals("", shadowOf(p).getResultIntent().getStringExtra(LogPreviewActivity.NEW_NAME));
    }

    @Test
    public void downloadedPhotoWithoutADotInItsNameShowsTheFailure() throws Exception {
        String name = freshBox();
        // The object exists, but a freshBox name has no dot, and the preview still shows the
        // failure alert.
        StandIn.storeObject(name);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LogPreviewActivity.class).putExtra("picName", name).putExtra("id", -1);
        Robolectric.buildActivity(LogPreviewActivity.class, it).setup();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog)); // "图片下载失败！"
    }

    @Test
    public void consignedBoxNeedsItsArrivalStationBeforeLeaving() {
        // A separate user keeps this test's nodes out of U1001's lists.
        Session.login("13800000002", "654321", "U1002", "李娜");
        String box = freshBox();
        scan(box, "10", "U1002");
        scan(box, "20", "U1002");
        ScanBoxActivity a = open(20);
        assertTrue(Wait.until(() -> box.equals(row(a, 0, R.id.tv_code))));
        // Back is refused while a row has no arrival station; the toast starts with the box
        // number.
        a.onBackPressed();
        assertEquals(box + "标本箱没选择到达站点!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // At stage 20 the image tap opens the station list instead of the camera.
        rowView(a, 0, R.id.iv_img).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ListView stations = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("实验室站", stations.getAdapter().getItem(1));
        // Picks item 1, the station asserted above, which the row must then show.
        stations.performItemClick(null, 1, 1);
        assertTrue(Wait.until(() -> "实验室站".equals(row(a, 0, R.id.site_operate_txt))));
        a.onBackPressed();
        // Once every row has a station, back finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void consignedRowIsDeletedAfterItsConfirm() {
        String box = freshBox();
        scan(box, "10", "U1001");
        scan(box, "20", "U1001");
        ScanBoxActivity a = open(20);
        assertTrue(Wait.until(() -> box.equals(row(a, 0, R.id.tv_code))));
        // A long press on the row asks for confirmation; the positive button deletes the node.
        rowView(a, 0, R.id.item_scanner_list_line).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the toast and the row change are awaited, since the toast alone could come before
        // the reload.
        assertTrue(Wait.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && !box.equals(row(a, 0, R.id.tv_code))));
        assertNull(node(box, "20"));
    }

    @Test
    public void aSecondDeleteConfirmedAfterTheFirstReloadDeletesItsOwnRow() {
        String first = freshBox(), second = freshBox();
        // second is scanned first, so first is newer and sits at row 0.
        for (String box : new String[]{second, first}) {
            scan(box, "10", "U1001");
            scan(box, "20", "U1001");
        }
        ScanBoxActivity a = open(20);
        assertTrue(Wait.until(() -> first.equals(row(a, 0, R.id.tv_code)) && second.equals(row(a, 1, R.id.tv_code))));
        rowView(a, 0, R.id.item_scanner_list_line).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second dialog is opened while row 1 still holds second, before the reload that
        // follows the first delete.
        rowView(a, 1, R.id.item_scanner_list_line).performLongClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the reload second moves to row 0. Confirming the older dialog must still delete
        // second, whatever now sits at position 1.
        assertTrue(Wait.until(() -> second.equals(row(a, 0, R.id.tv_code))));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> node(second, "20") == null));
    }

    @Test
    public void waitingButtonCountsBoxesConsignedToTheAreaUntilReceived() {
        String box = freshBox();
        scan(box, "10", "U1001");
        scan(box, "20", "U1001");
        // The node id at status 20 is attached to station S01, which makes the box count as
        // waiting for that area.
        post("app!addBoxStation.action", "{\"nodeId\":\"" + node(box, "20").get("id") + "\",\"areaStationId\":\"S01\"}");
        ScanBoxActivity a = open(30);
        TextView waiting = a.findViewById(R.id.waiting_receive_btn);
        assertTrue(Wait.until(() -> waiting.getText().toString().matches("待接收\\(\\d+\\)")));
        // Strips every non-digit, so "待接收(7)" gives 7.
        int before = Integer.parseInt(waiting.getText().toString().replaceAll("\\D", ""));
        assertTrue(before > 0);
        waiting.performClick();
        ExpandableListView list = ShadowDialog.getLatestDialog().findViewById(R.id.area_station_expandable_list);
        ExpandableListAdapter stations = list.getExpandableListAdapter();
        // The box was added last, so it is the last child of group 0.
        assertEquals(3, stations.getGroupCount());
        Object last = stations.getChild(0, stations.getChildrenCount(0) - 1);
        assertEquals(box, ((GetAreaSiteStatisticsListResponse.DataEntity.AreaStaionBoxListEntity) last).getBoxCode());

        located(a);
        // Scanning the box at stage 30 receives it, and the count drops by exactly one.
        scanWith(a, R.id.iv_scan_1, "no=" + box);
        assertTrue(Wait.until(() -> waiting.getText().toString().equals("待接收(" + (before - 1) + ")")));
    }
}
