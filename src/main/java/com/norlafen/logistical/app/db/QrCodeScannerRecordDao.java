/*
 * Stores QR-code scan records in the local ORMLite database and reads them back. The constructor
 * takes the shared database helper from the DbHelperMgr singleton and obtains the typed DAO that
 * every method uses. add works as an upsert keyed on apply_id, qr_code and status: it first
 * removes matching rows through the bulk delete, then inserts. getQrCodeScannerRecord uses a bean
 * as a match template and returns only the newest match. Every SQLException is printed and turned
 * into false, null or no action, so callers never see an exception.
 */
package com.norlafen.logistical.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.QrCodeScannerRecordBean;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class QrCodeScannerRecordDao {
    private DataBaseHelp helper;
    private Context context;
    /**
     * Typed DAO for the scan-record table, keyed by an Integer id. If getDao throws in the
     * constructor, this stays null.
     */
    private Dao<QrCodeScannerRecordBean, Integer> qrCodeScannerRecordDao;

    public QrCodeScannerRecordDao(Context context) {
        this.context = context;
        try {
            helper = DbHelperMgr.getInstance().getDbHelper();
            qrCodeScannerRecordDao = helper.getDao(QrCodeScannerRecordBean.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新
     */
    public boolean add(QrCodeScannerRecordBean qrCodeScannerRecordBean) {

        List<QrCodeScannerRecordBean> qrCodeScannerRecords = null;
        try {
            // The three equality conditions define what counts as the same record; a row that
            // differs only in status is left in place.
            qrCodeScannerRecords = qrCodeScannerRecordDao.queryBuilder().where().eq("apply_id", qrCodeScannerRecordBean.getApplyId())
                    .and().eq("qr_code", qrCodeScannerRecordBean.getQrCode())
                    .and().eq("status", qrCodeScannerRecordBean.getStatus()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If the query threw, the list is still null and no deletion happens, but the insert below
        // runs anyway.
        if (!MStringUtil.isEmptyList(qrCodeScannerRecords)) {
            delete(qrCodeScannerRecords);
        }

        try {
            // ORMLite create returns the number of rows inserted, so 1 means the row was written
            // and its generated id filled in.
            int iRet = qrCodeScannerRecordDao.create(qrCodeScannerRecordBean);

            Logger.d("保存成功：" + qrCodeScannerRecordBean.toString() + "  返回值：" + iRet);

            if (iRet == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 更新
     */
    public void update(QrCodeScannerRecordBean qrCodeScannerRecordBean) {
        try {
            qrCodeScannerRecordDao.update(qrCodeScannerRecordBean);
            Logger.d("更新成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据
     */
    public boolean delete(QrCodeScannerRecordBean qrCodeScannerRecordBean) {
        try {
            // Deletion is by the bean's id, so success means exactly one row had that id.
            return qrCodeScannerRecordDao.delete(qrCodeScannerRecordBean) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 批量删除
     */
    public void delete(List<QrCodeScannerRecordBean> qrCodeScannerRecords) {

        // A null or empty list is ignored, and the per-row results of the single delete are
        // discarded.
        if (qrCodeScannerRecords != null && qrCodeScannerRecords.size() > 0) {
            for (QrCodeScannerRecordBean bean : qrCodeScannerRecords) {
                delete(bean);
            }
        }

    }

    /**
     * 根据条件获取扫描数据
     */
    public QrCodeScannerRecordBean getQrCodeScannerRecord(QrCodeScannerRecordBean qrCodeScannerRecordBean){
        try {
            // queryForMatching builds its WHERE clause from the values set on the given bean.
            List<QrCodeScannerRecordBean> beans = qrCodeScannerRecordDao.queryForMatching(qrCodeScannerRecordBean);

            if(beans != null && beans.size() > 0){
                // Sorts by id in descending order. For example, matches with ids 3, 7 and 5 become
                // 7, 5, 3, so the row returned has id 7.
                Collections.sort(beans, (o1, o2) -> {
                    if(o1.getMianId() > o2.getMianId()){
                        return -1;
                    }else if(o1.getMianId() < o2.getMianId()){
                        return 1;
                    }else{
                        return 0;
                    }
                });
                return beans.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
