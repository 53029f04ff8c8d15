/*
 * Drives the project screens reached from a barcode row's project icon: ProjectAddNewActivity with
 * its two tabs (hospital records and the full catalogue), ProjectSelectedActivity, the project
 * photo and its preview, and the project lock. Barcodes on link AC9001 come from barcode().
 * Projects are written straight to the server by save() before a screen opens. Which screen a tap
 * starts depends on whether the barcode already has projects. Every activity is built through
 * open(), which records its controller so destroyScreens can destroy it after the test. List
 * checks read the names of laid-out RecyclerView children, so the helpers measure and lay lists
 * out at a tall height first.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.norlafen.logistical.bean.QRCodeInfo;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.volley.HttpManager;
import com.norlafen.logistical.views.popupwindow.ProjectSelectedPopup;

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

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test projects of a barcode, from its row on PackageDetailNewActivity. */
@RunWith(StandInRunner.class)
public class ProjectScreensTest {

    /**
     * Seeded from nanoTime modulo 10^6, well inside the ten digits barcode() pads to; the counter
     * is shared by all tests in the run.
     */
    private static long codes = System.nanoTime() % 1000000;

    /** A reply of the package server to {@code body}, sent as another device would. */
    private static JsonObject post(String name, String body) {
        return JsonParser.parseString(StandIn.pack(name, body)).getAsJsonObject();
    }

    /** A fresh barcode of link AC9001 (package P9001, customer C2001). */
    private static String barcode() throws Exception {
        String code = String.format("%010d00", codes++);
        // Unlike serverAdd in PhotoUploadTest, the validatePerson reply is not checked, so the
        // code is returned even if the server refused it.
        post("validatePerson", "{\"applyCustId\":\"AC9001\",\"personNos\":\"" + code + "\"}");
        return code;
    }

    @Before
    public void loggedIn() {
        Session.login();
        Camera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screens a test opened, destroyed after it (the project screen's selection is static until then). */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroyScreens() {
        // Destroying every recorded screen resets the project screen's static selection before the
        // next test builds another one.
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The package's barcode screen for customer C2001 of package P9001, its list loaded. */
    private PackageDetailNewActivity detail(String code) {
        PackageDetailNewActivity a = open(PackageDetailNewActivity.class,
                PackageDetailNewActivityTest.open(PackageDetailNewActivity.class, "AC9001", "P9001", "C2001"));
        // Waits until the given barcode has a row, not just until the list has loaded.
        assertTrue(Wait.until(() -> row(a, code) != null));
        return a;
    }

    /** The row of barcode {@code code} on the barcode screen, or null. */
    private static View row(PackageDetailNewActivity a, String code) {
        return PackageDetailNewActivityTest.row(a.findViewById(R.id.lv_code), code);
    }

    /** What a tap on the project icon of {@code code}'s row starts, built and started. */
    private <T extends Activity> T tapProject(PackageDetailNewActivity a, String code, Class<T> type) throws Exception {
        // Example: a barcode with no saved projects starts ProjectAddNewActivity, while one with
        // saved projects starts ProjectSelectedActivity; the class check fails the test if the
        // other screen is started.
        Wait.pastClickGuard();
        row(a, code).findViewById(R.id.iv_project).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static RecyclerView tab(ProjectAddNewActivity a, int position) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Both measure calls pass 0, which is MeasureSpec.UNSPECIFIED, and the 100000-pixel-high
        // layout makes the RecyclerView create a child for every row, not just those that fit a
        // real screen.
        pager.setCurrentItem(position);
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 100000);
        // Assumes the fragment manager lists the pager's fragments in page order, so index 0 is
        // the hospital tab and 1 the catalogue.
        RecyclerView rv = a.getSupportFragmentManager().getFragments().get(position).getView().findViewById(R.id.recyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 100000);
        return rv;
    }

    /**
     * Gives the tv_name texts of the laid-out rows joined by single spaces, or "" for an empty
     * list; callers compare it with exact strings.
     */
    private static String names(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 100000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /** The row of {@code name} in {@code rv}. */
    private static View item(RecyclerView rv, String name) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 100000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                return rv.getChildAt(i);
            }
        }
        // The error lists the names actually shown, so a failed lookup says what the list held.
        throw new AssertionError(name + " not in " + names(rv));
    }

    /** A tap on the remove icon of {@code name}'s row in a selection list, which a user must see. */
    private static void remove(RecyclerView rv, String name) {
        // The icon must be visible and show ic_reduce, the picked state, before it is tapped.
        ImageView v = item(rv, name).findViewById(R.id.iv_choose);
        assertTrue(v.isShown());
        assertEquals(R.drawable.ic_reduce, icon(v));
        v.performClick();
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Indexed by the item id's digit minus one: T01 is entry 0 and T06 is entry 5.
     */
    private static final String[] NAMES = "血常规 肝功能 肾功能 血糖 血脂 尿常规".split(" ");

    /** Catalogue items {@code ids} (T01..T06) saved on {@code code} for customer C2001, as another device would. */
    private static void save(String code, String... ids) throws Exception {
        StringBuilder data = new StringBuilder();
        for (String id : ids) {
            // Example: "T04" gives '4' - '1' = 3, so NAMES[3]; only the third character is read,
            // so ids past T06 fall outside the array.
            int n = id.charAt(2) - '1';
            // T01 to T03 (n < 3) go to testing org O1 and T04 to T06 to O2; the two-org refusal
            // test depends on this split.
            data.append(data.length() == 0 ? "" : ",").append("{\"testItemId\":\"").append(id).append("\",\"name\":\"")
                    .append(NAMES[n]).append("\",\"toOrgId\":\"O").append(n < 3 ? 1 : 2).append("\",\"barcode\":\"")
                    .append(code).append("\",\"orgId\":\"C2001\"}");
        }
        // Saved through addItemListv1 as user U1001; errCode must be "200".
        assertEquals("200", text(post("addItemListv1?userId=U1001", "{\"paramJson\":{\"data\":[" + data + "]}}"), "errCode"));
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** A click on a view bound by ButterKnife, whose debounce is lifted by a task on the main looper. */
    private static void click(View v) {
        v.performClick();
        // Idling the main looper after the click runs the queued task that lifts the debounce, so
        // the next bound click is accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void popupOk() {
        // Confirms the most recent popup window, which is the one just opened by the previous
        // click.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
    }

    @Test
    public void browsesBothTabsAndSearchReloadsThem() throws Exception {
        // The project saved on another barcode of the same customer appears in the hospital tab of
        // this new barcode.
        save(barcode(), "T04");
        String code = barcode();
        ProjectAddNewActivity p = tapProject(detail(code), code, ProjectAddNewActivity.class);
        RecyclerView hos = tab(p, 0);
        assertTrue(Wait.until(() -> names(hos).contains("血糖")));
        RecyclerView all = tab(p, 1);
        assertTrue(Wait.until(() -> names(all).equals("血常规 肝功能 肾功能 血糖 血脂 尿常规")));
        ((EditText) p.findViewById(R.id.edt_search)).setText("功能");
        // The catalogue must filter to exactly the two names holding the search text, while the
        // hospital tab may show only those names or nothing, which the regex allows.
        assertTrue(Wait.until(() -> names(all).equals("肝功能 肾功能") && names(tab(p, 0)).matches("(肝功能|肾功能| )*")));
    }

    @Test
    public void picksUnpicksRefusesTwoTestingOrgsAndClearsThePanel() throws Exception {
        save(barcode(), "T01", "T04");
        String code = barcode();
        ProjectAddNewActivity p = tapProject(detail(code), code, ProjectAddNewActivity.class);
        RecyclerView hos = tab(p, 0);
        assertTrue(Wait.until(() -> names(hos).contains("血常规") && names(hos).contains("血糖")));
        // 血常规 is T01 (org O1) and 血糖 is T04 (org O2), so the second pick must be refused with a
        // toast and the count stays 1.
        item(hos, "血常规").performClick();
        TextView count = p.findViewById(R.id.already_select_item_count);
        assertTrue(Wait.until(() -> count.getText().toString().equals("1")));
        assertEquals(R.drawable.ic_reduce, icon(item(hos, "血常规").findViewById(R.id.iv_choose)));
        item(hos, "血糖").performClick();
        assertTrue(Wait.until(() -> "所选项目不属于同一个检验机构".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", count.getText().toString());

        click(p.findViewById(R.id.already_select_item_ll));
        RecyclerView panel = p.findViewById(R.id.rc_select);
        // Clicking the count row opens the selection panel, in which the picked item can be
        // removed.
        assertEquals(View.VISIBLE, p.findViewById(R.id.rv_select).getVisibility());
        remove(panel, "血常规");
        assertEquals("", names(panel));
        // Removing from the panel also turns the item's icon back to ic_add in the hospital tab.
        assertEquals(R.drawable.ic_add, icon(item(hos, "血常规").findViewById(R.id.iv_choose)));

        RecyclerView all = tab(p, 1);
        assertTrue(Wait.until(() -> names(all).contains("肝功能")));
        // One pick taps the icon and the other the row; both 肝功能 and 血常规 belong to O1, so both
        // count.
        item(all, "肝功能").findViewById(R.id.iv_choose).performClick();
        item(all, "血常规").performClick();
        assertEquals("2", count.getText().toString());
        click(p.findViewById(R.id.tv_delete_all));
        // Clearing needs the popup's confirm; the panel then hides and the choice text returns to
        // its empty state.
        popupOk();
        assertEquals(View.GONE, p.findViewById(R.id.rv_select).getVisibility());
        assertEquals("未选择申请项目", ((TextView) p.findViewById(R.id.tv_choose)).getText().toString());
        assertEquals(R.drawable.ic_add, icon(item(all, "肝功能").findViewById(R.id.iv_choose)));
    }

    @Test
    public void deletesAHospitalRecordAfterItsConfirm() throws Exception {
        save(barcode(), "T06");
        String code = barcode();
        ProjectAddNewActivity p = tapProject(detail(code), code, ProjectAddNewActivity.class);
        RecyclerView hos = tab(p, 0);
        assertTrue(Wait.until(() -> names(hos).contains("尿常规")));
        item(hos, "尿常规").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(names(hos).contains("尿常规"));
        ((EditText) p.findViewById(R.id.edt_search)).setText("尿");
        // After the delete the record is gone from the hospital tab, but the catalogue still finds
        // it by search.
        assertTrue(Wait.until(() -> names(tab(p, 1)).equals("尿常规")));
        assertEquals("", names(tab(p, 0)));
    }

    @Test
    public void holdingAHospitalRecordOnlyAsksToDeleteIt() throws Exception {
        save(barcode(), "T05");
        String code = barcode();
        ProjectAddNewActivity p = tapProject(detail(code), code, ProjectAddNewActivity.class);
        RecyclerView hos = tab(p, 0);
        assertTrue(Wait.until(() -> names(hos).contains("血脂")));
        View row = item(hos, "血脂");
        long t = SystemClock.uptimeMillis();
        // Real touch events are sent here, with the up event only after the looper has run past
        // the long-press timeout plus 200 ms.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the type of the latest dialog is checked: it must be the delete AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void showsTheProjectScreenPhotoAndPreviewsIt() throws Exception {
        String code = barcode();
        ProjectAddNewActivity p = tapProject(detail(code), code, ProjectAddNewActivity.class);
        click(p.findViewById(R.id.iv_take_photo));
        String name = Camera.shoot(p, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        URL stored = new URL(System.getProperty("OSS_ENDPOINT") + "/wuliurelease/" + name);
        // Polls the store until the photo's key answers 200; an IOException counts as not yet
        // stored.
        assertTrue(Wait.until(() -> {
            try {
                return ((HttpURLConnection) stored.openConnection()).getResponseCode() == 200;
            } catch (IOException e) {
                return false;
            }
        }));
        assertFalse(ShadowToast.showedToast("照片上传失败"));
        ImageView img = p.findViewById(R.id.iv_img);
        assertEquals(View.VISIBLE, img.getVisibility());
        // After the upload the project screen shows the photo as a bitmap in iv_img.
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        click(img);
        ShadowActivity.IntentForResult preview = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(ConfigData.TO_PREVIEW_ACTIVITY, preview.requestCode);
        // Tapping the photo opens the preview for this barcode with TO_PREVIEW_ACTIVITY.
        assertEquals(code, preview.intent.getStringExtra("codeNums"));
    }

    @Test
    public void theLoadingDialogGoesOnceThePhotoCame() throws Exception {
        String code = barcode();
        StandIn.storeObject(code + "_1.jpg");
        PackageDetailNewActivity d = detail(code);
        // The adapter's list is edited in place, so the project screen receives a photo name that
        // this device never took.
        for (QRCodeInfo info : d.adapter.qrcodeList) {
            if (info.getPersonNo().equals(code)) {
                info.setAssayImgSrc(code + "_1.jpg"); // as another device's photo is listed
            }
        }
        tapProject(d, code, ProjectAddNewActivity.class);
        // The project screen must download the stored photo into the photo path, and after that no
        // shown dialog may still be showing.
        assertTrue(Wait.until(() -> new File(FileUtil.getPhotoPath() + code + "_1.jpg").exists()));
        assertTrue(Wait.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
    }

    @Test
    public void savesTheSelectionAndTheBarcodeShowsItsProjectIcon() throws Exception {
        String code = barcode();
        PackageDetailNewActivity d = detail(code);
        // A barcode without projects starts with the ic_project_add icon.
        assertEquals(R.drawable.ic_project_add, icon(row(d, code).findViewById(R.id.iv_project)));
        ProjectAddNewActivity p = tapProject(d, code, ProjectAddNewActivity.class);
        RecyclerView all = tab(p, 1);
        assertTrue(Wait.until(() -> names(all).contains("血脂")));
        // 血脂 (T05) and 血糖 (T04) share org O2, so both picks are accepted.
        item(all, "血脂").performClick();
        item(all, "血糖").performClick();
        click(p.findViewById(R.id.iv_take_photo));
        Camera.shoot(p, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        Wait.pastClickGuard();
        p.findViewById(R.id.mTitleAdd).performClick();
        assertTrue(Wait.until(p::isFinishing));
        assertTrue(ShadowToast.showedToast("项目保存成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // Robolectric does not pass results between activities built separately, so the project
        // screen's result is handed to the barcode screen by hand, matched through the intent that
        // started it.
        shadowOf(d).receiveResult(p.getIntent(), Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertTrue(Wait.until(() -> icon(row(d, code).findViewById(R.id.iv_project)) == R.drawable.ic_project));
    }

    @Test
    public void reviewsDeletesAndAddsMoreProjects() throws Exception {
        String code = barcode();
        save(code, "T01", "T02", "T03");
        PackageDetailNewActivity d = detail(code);
        ProjectSelectedActivity s = tapProject(d, code, ProjectSelectedActivity.class);
        RecyclerView rv = s.findViewById(R.id.recyclerView);
        assertTrue(Wait.until(() -> names(rv).equals("血常规 肝功能 肾功能")));
        remove(rv, "肝功能");
        popupOk();
        assertTrue(Wait.until(() -> names(rv).equals("血常规 肾功能")));
        // The server's own count confirms the removal reached it, not just the list on screen.
        assertEquals("2", text(post("getItemPageByBarcode", "{\"barcode\":\"" + code + "\",\"pageNum\":1,\"pageSize\":15}"), "totalCount"));
        Wait.pastClickGuard();
        s.findViewById(R.id.mTitleAdd).performClick();
        ShadowActivity.IntentForResult more = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(ProjectAddNewActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals(ConfigData.PROJECT_ADD_ACTIVITY_REQUEST_CODE, more.requestCode);
        ProjectAddNewActivity p = open(ProjectAddNewActivity.class, more.intent);
        // The add screen opened from the selected screen starts with the two saved projects
        // already counted.
        assertEquals("2", ((TextView) p.findViewById(R.id.already_select_item_count)).getText().toString());
    }

    @Test
    public void aBarcodeGoneFromTheServerStillClosesTheLoadingDialog() throws Exception {
        String code = barcode();
        save(code, "T01");
        PackageDetailNewActivity d = detail(code);
        // The barcode is deleted after its row has loaded, so the row still leads to the
        // selected-projects screen.
        post("toPersonNoDelete", "{\"personNo\":\"" + code + "\"}"); // as another device would
        tapProject(d, code, ProjectSelectedActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Wait.until(() -> !loading.isShowing()));
    }

    /** A drag up on the selected projects' list, at its end, which loads the next page. */
    private static void pullUp(ProjectSelectedActivity s) {
        // Lays out the list first so the layout sees its last row before the 200-pixel upward
        // drag.
        names(s.findViewById(R.id.recyclerView));
        View layout = s.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        String code = barcode();
        StringBuilder data = new StringBuilder();
        // Sixteen items: the first page is awaited until it ends at 项目15, leaving 项目16 for the
        // next page.
        for (int i = 1; i <= 16; i++) {
            data.append(i == 1 ? "" : ",").append("{\"testItemId\":\"X").append(i).append("\",\"name\":\"项目").append(i)
                    .append("\",\"toOrgId\":\"O1\",\"barcode\":\"").append(code).append("\",\"orgId\":\"C2001\"}");
        }
        assertEquals("200", text(post("addItemListv1?userId=U1001", "{\"paramJson\":{\"data\":[" + data + "]}}"), "errCode"));
        ProjectSelectedActivity s = tapProject(detail(code), code, ProjectSelectedActivity.class);
        RecyclerView rv = s.findViewById(R.id.recyclerView);
        assertTrue(Wait.until(() -> names(rv).endsWith("项目15")));
        String server = HttpManager.ROOT_HOST_NAME;
        // ROOT_HOST_NAME is a static field, so it is restored in the finally block to keep later
        // requests, and later tests, on the working server even if the wait fails.
        HttpManager.ROOT_HOST_NAME = server + "gone/"; // the stand-in answers 404
        try {
            pullUp(s);
            assertTrue(Wait.until(() -> ShadowToast.showedToast("服务器开小差了，请稍后重试")));
        } finally {
            HttpManager.ROOT_HOST_NAME = server;
        }
        // The second pull must ask for the same page again and append 项目16.
        pullUp(s);
        assertTrue(Wait.until(() -> names(rv).endsWith("项目15 项目16")));
    }

    @Test
    public void lockedProjectsGoToTheCodesAddedNext() throws Exception {
        String code = barcode();
        String plain = barcode();
        save(code, "T04", "T05");
        PackageDetailNewActivity d = detail(code);
        Wait.pastClickGuard();
        // A long press on a barcode without projects is refused, and nothing is locked.
        row(d, plain).findViewById(R.id.iv_project).performLongClick();
        assertEquals("该条码未添加项目无法锁定", ShadowToast.getTextOfLatestToast());
        Wait.pastClickGuard();
        // Locking the barcode with T04 and T05 changes its project icon to ic_lock.
        row(d, code).findViewById(R.id.iv_project).performLongClick();
        assertEquals("已锁定项目", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_lock, icon(row(d, code).findViewById(R.id.iv_project)));
        // Drawn from the same counter but not registered through validatePerson; it is added on
        // the screen through et_code.
        String next = String.format("%010d00", codes++);
        ((EditText) d.findViewById(R.id.et_code)).setText(next);
        click(d.findViewById(R.id.iv_addcode_1));
        assertTrue(Wait.until(() -> row(d, next) != null));
        // The newly added barcode already shows the project icon, and the server then holds its
        // two copied projects.
        assertEquals(R.drawable.ic_project, icon(row(d, next).findViewById(R.id.iv_project)));
        Wait.pastClickGuard();
        row(d, next).findViewById(R.id.iv_project).performLongClick();
        // A second lock is refused while another barcode holds one.
        assertEquals("已存在条码加锁，无法锁定", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(post("getItemPageByBarcode", "{\"barcode\":\"" + next + "\",\"pageNum\":1,\"pageSize\":15}"), "totalCount"));
    }

    @Test
    public void selectedPopupShowsTheListItIsGivenLater() {
        // The popup is built with an empty list on a plain Activity; only the list passed later to
        // setProjectBeans must be shown.
        ProjectSelectedPopup popup = new ProjectSelectedPopup(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>());
        ProjectEntity item = new ProjectEntity();
        item.setName("血糖");
        List<ProjectEntity> picked = new ArrayList<>();
        picked.add(item);
        popup.setProjectBeans(picked);
        assertEquals("血糖", names((RecyclerView) popup.findViewById(R.id.recycler_selected)));
    }
}
