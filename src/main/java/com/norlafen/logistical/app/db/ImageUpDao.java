/*
 * Tracks image upload records and their status codes from ImageUpBean.UpStatus. add replaces any
 * row sharing the bean's agency id, code number and image type; the upload side reads rows that
 * are waiting or not yet successful, and updateFailToWait moves failed rows back to waiting so
 * they are picked up again. getTypeByPage serves 1-based pages of one type_id, using getMaxPage to
 * reject pages past the end before the offset/limit query runs. Several getters return null when
 * their query throws.
 */
package com.norlafen.logistical.app.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.ImageUpBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ImageUpDao {

    private DataBaseHelp helper;
    private Context context;
    private Dao<ImageUpBean, Integer> cDaoOpe;

    public ImageUpDao(Context context) {
        super();
        this.context = context;
        try {
            helper = DbHelperMgr.getInstance().getDbHelper();
            cDaoOpe = (Dao<ImageUpBean, Integer>) helper.getDao(ImageUpBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(ImageUpBean bean) {

        // Rows found here are removed first so each agency, code and image type combination keeps
        // only the bean about to be inserted.
        List<ImageUpBean> imageBean = getImageBean(bean);
        if (!MStringUtil.isEmptyList(imageBean)) {
            delete(imageBean);
        }

        try {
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

    public void update(ImageUpBean bean) {
        try {
            cDaoOpe.update(bean);
            Logger.d("更新成功");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean delete(ImageUpBean bean) {
        try {
            int i = cDaoOpe.delete(bean);
            if (i == 1) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    public void deleteByImageUrl(String imagePath) {
        List<ImageUpBean> imageBean = null;
        try {
            // Every row with this image_url is deleted; both outcomes are logged at error level.
            imageBean = cDaoOpe.queryBuilder()
                    .where().eq("image_url", imagePath)
                    .query();
            if (!MStringUtil.isEmptyList(imageBean)) {
                delete(imageBean);
                Logger.e("删除成功：");
            } else {
                Logger.e("没找到这个名字的数据：");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e("删除失败:" + e.toString());
        }
    }

    public List<ImageUpBean> getNotSuccessList() {

        List<ImageUpBean> use = null;
        try {
            use = cDaoOpe.queryBuilder()
                    .where().ne("status", ImageUpBean.UpStatus.SUCCESSS.getCode())
                    .query();
            if (!MStringUtil.isEmptyList(use)) {
                Logger.i("  getAllWaiting() 找到这么多条数据" + use.size());
            } else {
                Logger.i("没找到待上传的数据");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return use;
    }


    public List<ImageUpBean> getAllWaiting() {
        List<ImageUpBean> use = null;
        try {
            use = cDaoOpe.queryBuilder()
                    .where()
                    .eq("status", ImageUpBean.UpStatus.WAITING.getCode())
                    .query();


            if (MStringUtil.isEmptyList(use)) {
                Logger.i("没找到待上传的数据");

            } else {
                Logger.i("  getAllWaiting() 找到这么多条数据" + use.size());

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return use;
    }

    public void updateFailToWait() {

        List<ImageUpBean> waitingList = getNotSuccessList();
        if (MStringUtil.isEmptyList(waitingList)) {
            Logger.d("没有待上传的数据了");
            return;
        }

        for (ImageUpBean imageUpBean : waitingList) {
            // Only failed rows are reset; rows already waiting or in another non-success state are
            // left alone, and an update error is logged without stopping the loop.
            if (imageUpBean.getStatus() == ImageUpBean.UpStatus.FAIL.getCode()) {
                imageUpBean.setStatus(ImageUpBean.UpStatus.WAITING.getCode());
                try {
                    cDaoOpe.update(imageUpBean);
                    Logger.d("状态更新成功");
                } catch (SQLException e) {
                    e.printStackTrace();
                    Logger.d("状态更新失败：" + e.toString());
                }
            }
        }

    }

    public List<ImageUpBean> getTypeByPage(
            int typeId,
            long page,
            long pageSize) {
        List<ImageUpBean> ret = new ArrayList<>();
        // Pages are 1-based, so page 0 or below gives an empty list.
        if (page <= 0) {
            return ret;
        }
        // getMaxPage loads every row of this type to count them; a page past that count returns an
        // empty list before any page query.
        long maxPage = getMaxPage(typeId, pageSize);
        if (page > maxPage) {
            return ret;
        }
        try {
            // Example: page 3 with pageSize 10 gives offset 20 and limit 10, i.e. the 21st to 30th
            // matching rows in the order the database returns them.
            long offset = (page - 1) * pageSize;
            QueryBuilder<ImageUpBean, Integer> queryBuilder = cDaoOpe.queryBuilder();
            queryBuilder.offset(offset).limit(pageSize);
            List<ImageUpBean> list = queryBuilder
                    .where()
                    .eq("type_id", typeId).query();
            ret.addAll(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Logger.d("分页查询结果 size:" + ret.size());
        return ret;
    }

    public long getMaxPage(int typeId, long pageSize) {
        long nRet = 0;
        try {
            List<ImageUpBean> list = cDaoOpe.queryBuilder()
                    .where()
                    .eq("type_id", typeId).query();

            int nLen = list == null ? 0 : list.size();
            Logger.d("所有的数据的条数：" + nLen);
            // Ceiling division: 25 rows with pageSize 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages; 20
            // rows gives 2, and 0 rows gives 0. A pageSize of 0 throws ArithmeticException, which
            // this catch does not handle.
            nRet = nLen % pageSize == 0 ? nLen / pageSize : nLen / pageSize + 1L;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Logger.d("maxPage:" + nRet);
        return nRet;
    }

    public List<ImageUpBean> getImageBean(ImageUpBean bean) {
        List<ImageUpBean> imageBean = null;
        try {
            // The bean's agency-to-package id is compared with the agency_id column; the list is
            // null if the query throws.
            imageBean = cDaoOpe.queryBuilder()
                    .where().eq("agency_id", bean.getAgencyToPackageId()).and()
                    .eq("code_num", bean.getCodeNum()).and()
                    .eq("image_type", bean.getType())
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return imageBean;
    }


    public void delete(List<ImageUpBean> list) {
        if (list != null && list.size() > 0) {
            for (ImageUpBean bean : list) {
                delete(bean);
            }
        }
        return;
    }
}
