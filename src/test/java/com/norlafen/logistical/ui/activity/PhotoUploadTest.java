/*
 * Checks that photos taken on the two barcode screens reach the package server's person list and
 * the object store at the OSS_ENDPOINT property, and that failed uploads are queued, shown and
 * retried. Each test registers fresh barcodes on link AC9002 through serverAdd and opens a screen
 * with open(). It then clicks, lets Camera.shoot answer the camera request with a photo name, and
 * polls with Wait.until until the server, the store or the row icon reflects the upload. Failures
 * come from deleting a barcode on the server or from StandIn.unreachableObjectStore. These leave
 * entries in the DbHelperMgr queue, which ImageUpActivity, the badge and UpLoadService read.
 */
package com.norlafen.logistical.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlafen.logistical.Camera;
import com.norlafen.logistical.R;
import com.norlafen.logistical.Session;
import com.norlafen.logistical.StandIn;
import com.norlafen.logistical.StandInRunner;
import com.norlafen.logistical.Wait;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.service.UpLoadService;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group photo, per-code photo, preview and retake, a failed upload shown and retried, its projects saved first. */
@RunWith(StandInRunner.class)
public class PhotoUploadTest {

    /**
     * Link id sent as applyCustId by every serverAdd and serverImg call; open() passes it with
     * package P9002 and customer C2001.
     */
    private static final String LINK = "AC9002";
    /**
     * Seeded from the clock modulo 10^10, so the seed fits the ten digits code() pads to, and runs
     * started at different times draw different barcodes.
     */
    private static long codes = System.currentTimeMillis() % 10000000000L;

    /** A fresh barcode (12 digits ending in "00"). */
    private static String code() {
        // Example: codes = 1234 gives "000000123400"; the post-increment keeps every call in one
        // run distinct.
        return String.format("%010d00", codes++);
    }

    /** A small JPEG saved as photo {@code name}, as the camera leaves it. */
    private static void photo(String name) throws Exception {
        // The file is written straight into the app's photo directory under the same name a queued
        // ImageUpBean refers to, so the upload service finds it.
        try (FileOutputStream f = new FileOutputStream(FileUtil.getPhotoPath() + name)) {
            f.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /** The reply of the package server's {@code name} to {@code body}. */
    private static JsonObject post(String name, String body) {
        // StandIn.pack returns the reply text; getAsJsonObject throws if the reply is not a JSON
        // object.
        return JsonParser.parseString(StandIn.pack(name, body)).getAsJsonObject();
    }

    /** Barcode {@code code} added to the link as another device would. */
    private static void serverAdd(String code) throws Exception {
        // The errCode check fails the test at once if the server refuses the barcode, rather than
        // later in a timed wait.
        assertEquals("200", post("validatePerson", "{\"applyCustId\":\"" + LINK + "\",\"personNos\":\"" + code + "\"}")
                .get("errCode").getAsString());
    }

    /** The photo name {@code key} (totalImgSrc, assayImgSrc) of barcode {@code code} as the server lists it, or "". */
    private static String serverImg(String code, String key) {
        // Any runtime failure while reading the reply, such as a missing errData or personList, is
        // turned into an AssertionError that fails the test.
        try {
            for (JsonElement e : post("getPersonListByCustIdV1", "{\"applyCustId\":\"" + LINK + "\"}")
                    .getAsJsonObject("errData").getAsJsonArray("personList")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("personNo").getAsString().equals(code)) {
                    // An absent key gives "", the same as an absent barcode, so a caller comparing
                    // with a photo name cannot tell the two apart.
                    return b.has(key) ? b.get(key).getAsString() : "";
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return "";
    }

    /** The bytes the object store holds under {@code key}, or null. */
    private static byte[] object(String key) throws Exception {
        // Plain GET on the store's bucket path; any status other than 200 gives null, so callers
        // doing object(name).length fail with a NullPointerException when the photo is missing.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("OSS_ENDPOINT") + "/wuliurelease/" + key).openConnection();
        return c.getResponseCode() == 200 ? c.getInputStream().readAllBytes() : null;
    }

    @Before
    public void loggedIn() {
        Session.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.install();
        // Removes unsuccessful queue entries left by earlier tests, so the badge values and queue
        // sizes asserted below count only this test's failures.
        DbHelperMgr.getInstance().deleteImageUpBean(DbHelperMgr.getInstance().getNotSuccessList());
    }

    /** A barcode screen of the link, opened as SelectAgencyActivity opens it, its list loaded. */
    private static <T extends Activity> T open(Class<T> screen) {
        // The intent is the one PackageDetailNewActivityTest.open builds for this link, package
        // and customer; setup() runs create, start and resume.
        T a = Robolectric.buildActivity(screen, PackageDetailNewActivityTest.open(screen, LINK, "P9002", "C2001")).setup().get();
        ListView lv = a.findViewById(R.id.lv_code);
        // Waits for the adapter to report more than one row before any test looks up its barcodes'
        // rows.
        assertTrue(Wait.until(() -> lv.getAdapter().getCount() > 1));
        return a;
    }

    /** The list row of {@code code}, or null. */
    private static View row(Activity a, String code) {
        return PackageDetailNewActivityTest.row(a.findViewById(R.id.lv_code), code);
    }

    private static int icon(Activity a, String code, int id) {
        // Reads the resource id the row icon's drawable was created from; a missing row makes this
        // throw a NullPointerException.
        return shadowOf(((ImageView) row(a, code).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void groupPhotoGoesToCodesWithoutOne() throws Exception {
        String a = code(), b = code();
        serverAdd(a);
        serverAdd(b);
        PackageDetailNewActivity screen = open(PackageDetailNewActivity.class);
        // The take-photo button starts the camera with TAKE_TOTAL_PHOTO_REQUEST, which
        // Camera.shoot answers, returning the new file's name.
        screen.findViewById(R.id.bt_take_photo).performClick();
        String name = Camera.shoot(screen, ConfigData.TAKE_TOTAL_PHOTO_REQUEST);
        screen.findViewById(R.id.bt_confrim_photo).performClick();

        // Only a's icon is awaited; the next two asserts then require both barcodes to list the
        // same group photo as totalImgSrc.
        assertTrue(Wait.until(() -> icon(screen, a, R.id.iv_check_img) == R.drawable.ic_upload_success));
        assertEquals(name, serverImg(a, "totalImgSrc"));
        assertEquals(name, serverImg(b, "totalImgSrc"));
        assertTrue(object(name).length > 0);

        // The same flow runs again on PackageDetailActivity with a third barcode, with
        // Wait.pastClickGuard between the take and confirm clicks.
        String c = code();
        serverAdd(c);
        PackageDetailActivity old = open(PackageDetailActivity.class);
        old.findViewById(R.id.bt_take_photo).performClick();
        String oldName = Camera.shoot(old, ConfigData.TAKE_TOTAL_PHOTO_REQUEST);
        Wait.pastClickGuard();
        old.findViewById(R.id.bt_confrim_photo).performClick();
        assertTrue(Wait.until(() -> oldName.equals(serverImg(c, "totalImgSrc"))));
        // Running the main looper for 500 ms lets UI tasks posted after the upload run before the
        // row's iv_total_img icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_upload_success, icon(old, c, R.id.iv_total_img));
    }

    @Test
    public void codePhotoFromTheRowOnBothScreens() throws Exception {
        String a = code(), b = code();
        serverAdd(a);
        PackageDetailNewActivity screen = open(PackageDetailNewActivity.class);
        // A tap on a row's own icon photographs that barcode alone (TAKE_ASSSAY_PHOTO_REQUEST),
        // and the result lands in assayImgSrc rather than totalImgSrc.
        row(screen, a).findViewById(R.id.iv_check_img).performClick();
        String name = Camera.shoot(screen, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        assertTrue(Wait.until(() -> ShadowToast.showedToast("照片上传成功")));
        assertEquals(name, serverImg(a, "assayImgSrc"));
        assertEquals(R.drawable.ic_upload_success, icon(screen, a, R.id.iv_check_img));

        serverAdd(b);
        PackageDetailActivity old = open(PackageDetailActivity.class);
        // On PackageDetailActivity the per-code photo icon is iv_assay_img rather than
        // iv_check_img.
        row(old, b).findViewById(R.id.iv_assay_img).performClick();
        String oldName = Camera.shoot(old, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        assertTrue(Wait.until(() -> oldName.equals(serverImg(b, "assayImgSrc"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_upload_success, icon(old, b, R.id.iv_assay_img));
        assertTrue(object(oldName).length > 0);
    }

    @Test
    public void previewShowsTheStoredPhotoAndRetakes() throws Exception {
        String a = code();
        serverAdd(a);
        PackageDetailNewActivity screen = open(PackageDetailNewActivity.class);
        row(screen, a).findViewById(R.id.iv_check_img).performClick();
        String first = Camera.shoot(screen, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        assertTrue(Wait.until(() -> first.equals(serverImg(a, "assayImgSrc"))));

        // The second tap on the same icon, now that the barcode has a photo, starts the preview
        // with TO_PREVIEW_ACTIVITY instead of the camera.
        row(screen, a).findViewById(R.id.iv_check_img).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConfigData.TO_PREVIEW_ACTIVITY, open.requestCode);
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, open.intent).setup();
        PreviewActivity preview = c.get();
        ImageView shown = preview.findViewById(R.id.iv_preview);
        // The preview counts as loaded only when its drawable exists and is not the icon_default
        // placeholder.
        assertTrue(Wait.until(() -> shown.getDrawable() != null && shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.icon_default));

        preview.findViewById(R.id.mTitleAdd).performClick();
        // Retaking from the preview answers PREVIEW_TAKE_REQUEST; the server's assayImgSrc must
        // change to the new name.
        String second = Camera.shoot(preview, ConfigData.PREVIEW_TAKE_REQUEST);
        assertTrue(Wait.until(() -> second.equals(serverImg(a, "assayImgSrc"))));
        assertTrue(object(second).length > 0);
        // After a pause and resume, the test waits until the latest dialog is no longer showing
        // before pressing back.
        c.pause().resume();
        assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Wait.pastClickGuard();
        preview.findViewById(R.id.mBack).performClick();
        Intent back = shadowOf(preview).getResultIntent();
        // Back returns the retaken photo's name under PreviewActivity.NEW_NAME.
        assertEquals(second, back.getStringExtra(PreviewActivity.NEW_NAME));
    }

    @Test
    public void cancelledRetakeHandsBackNoName() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("codeNums", code());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, it).setup().get();
        Wait.pastClickGuard();
        preview.findViewById(R.id.mTitleAdd).performClick();
        ShadowActivity.IntentForResult retake = shadowOf(preview).getNextStartedActivityForResult();
        // The camera is answered with RESULT_CANCELED and no data intent.
        shadowOf(preview).receiveResult(retake.intent, Activity.RESULT_CANCELED, null);
        Wait.pastClickGuard();
        preview.findViewById(R.id.mBack).performClick();
        // NEW_NAME must be present and empty; getStringExtra would give null if the extra were
        // missing, which fails this assertEquals.
        assertEquals("", shadowOf(preview).getResultIntent().getStringExtra(PreviewActivity.NEW_NAME));
    }

    @Test
    public void storedPhotoWithoutADotInItsNameClosesTheLoadingDialog() throws Exception {
        String name = code();
        // The stored object's key is the bare barcode, which has no '.' in it, and is passed as
        // preview_pic_name.
        StandIn.storeObject(name);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("preview_pic_name", name).putExtra("codeNums", name);
        Robolectric.buildActivity(PreviewActivity.class, it).setup();
        assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The number on the title badge of a barcode screen. */
    private static int badge(Activity screen) {
        // getDeclaredField looks only at the screen's own class, so a badgeView declared in a
        // superclass would end in an AssertionError here.
        try {
            Field f = screen.getClass().getDeclaredField("badgeView");
            f.setAccessible(true);
            Field n = QBadgeView.class.getDeclaredField("number");
            n.setAccessible(true);
            return n.getInt(f.get(screen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The start of the upload service that the app asked for, run as the system runs it. */
    private static void start(ServiceController<UpLoadService> service) {
        // Robolectric only records the app's startService call; this takes that recorded intent
        // and delivers it to the controller's service as start id 1.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
    }

    @Test
    public void unreachableObjectStoreShowsTheFailureAtOnce() throws Exception {
        String a = code();
        serverAdd(a);
        PackageDetailNewActivity screen = open(PackageDetailNewActivity.class);
        // The store is made unreachable only after open(), so the barcode list has already loaded.
        StandIn.unreachableObjectStore();
        row(screen, a).findViewById(R.id.iv_check_img).performClick();
        Camera.shoot(screen, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        assertTrue(Wait.until(() -> ShadowToast.showedToast("图片上传失败")));
        assertEquals(R.drawable.ic_up_fail, icon(screen, a, R.id.iv_check_img));
        // A single failed photo sets the title badge to 1.
        assertEquals(1, badge(screen));
    }

    @Test
    public void failedUploadIsQueuedAndRetried() throws Exception {
        String a = code(), b = code();
        serverAdd(a);
        serverAdd(b);
        PackageDetailNewActivity screen = open(PackageDetailNewActivity.class);
        // Removing barcode a on the server before the photo makes this upload end as a queued
        // failure (fail icon, badge 1).
        post("toPersonNoDelete", "{\"personNo\":\"" + a + "\"}");
        row(screen, a).findViewById(R.id.iv_check_img).performClick();
        String name = Camera.shoot(screen, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        assertTrue(Wait.until(() -> icon(screen, a, R.id.iv_check_img) == R.drawable.ic_up_fail));
        assertEquals(1, badge(screen));

        // Barcode a is registered again so the retry below can succeed.
        serverAdd(a);
        // The title's right view opens ImageUpActivity with TO_UPIMAGE_ACTIVITY; its list holds
        // just the one failed entry.
        screen.findViewById(R.id.ly_right_view).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConfigData.TO_UPIMAGE_ACTIVITY, open.requestCode);
        ImageUpActivity queue = Robolectric.buildActivity(ImageUpActivity.class, open.intent).setup().get();
        RecyclerView rows = queue.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        queue.findViewById(R.id.tv_up).performClick();
        // The same controller is reused for the second retry below and destroyed at the end.
        ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class).create();
        start(service);
        // A hidden tv_up button marks the retry as finished; the entry then leaves the queue, the
        // badge drops to 0, and the original screen's row shows success.
        assertTrue(Wait.until(() -> queue.findViewById(R.id.tv_up).getVisibility() == View.GONE));
        assertEquals(name, serverImg(a, "assayImgSrc"));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, badge(screen));
        assertEquals(R.drawable.ic_upload_success, icon(screen, a, R.id.iv_check_img));

        PackageDetailActivity old = open(PackageDetailActivity.class);
        post("toPersonNoDelete", "{\"personNo\":\"" + b + "\"}");
        row(old, b).findViewById(R.id.iv_assay_img).performClick();
        String oldName = Camera.shoot(old, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
        // On PackageDetailActivity the failure is awaited through the database queue, then 500 ms
        // of looper time lets the badge and icon update.
        assertTrue(Wait.until(() -> DbHelperMgr.getInstance().getNotSuccessList().size() == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, badge(old));
        assertEquals(R.drawable.ic_up_fail, icon(old, b, R.id.iv_assay_img));
        serverAdd(b);
        Wait.pastClickGuard();
        old.findViewById(R.id.ly_right_view).performClick();
        // Here the title's right view shows a dialog on the same screen, and the retry runs behind
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        start(service);
        // The dialog closing marks the end of the retry; the server then lists the photo and the
        // badge is back to 0.
        assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(oldName, serverImg(b, "assayImgSrc"));
        assertEquals(0, badge(old));
        service.destroy();
    }

    @Test
    public void backKeyAfterARetriedUploadHandsBackOk() throws Exception {
        String a = code(), name = a + "_1A.jpg";
        serverAdd(a);
        photo(name);
        // The failed entry is written to the queue directly and the photo to disk under the same
        // name, with no screen involved.
        DbHelperMgr.getInstance().addImageUpBean(new ImageUpBean(LINK, a, ImageUpBean.UpStatus.FAIL.getCode(), name, PhotoUpload.TYPE_ASSAY));
        // The queue screen is built without an intent and reads its rows from the database.
        ImageUpActivity queue = Robolectric.buildActivity(ImageUpActivity.class).setup().get();
        queue.findViewById(R.id.tv_up).performClick();
        ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class).create();
        start(service);
        assertTrue(Wait.until(() -> queue.findViewById(R.id.tv_up).getVisibility() == View.GONE));
        queue.onBackPressed();
        // Back after a successful retry must set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(queue).getResultCode());
        service.destroy();
    }

    @Test
    public void queuedPhotoWhoseProjectsAreRefusedStaysQueued() throws Exception {
        String a = code(), gone = code();
        serverAdd(a);
        String name = a + "_1.jpg";
        photo(name);
        ImageUpBean bean = new ImageUpBean(LINK, a, ImageUpBean.UpStatus.FAIL.getCode(), name, PhotoUpload.TYPE_ASSAY);
        // The project JSON names a barcode that was never registered, so the projects are refused
        // before the photo can count as uploaded.
        bean.setProjectJson("[{\"testItemId\":\"T01\",\"name\":\"血常规\",\"toOrgId\":\"O1\",\"barcode\":\"" + gone + "\",\"orgId\":\"C2001\"}]");
        DbHelperMgr.getInstance().addImageUpBean(bean);

        ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class).create().startCommand(0, 1);
        // App.isUping turning false marks the end of the service's run; the entry must still be
        // the single unsuccessful one.
        assertTrue(Wait.until(() -> !App.isUping));
        assertEquals(1, DbHelperMgr.getInstance().getNotSuccessList().size());
        service.destroy();
    }

    @Test
    public void reconnectUploadsAQueuedPhoto() throws Exception {
        String a = code(), name = a + "_2A.jpg";
        serverAdd(a);
        photo(name);
        DbHelperMgr.getInstance().addImageUpBean(new ImageUpBean(LINK, a, ImageUpBean.UpStatus.FAIL.getCode(), name, PhotoUpload.TYPE_ASSAY));
        // The service is only created, never given a start command, so the upload must come from
        // the CONNECTIVITY_ACTION broadcast that follows.
        ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Wait.until(() -> name.equals(serverImg(a, "assayImgSrc"))));
        service.destroy();
    }
}
