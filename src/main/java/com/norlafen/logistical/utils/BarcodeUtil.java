/*
 * Marks codes in a list with local state read from the database: codes whose photo upload has not
 * succeeded and codes that are locked. It also counts the unsent codes for a badge. Rows of type
 * TOTAL carry a comma list of codes and affect the group photo field; other rows carry one code
 * and affect the assay photo field. Matching is by exact string equality with each code's
 * personNo.
 */
package com.norlafen.logistical.utils;

import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.LockBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.QRCodeInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 条码状态处理：上传失败、锁定
 */
public class BarcodeUtil {

    /**
     * 本地有未上传成功照片的条码，把对应的图片标记为"up_fail"
     */
    public static void findFailCode(List<QRCodeInfo> list) {
        List<ImageUpBean> notSuccessList = DbHelperMgr.getInstance().getNotSuccessList();
        if (MStringUtil.isEmptyList(list) || MStringUtil.isEmptyList(notSuccessList)) {
            return;
        }
        // Fields are only set to "up_fail", never cleared, so codes not named by any failing row
        // keep whatever value they had.
        for (ImageUpBean bean : notSuccessList) {
            // A TOTAL row's codeNum is the comma list of every code in the group photo.
            if (bean.getType().equals(PhotoUpload.TYPE_TOTAL)) {
                // Codes are compared as split, without trimming; "a, b" yields " b", which does
                // not match "b".
                List<String> codes = Arrays.asList(bean.getCodeNum().split(","));
                for (QRCodeInfo info : list) {
                    if (codes.contains(info.getPersonNo())) {
                        info.setTotalImgSrc("up_fail");
                    }
                }
            } else {
                for (QRCodeInfo info : list) {
                    if (bean.getCodeNum().equals(info.getPersonNo())) {
                        info.setAssayImgSrc("up_fail");
                    }
                }
            }
        }
    }

    /**
     * 本地锁定的条码设为锁定
     */
    public static void findLockCode(List<QRCodeInfo> list, String custId, String applyId, String userId) {
        // Only locks stored for this customer, apply id and user are read.
        List<LockBean> locks = DbHelperMgr.getInstance().getLocks(custId, applyId, userId);
        if (MStringUtil.isEmptyList(list) || MStringUtil.isEmptyList(locks)) {
            return;
        }
        for (LockBean lock : locks) {
            for (QRCodeInfo info : list) {
                if (lock.getBarCode().equals(info.getPersonNo())) {
                    // A code named by several locks is simply set true again.
                    info.setLock(true);
                }
            }
        }
    }

    /**
     * 未上传成功的条码数量（角标）
     */
    public static int getFailCount() {
        int count = 0;
        List<ImageUpBean> notSuccessList = DbHelperMgr.getInstance().getNotSuccessList();
        if (MStringUtil.isEmptyList(notSuccessList)) {
            return count;
        }
        // A TOTAL row counts once per code in its comma list, and other rows count once. A TOTAL
        // row for "a,b,c" plus one assay row gives 4.
        for (ImageUpBean bean : notSuccessList) {
            if (bean.getType().equals(PhotoUpload.TYPE_TOTAL)) {
                count += bean.getCodeNum().split(",").length;
            } else {
                count++;
            }
        }
        return count;
    }
}
