/*
 * Stores sign records identified by apply id and customer id and looks them up from a sample bean.
 * add deletes rows sharing the bean's apply_id and cust_id before inserting it, so each pair keeps
 * one row. getQianshouSign does no sorting and returns whichever match the query lists first;
 * errors are printed and become false or null.
 */
package com.norlafen.logistical.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.QianshouSignBean;

import java.sql.SQLException;
import java.util.List;

public class QianshouSignDao {

    private DataBaseHelp helper;
    private Context context;
    private Dao<QianshouSignBean, Integer> qianshouSignBeanIntegerDao;

    public QianshouSignDao(Context context) {
        super();
        this.context = context;
        try {
            helper = DbHelperMgr.getInstance().getDbHelper();
            qianshouSignBeanIntegerDao = (Dao<QianshouSignBean, Integer>) helper.getDao(QianshouSignBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(QianshouSignBean bean) {
        List<QianshouSignBean> qianshouSignBeans = null;
        try {
            // A failed query leaves the list null; nothing is deleted and the insert still runs.
            qianshouSignBeans = qianshouSignBeanIntegerDao.queryBuilder()
                    .where().eq("apply_id", bean.getApplyId()).and()
                    .eq("cust_id", bean.getCustId())
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (!MStringUtil.isEmptyList(qianshouSignBeans)) {
            delete(qianshouSignBeans);
        }

        try {
            // True only when exactly one row is created.
            int i = qianshouSignBeanIntegerDao.create(bean);
            Logger.d("保存成功：" + bean.toString() + "  返回值：" + i);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void update(QianshouSignBean bean) {
        try {
            // Update matches by id and ignores the changed-row count.
            qianshouSignBeanIntegerDao.update(bean);
            Logger.d("更新成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean delete(QianshouSignBean bean) {
        try {
            // True only for exactly one removed row.
            int i = qianshouSignBeanIntegerDao.delete(bean);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    public QianshouSignBean getQianshouSign(QianshouSignBean bean) {
        try {
            // queryForMatching ANDs the fields of the sample that are not at their default value,
            // so the fields set on the bean choose the rows.
            List<QianshouSignBean> qianshouSignBeans = qianshouSignBeanIntegerDao.queryForMatching(bean);
            if (qianshouSignBeans != null && qianshouSignBeans.size() > 0) {
                // The first row in the order returned; no ordering is set.
                return qianshouSignBeans.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ignores each delete result; null or empty input is a no-op.
     */
    public void delete(List<QianshouSignBean> list) {
        if (list != null && list.size() > 0) {
            for (QianshouSignBean bean : list) {
                delete(bean);
            }
        }
        return;
    }


}
