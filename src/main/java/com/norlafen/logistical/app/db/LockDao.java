/*
 * Stores lock records keyed by customer id, apply id, bar code and user id, with columns named in
 * camel case. add removes rows equal in all four fields before inserting, while the three-argument
 * getLocks leaves out the bar code and so returns every lock of one customer, apply and user.
 * Errors are printed, giving false or a null list.
 */
package com.norlafen.logistical.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.LockBean;

import java.sql.SQLException;
import java.util.List;

public class LockDao {

    private DataBaseHelp helper;
    private Context context;
    private Dao<LockBean, Integer> cDaoOpe;

    public LockDao(Context context) {
        super();
        this.context = context;
        try {
            helper = DbHelperMgr.getInstance().getDbHelper();
            cDaoOpe = (Dao<LockBean, Integer>) helper.getDao(LockBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(LockBean bean) {
        // Deleting the matches first keeps one row per four-field key once the insert succeeds.
        List<LockBean> locks = getLocks(bean);
        if (!MStringUtil.isEmptyList(locks)) {
            delete(locks);
        }


        try {
            // Only exactly one inserted row counts as success.
            int i = cDaoOpe.create(bean);
            Logger.d("保存成功：" + bean.toString() + "  返回值：" + i);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean delete(LockBean bean) {
        try {
            // Removes by id; true only when one row went away.
            int i = cDaoOpe.delete(bean);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void update(LockBean bean) {
        try {
            // The updated-row count is ignored, so a bean with no stored row still logs success.
            cDaoOpe.update(bean);
            Logger.d("更新成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<LockBean> getLocks(LockBean bean) {
        List<LockBean> use = null;
        try {
            // Returns null, not an empty list, if the query throws.
            use = cDaoOpe.queryBuilder()
                    .where().eq("custId", bean.getCustId()).and()
                    .eq("applyId", bean.getApplyId()).and()
                    .eq("barCode", bean.getBarCode()).and()
                    .eq("userId", bean.getUserId())
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return use;
    }


    public List<LockBean> getLocks(String custId, String applyId, String userId) {
        List<LockBean> use = null;
        try {
            use = cDaoOpe.queryBuilder()
                    .where().eq("custId", custId).and()
                    .eq("applyId", applyId).and()
                    .eq("userId", userId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return use;
    }

    /**
     * Results of the single deletes are dropped; null or empty input does nothing.
     */
    public void delete(List<LockBean> list) {
        if (list != null && list.size() > 0) {
            for (LockBean bean : list) {
                delete(bean);
            }
        }
        return;
    }
}
