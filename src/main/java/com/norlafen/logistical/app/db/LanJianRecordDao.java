/*
 * Stores records identified by apply id and customer id, and reads back the newest one matching a
 * sample bean. add deletes rows with the same apply_id and cust_id before inserting, so each pair
 * keeps a single row; errors are printed and turn into false or null.
 */
package com.norlafen.logistical.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.LanJianRecordBean;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class LanJianRecordDao {
    private DataBaseHelp helper;
    private Context context;
    private Dao<LanJianRecordBean, Integer> lanJianRecordDao;

    public LanJianRecordDao(Context context) {
        super();
        this.context = context;
        try {
            helper = DbHelperMgr.getInstance().getDbHelper();
            lanJianRecordDao = (Dao<LanJianRecordBean, Integer>) helper.getDao(LanJianRecordBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(LanJianRecordBean bean) {
        List<LanJianRecordBean> lanJianRecordBeans = null;
        try {
            // If this query throws, the list stays null, nothing is deleted and the insert is
            // still tried.
            lanJianRecordBeans = lanJianRecordDao.queryBuilder()
                    .where().eq("apply_id", bean.getApplyId()).and()
                    .eq("cust_id", bean.getCustId())
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (!MStringUtil.isEmptyList(lanJianRecordBeans)) {
            delete(lanJianRecordBeans);
        }

        try {
            // True only when create reports exactly one inserted row.
            int i = lanJianRecordDao.create(bean);
            Logger.d("保存成功：" + bean.toString() + "  返回值：" + i);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void update(LanJianRecordBean bean) {
        try {
            lanJianRecordDao.update(bean);
            Logger.d("更新成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean delete(LanJianRecordBean bean) {
        try {
            // Removes by the bean's id; true only for exactly one removed row.
            int i = lanJianRecordDao.delete(bean);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public LanJianRecordBean getLanJianRecord(LanJianRecordBean bean) {
        try {
            // ORMLite's queryForMatching ANDs together the fields of the sample bean that are not
            // at their default value (null, 0, false), so the fields set by the caller choose the
            // rows.
            List<LanJianRecordBean> lanJianRecordBeans = lanJianRecordDao.queryForMatching(bean);

            if (lanJianRecordBeans != null && lanJianRecordBeans.size() > 0) {
                // Newest record (highest id) first
                Collections.sort(lanJianRecordBeans, (o1, o2) -> {
                    if (o1.getMianId() > o2.getMianId()) {
                        return -1;
                    } else if (o1.getMianId() < o2.getMianId()) {
                        return 1;
                    }
                    return 0;
                });

                return lanJianRecordBeans.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null means no match or a failed query.
        return null;
    }

    /**
     * Each delete result is ignored; null or empty input is a no-op.
     */
    public void delete(List<LanJianRecordBean> list) {
        if (list != null && list.size() > 0) {
            for (LanJianRecordBean bean : list) {
                delete(bean);
            }
        }
        return;
    }


}
