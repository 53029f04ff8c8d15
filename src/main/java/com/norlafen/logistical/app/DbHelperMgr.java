/*
 * Single process-wide entry point for the app's local SQLite storage. It holds one DataBaseHelp
 * for the picture table, created either lazily by getDbHelper or by initDb under a caller-chosen
 * name, and replaced or dropped by initDb and releaseBeforeDb. Beside it, the per-record DAOs live
 * in static fields, each built from the application context on first use and then reused. They do
 * not go through initDb, so closing or switching the helper leaves them untouched. Picture rows
 * are written by insert, updata and delete and read back by queryListMap.
 */
package com.norlafen.logistical.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.app.db.CustListHistoryDao;
import com.norlafen.logistical.app.db.DataBaseHelp;
import com.norlafen.logistical.app.db.ImageUpDao;
import com.norlafen.logistical.app.db.LanJianRecordDao;
import com.norlafen.logistical.app.db.LockDao;
import com.norlafen.logistical.app.db.QianshouSignDao;
import com.norlafen.logistical.app.db.QrCodeScannerRecordDao;
import com.norlafen.logistical.bean.CustListHistoryBean;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.LanJianRecordBean;
import com.norlafen.logistical.bean.LockBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.QianshouSignBean;
import com.norlafen.logistical.bean.QrCodeScannerRecordBean;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.WiJsonTools;

import java.util.ArrayList;
import java.util.List;

public class DbHelperMgr {

    /**
     * Built eagerly at class load, so App.getContext() must already return a context by the time
     * this class is first referenced.
     */
    private static DbHelperMgr sIntance = new DbHelperMgr();
    /**
     *数据库操作类
     */
    private DataBaseHelp mDbHelper;
    private Context mContext;
    /**
     * True only between a successful initDb and the next releaseBeforeDb; creating the helper
     * lazily in getDbHelper does not set it.
     */
    private boolean mInited;
    /**
     * DAO fields are static and made on demand by whichever method needs them first; each then
     * stays for the life of the process.
     */
    private static ImageUpDao imageUpDao;
    private static QianshouSignDao qianshouSignDao;
    private static QrCodeScannerRecordDao qrCodeScannerRecordDao;
    private static LanJianRecordDao lanJianRecordDao;
    private static CustListHistoryDao custListHistoryDao;
    private static LockDao lockDao;


    private DbHelperMgr(){
        mContext = App.getContext();
        mInited = false;
    }
    public static DbHelperMgr getInstance() {
        return sIntance;
    }


    /**
     * 获取数据库帮助类
     */
    public DataBaseHelp getDbHelper() {
        // Double-checked creation: the outer test skips the lock once a helper exists, and the
        // inner test stops two threads that both saw null from each building one. The lazy helper
        // gets the picture-table constant in the argument where initDb passes a database name.
        if (mDbHelper == null) {
            synchronized(DbHelperMgr.class) {
                if (mDbHelper == null) {
                    mDbHelper = new DataBaseHelp(mContext, TableInfo.Table_Picture.TABLE);
                }
            }
        }

        return mDbHelper;
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * 初始化数据库
     * @param dbName
     *            数据库名称
     */
    public void initDb(String dbName) {
        String oldDbName;
        // Once inited there are three cases. A helper with an empty name is kept and the call does
        // nothing. The same name, e.g. initDb("a") twice, is also a no-op. A different name closes
        // the old helper before a new one replaces it. When not inited, a new helper is always
        // built.
        if (mInited) {
            if (mDbHelper != null) {
                // 之前已经实例化
                oldDbName = mDbHelper.getDbName();
                if (TextUtils.isEmpty(oldDbName)) {
                    return;
                } else if (oldDbName.equals(dbName)) {
                    return;
                } else {
                    closeDb();
                }
            }
        }
        mDbHelper = new DataBaseHelp(mContext, dbName);
        mInited = true;
        Log.i("DbHelperMgr", "creat db success !");
    }

    /**
     * 关闭并释放当前数据库
     */
    public void releaseBeforeDb() {
        // Order matters: closeDb needs the old reference to release it, and clearing mInited makes
        // the next initDb build a fresh helper without comparing names.
        closeDb();
        mDbHelper = null;
        mInited = false;
    }

    /**
     * 关闭数据库
     */
    private void closeDb() {
        // Leaves the field set; its callers either overwrite it with a new helper (initDb) or null
        // it (releaseBeforeDb).
        if (mDbHelper != null) {
            mDbHelper.release();
            Log.i("DbHelperMgr", "already close db !");
        }
    }


    /**
     * 插入图片数据
     */
    public void insert(String pictureName, int isUpLoad) {
        // Null or empty names are rejected with a log entry, so this method never stores a row
        // without a picture name.
        if (TextUtils.isEmpty(pictureName)) {
            Logger.e("照片路径为空，不能存本地数据库");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(TableInfo.Table_Picture.PICTURE_NAME, pictureName);
        values.put(TableInfo.Table_Picture.IS_UPLOAD, isUpLoad);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; failure is only logged
        // and not reported to the caller. A name already present is added again as a separate row.
        long result = db.insert(TableInfo.Table_Picture.TABLE, null, values);
        if (result == -1) {
            Logger.e("insert db fail:" + result);
        }
    }



    /**
     * Each DAO-backed method below follows one pattern: create the static DAO if it is absent,
     * then delegate in a single call. Results and failures are whatever the DAO returns or throws.
     */
    public  void addImageUpBean(ImageUpBean imageBean){
        if (imageUpDao == null){
            imageUpDao = new ImageUpDao(App.getContext());
        }
        imageUpDao.add(imageBean);

    }


    public  void addCustListHistory(CustListHistoryBean custListHistoryBean){
        if (custListHistoryDao == null){
            custListHistoryDao = new CustListHistoryDao(App.getContext());
        }
        custListHistoryDao.add(custListHistoryBean);

    }


    public  void addLanJianRecord(LanJianRecordBean lanJianRecordBean){
        if (lanJianRecordDao == null){
            lanJianRecordDao = new LanJianRecordDao(App.getContext());
        }
        lanJianRecordDao.add(lanJianRecordBean);

    }





    public  void addQianshouSign(QianshouSignBean qianshouSignBean){
        if (qianshouSignDao == null){
            qianshouSignDao = new QianshouSignDao(App.getContext());
        }
        qianshouSignDao.add(qianshouSignBean);

    }

    public  void addQrCodeScannerRecord(QrCodeScannerRecordBean qrCodeScannerRecordBean){
        if (qrCodeScannerRecordDao == null){
            qrCodeScannerRecordDao = new QrCodeScannerRecordDao(App.getContext());
        }
        qrCodeScannerRecordDao.add(qrCodeScannerRecordBean);

    }


    public boolean addLock(LockBean lockBean){
        if (lockDao == null){
            lockDao = new LockDao(App.getContext());
        }
        return lockDao.add(lockBean);

    }


    public List<LockBean> getLocks(String custId,String applyId,String userId){
        if (lockDao == null){
            lockDao = new LockDao(App.getContext());
        }
        return lockDao.getLocks(custId,applyId,userId);

    }



    public boolean deleteLock(LockBean lockBean){
        if (lockDao == null){
            lockDao = new LockDao(App.getContext());
        }
        return lockDao.delete(lockBean);

    }

    /**
     * Looks up the matching locks through getLocks first, then hands the whole list to the DAO's
     * list delete in one call; unlike the single-bean overload, nothing is returned.
     */
    public void deleteLock(String custId,String applyId,String userId){
        if (lockDao == null){
            lockDao = new LockDao(App.getContext());
        }
        List<LockBean> locks = getLocks(custId,applyId,userId);
        lockDao.delete(locks);
    }

    /**
     * Null or empty lists are skipped by MStringUtil.isEmptyList. Each bean is then deleted on its
     * own through deleteLock, whose boolean result is dropped, so one failed delete does not stop
     * the rest.
     */
    public void deleteLocks(List<LockBean> lockBeans ){
        if (MStringUtil.isEmptyList(lockBeans)){
            return;
        }
        for (LockBean bean:lockBeans) {
            deleteLock(bean);

        }
    }


    public void deleteImageUpBean(List<ImageUpBean> list) {
        // A null or empty list does nothing; otherwise each bean goes through the single-bean
        // overload.
        if (list !=null && list.size() >0) {
            for (ImageUpBean bean : list) {
                deleteImageUpBean(bean);
            }
        }
    }

    public void deleteImageUpBeanByUrl(String imageUrl) {
        if (imageUpDao == null){
            imageUpDao = new ImageUpDao(App.getContext());
        }
        imageUpDao.deleteByImageUrl(imageUrl);
    }

    public void deleteImageUpBean(ImageUpBean imageUpBean) {
        if (imageUpDao == null){
            imageUpDao = new ImageUpDao(App.getContext());
        }
        imageUpDao.delete(imageUpBean);
    }


    public void deleteQrCodeScannerRecordBean(QrCodeScannerRecordBean bean) {
        if (qrCodeScannerRecordDao == null){
            qrCodeScannerRecordDao = new QrCodeScannerRecordDao(App.getContext());
        }
        qrCodeScannerRecordDao.delete(bean);
    }


    public void updateFailToWait() {
        if (imageUpDao == null){
            imageUpDao = new ImageUpDao(App.getContext());
        }
        imageUpDao.updateFailToWait();

    }

    public void updateQianshouSign(QianshouSignBean qianshouSignBean) {
        if (qianshouSignDao == null){
            qianshouSignDao = new QianshouSignDao(App.getContext());
        }
        qianshouSignDao.update(qianshouSignBean);

    }

    public void updateImageBean(ImageUpBean imageUpBean) {
        if (imageUpDao == null){
            imageUpDao = new ImageUpDao(App.getContext());
        }
        imageUpDao.update(imageUpBean);
    }

    public void updateQrCodeScannerRecordBean(QrCodeScannerRecordBean qrCodeScannerRecordBean) {
        if (qrCodeScannerRecordDao == null){
            qrCodeScannerRecordDao = new QrCodeScannerRecordDao(App.getContext());
        }
        qrCodeScannerRecordDao.update(qrCodeScannerRecordBean);

    }





    public LanJianRecordBean getLanJianRecord(LanJianRecordBean lanJianRecordBean) {
        if (lanJianRecordDao == null){
            lanJianRecordDao = new LanJianRecordDao(App.getContext());
        }
        return lanJianRecordDao.getLanJianRecord(lanJianRecordBean);
    }

    public QianshouSignBean getQianshouSign(QianshouSignBean qianshouSignBean) {
        if (qianshouSignDao == null){
            qianshouSignDao = new QianshouSignDao(App.getContext());
        }
        return qianshouSignDao.getQianshouSign(qianshouSignBean);
    }

    public QrCodeScannerRecordBean getQrCodeScannerRecord(QrCodeScannerRecordBean qrCodeScannerRecordBean) {
        if (qrCodeScannerRecordDao == null){
            qrCodeScannerRecordDao = new QrCodeScannerRecordDao(App.getContext());
        }
        return qrCodeScannerRecordDao.getQrCodeScannerRecord(qrCodeScannerRecordBean);
    }



    public List<CustListHistoryBean> getCustListHistoryAll() {
        if (custListHistoryDao == null){
            custListHistoryDao = new CustListHistoryDao(App.getContext());
        }
      return   custListHistoryDao.getCustListHistoryAll();
    }

    /**
     * 查询等待上传的照片.
     */
    public List<ImageUpBean> getAllWaiting() {
        if (imageUpDao == null){
            imageUpDao = new ImageUpDao(App.getContext());
        }
        return imageUpDao.getAllWaiting();
    }

    /**
     * 查询未上传成功的照片.
     */
    public List<ImageUpBean> getNotSuccessList() {
        if (imageUpDao == null){
            imageUpDao = new ImageUpDao(App.getContext());
        }
        return imageUpDao.getNotSuccessList();
    }



    /**
     * 删除一条数据
     */
    public void delete(String pictureName) {
        // Goes through getDbHelper, so the lazy helper is created here if neither it nor initDb
        // has run yet.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // Removes every row whose picture_name equals pictureName exactly. The table has no key, so
        // duplicates all go.
        int result = db.delete(TableInfo.Table_Picture.TABLE, TableInfo.Table_Picture.PICTURE_NAME + " = ? ", new String[] {pictureName});
        Logger.i("delete db result" + result);
    }

    /**
     * 更新数据
     */
    public void updata(String pictureName, int isUpload){
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TableInfo.Table_Picture.IS_UPLOAD, isUpload);
        // Changes only is_upload, on every row whose name matches. The logged result is the number
        // of rows changed: 0 when the name is absent, and no row is added in that case.
        int result = db.update(TableInfo.Table_Picture.TABLE, values, TableInfo.Table_Picture.PICTURE_NAME + " = ? ", new String[] {pictureName});
        Logger.i("updata db result" + result);
    }

    /**
     * 查询本地存储照片未上传成功的缓存
     */
    public List<PhotoUpload> queryListMap() {
        List<PhotoUpload> photos = new ArrayList<>();
        PhotoUpload photo = null;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        // select * returns the columns in table order (picture_name, is_upload, ext0, ext1), so
        // index 0 is the name and index 1 is the upload flag.
        Cursor cursor = db.rawQuery("select * from table_picture", null);
        // Only the value 1 is skipped; 0 (the column default) and any other value are returned.
        // Example: rows ("a.jpg", 0) and ("b.jpg", 1) yield one PhotoUpload named getPhotoPath() +
        // "a.jpg" with state 0.
        while (cursor.moveToNext()) {
            //Columns: 1. image  2. is_upload
            if (cursor.getInt(1) == 1) {//已经上传过
                continue;
            }
            photo = new PhotoUpload();
            // The name handed back is the photo path prefix followed by the stored value, not the
            // stored value alone.
            photo.setName(FileUtil.getPhotoPath() + cursor.getString(0));
            photo.setUploadState(cursor.getInt(1));
            photos.add(photo);
        }

        Logger.i("queryListMap from db result:" + WiJsonTools.bean2Json(photos));
        // Closed only after the loop and the log call have finished.
        cursor.close();
        return photos;
    }

}
