/*
 * Two Robolectric tests of local storage. The first works on the DbHelperMgr singleton. A FAIL
 * upload counts as not yet successful, but it is only listed as waiting once updateFailToWait has
 * run. The second writes a database at version 7 by hand and opens it through DataBaseHelp. It
 * then checks that the scanner record table exists after opening.
 */
package com.norlafen.logistical.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlafen.logistical.app.db.DataBaseHelp;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.QrCodeScannerRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The local upload queue: a failed photo upload stays pending and is put back to waiting for a retry.
 * A database of an earlier version is brought up to the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperMgrTest {

    @Test
    public void failedUploadStaysPendingAndReturnsToWaiting() {
        DbHelperMgr db = DbHelperMgr.getInstance();
        // Clears any unfinished rows already stored, so the size checks below count only the row
        // this test adds.
        db.deleteImageUpBean(db.getNotSuccessList());
        db.addImageUpBean(new ImageUpBean("ac1", "100000000100", ImageUpBean.UpStatus.FAIL.getCode(),
                "a.jpg", PhotoUpload.TYPE_ASSAY));

        List<ImageUpBean> pending = db.getNotSuccessList();
        assertEquals(1, pending.size());
        // A failed row is pending but not waiting; only updateFailToWait moves it into the waiting
        // list.
        assertEquals(0, db.getAllWaiting().size());

        db.updateFailToWait();
        List<ImageUpBean> waiting = db.getAllWaiting();
        assertEquals(1, waiting.size());
        assertEquals("100000000100", waiting.get(0).getCodeNum());
    }

    @Test
    public void version7DatabaseGainsTheScannerRecordTable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A separate database file, so the app's own database stays untouched.
        SQLiteDatabase old = app.openOrCreateDatabase("v7", Context.MODE_PRIVATE, null);
        old.execSQL("create table db_lanjian_record (main_id INTEGER PRIMARY KEY AUTOINCREMENT, apply_id VARCHAR, user_id VARCHAR, box_number VARCHAR)");
        old.execSQL("create table db_qianshou_sign (main_id INTEGER PRIMARY KEY AUTOINCREMENT, apply_id VARCHAR, apply_cus_id VARCHAR, user_id VARCHAR, box_number VARCHAR, sign_time VARCHAR)");
        // Only the two tables above exist and the version is set to 7, so the scanner record table
        // can only come from DataBaseHelp bringing this file up to its own version.
        old.setVersion(7);
        old.close();
        assertTrue(new DataBaseHelp(app, "v7").getDao(QrCodeScannerRecordBean.class).isTableExists());
    }
}
