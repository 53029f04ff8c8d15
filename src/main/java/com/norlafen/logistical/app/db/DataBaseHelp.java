/*
 * Opens the app's SQLite database under the name the caller gives, builds its tables on first
 * creation, migrates older schemas and hands out cached ORMLite DAOs. The DAO classes reach it
 * through DbHelperMgr and call getDao, which returns one shared DAO per entity class. Creation
 * runs a raw SQL table first, then six bean tables; an upgrade from below version 8 rebuilds two
 * tables with their data and adds the QR scanner record table.
 */
package com.norlafen.logistical.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.orhanobut.logger.Logger;
import com.norlafen.logistical.bean.CustListHistoryBean;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.LanJianRecordBean;
import com.norlafen.logistical.bean.LockBean;
import com.norlafen.logistical.bean.QianshouSignBean;
import com.norlafen.logistical.bean.QrCodeScannerRecordBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DataBaseHelp extends OrmLiteSqliteOpenHelper {

    /**
     * Filled lazily by getDao and keyed by the entity class's simple name.
     */
    private Map<String, Dao> daos = new HashMap<>();
    private String mDbName;
    /**
     * Schema version passed to the open helper; when an installed database has a lower number,
     * onUpgrade runs with that old number.
     */
    private static final int VERSION = 8;

    /**
     * IF NOT EXISTS lets this statement run again without error when the table is already there.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS table_picture(" +
            "picture_name TEXT," +
            "is_upload INTEGER DEFAULT(0)," +
            "ext0 TEXT," +
            "ext1 TEXT" +
            ")";

    public DataBaseHelp(Context context, String dbName) {
        this(context, dbName, VERSION);
    }

    public DataBaseHelp(Context context, String dbName, int version) {
        this(context, dbName, null, version);
    }

    public DataBaseHelp(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
        mDbName = dbName;
    }


    public String getDbName() {
        return mDbName;
    }

    /**
     * Closes the helper and always returns 0.
     */
    public int release() {
        close();
        return 0;
    }

    /**
     * Synchronized so DAO classes built on different threads read and fill the HashMap one at a
     * time and receive the same cached DAO.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // If a createTable throws, the later ones are skipped and the error is only logged; tables
        // already made remain.
        try {
            database.execSQL(CREATE_TABLE_SQL);
            TableUtils.createTable(connectionSource, ImageUpBean.class);
            TableUtils.createTable(connectionSource, LockBean.class);
            TableUtils.createTable(connectionSource, CustListHistoryBean.class);
            TableUtils.createTable(connectionSource, LanJianRecordBean.class);
            TableUtils.createTable(connectionSource, QianshouSignBean.class);
            TableUtils.createTable(connectionSource, QrCodeScannerRecordBean.class);
        } catch (SQLException e) {
            Logger.e("创建数据库失败:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // The only migration step: any database older than version 8 runs it once on its way up,
        // one already at 8 skips it.
        if (oldVersion < 8) {

            try {
                // Rebuild the tables through temporary copies, keeping the listed columns
                sqLiteDatabase.execSQL("alter table db_lanjian_record rename to db_lanjian_record_temp");
                // The new table follows the bean's current field definitions; the copy below moves
                // only apply_id, user_id and box_number, so other columns get their defaults.
                TableUtils.createTable(connectionSource, LanJianRecordBean.class);
                sqLiteDatabase.execSQL("insert into db_lanjian_record (apply_id,user_id,box_number) select apply_id,user_id,box_number from db_lanjian_record_temp");
                sqLiteDatabase.execSQL("drop table db_lanjian_record_temp");

                sqLiteDatabase.execSQL("alter table db_qianshou_sign rename to db_qianshou_sign_temp");
                TableUtils.createTable(connectionSource, QianshouSignBean.class);
                sqLiteDatabase.execSQL("insert into db_qianshou_sign (apply_id,apply_cus_id,user_id,box_number,sign_time) select apply_id,apply_cus_id,user_id,box_number,sign_time from db_qianshou_sign_temp");
                sqLiteDatabase.execSQL("drop table db_qianshou_sign_temp");
                // Created empty, with nothing copied into it.
                TableUtils.createTable(connectionSource, QrCodeScannerRecordBean.class);
            } catch (SQLException e) {
                Logger.e("创建数据库失败:" + e.toString());
                e.printStackTrace();
            }
        }

    }
}
