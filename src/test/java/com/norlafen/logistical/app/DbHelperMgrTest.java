package com.norlafen.logistical.app;

import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.PhotoUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The local upload queue: a failed photo upload stays pending and is put back to waiting for a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperMgrTest {

    @Test
    public void failedUploadStaysPendingAndReturnsToWaiting() {
        DbHelperMgr db = DbHelperMgr.getInstance();
        db.deleteImageUpBean(db.getNotSuccessList());
        db.addImageUpBean(new ImageUpBean("ac1", "100000000100", ImageUpBean.UpStatus.FAIL.getCode(),
                "a.jpg", PhotoUpload.TYPE_ASSAY));

        List<ImageUpBean> pending = db.getNotSuccessList();
        assertEquals(1, pending.size());
        assertEquals(0, db.getAllWaiting().size());

        db.updateFailToWait();
        List<ImageUpBean> waiting = db.getAllWaiting();
        assertEquals(1, waiting.size());
        assertEquals("100000000100", waiting.get(0).getCodeNum());
    }
}
