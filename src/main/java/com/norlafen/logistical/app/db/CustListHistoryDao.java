/*
 * Keeps customer-list history rows in the shared SQLite database through one ORMLite DAO that the
 * constructor fetches from the helper DbHelperMgr hands out; that field stays null if the lookup
 * threw. Saving acts as a replace: add finds rows equal to the new bean in five columns, deletes
 * each, then inserts the bean. SQL errors are printed and become false, an empty list or a silent
 * return.
 */
package com.norlafen.logistical.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.CustListHistoryBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustListHistoryDao {

    private DataBaseHelp helper;
    private Context context;
    private Dao<CustListHistoryBean, Integer> custListHistoryDao;

    public CustListHistoryDao(Context context) {
        super();
        this.context = context;
        try {
            helper = DbHelperMgr.getInstance().getDbHelper();
            custListHistoryDao = (Dao<CustListHistoryBean, Integer>) helper.getDao(CustListHistoryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(CustListHistoryBean bean) {
        List<CustListHistoryBean> custListHistoryBeans = null;
        try {
            // The five conditions are joined with AND, so a stored row is replaced only when every
            // one of these columns equals the new bean's value.
            custListHistoryBeans = custListHistoryDao.queryBuilder()
                    .where().eq("apply_cus_id", bean.getApplyCusId()).and()
                    .eq("cust_id", bean.getCustId()).and()
                    .eq("cust_name", bean.getCustName()).and()
                    .eq("cust_person_count", bean.getCustPersonCount()).and()
                    .eq("cust_code", bean.getCustCode())
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (!MStringUtil.isEmptyList(custListHistoryBeans)) {
            delete(custListHistoryBeans);
        }

        try {
            // create returns the number of inserted rows; only a count of exactly 1 yields true.
            int i = custListHistoryDao.create(bean);
            Logger.d("保存成功：" + bean.toString() + "  返回值：" + i);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void update(CustListHistoryBean bean) {
        try {
            custListHistoryDao.update(bean);
            Logger.d("更新成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean delete(CustListHistoryBean bean) {
        try {
            // Matches by the bean's id; true only when exactly one row was removed, so zero
            // removed rows gives false.
            int i = custListHistoryDao.delete(bean);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<CustListHistoryBean> getCustListHistoryAll() {
        List<CustListHistoryBean> custListHistoryBeen = null;
        try {
            custListHistoryBeen = custListHistoryDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is null only when queryForAll threw, so a failure reaches callers as an empty
        // history.
        if (custListHistoryBeen == null) {
            return new ArrayList<>();
        }
        return custListHistoryBeen;
    }

    /**
     * Each bean is deleted on its own and the per-row results are dropped; a null or empty list
     * does nothing.
     */
    public void delete(List<CustListHistoryBean> list) {
        if (list != null && list.size() > 0) {
            for (CustListHistoryBean bean : list) {
                delete(bean);
            }
        }
        return;
    }


}
