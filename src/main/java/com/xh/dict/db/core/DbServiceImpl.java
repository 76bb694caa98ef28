/*
 * Opens the app's greenDAO database and hands the resulting DaoSession to BaseWorkDao, where every
 * DAO work unit reads it. init opens the DbConfig file through OpenSdCardDbHelper and does nothing
 * if a session is already set, while openDevDb opens a named database through OpenDevDbHelper and
 * replaces the session. Both helpers let DbVersionHelper update the tables listed in DbConfig, and
 * upgrades crossing version 12 or 13 also rewrite search history and word book rows.
 */
package com.xh.dict.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xh.component.base.db.DbVersionHelper;
import com.xh.component.base.db.IDbService;
import com.xh.component.base.db.impl.ContextWrapperImpl;
import com.xh.component.base.manager.FileManager;
import com.xh.dict.common.LogUtil;
import com.xh.dict.greendao.DaoMaster;
import com.xh.dict.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * @Description: 数据库操作实现类
 */
public class DbServiceImpl implements IDbService {
    //日志打印需要
    private final String tag;

    private final ContextWrapperImpl contextWrapper;

    private DbServiceImpl() {
        tag = getClass().getSimpleName();

        contextWrapper = new ContextWrapperImpl();
    }

    public static DbServiceImpl newInstance() {
        return SingletonInstance.INSTANCE;
    }

    @Override
    public void init(Context context) {
        // The guard stops a second call from reopening the database; openDevDb and initDaoSession
        // skip it and overwrite the shared session.
        if (BaseWorkDao.isInit()) {
            return;
        }
        DaoSession daoSession = open(context);
        initDaoSession(daoSession);
    }

    /**
     * Unlike init, this replaces the current session even if one is set.
     */
    public void openDevDb(Context context, String dbFullName) {
        OpenDevDbHelper devOpenHelper = new OpenDevDbHelper(context, dbFullName);
        DaoSession daoSession = new DaoMaster(devOpenHelper.getWritableDatabase()).newSession();
        initDaoSession(daoSession);
    }

    public void initDaoSession(DaoSession daoSession) {
        BaseWorkDao.setDaoSession(daoSession);
    }

    /**打开数据库*/
    private DaoSession open(Context context) {
        //GreenDAO 版本升级需要添加 数据迁移辅助类
        DaoMaster.OpenHelper helper = new OpenSdCardDbHelper(context);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        return daoMaster.newSession();
    }


    /**
     * 定义的一个数据库帮助类
     *
     * 定义成内部类，方便使用其外部类的一些属性。例如 {@link #tag} {@link #contextWrapper}
     * */
    private class OpenSdCardDbHelper extends DaoMaster.OpenHelper {

        private OpenSdCardDbHelper(Context context) {
            // The context comes from contextWrapper with FileManager's base database path, so
            // where the file lands depends on that wrapper.
            super(contextWrapper.getContextWrapper(context, FileManager.getBaseDatabasePath()), DbConfig.DB_NAME);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade is logged as an error but handled like an upgrade, by updating the
            // listed tables.
            LogUtil.INSTANCE.e(tag, "数据库版本从" + oldVersion + "降级到了" + newVersion);
            //按 DAO_CLAZZ 更新数据表
            DbVersionHelper.update(new StandardDatabase(db), DbConfig.DAO_CLAZZ);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            LogUtil.INSTANCE.i(tag, "数据库发现新版本，准备升级 \uFF08" + oldVersion + " ===> " + newVersion + "）");
            //按 DAO_CLAZZ 更新数据表
            DbVersionHelper.update(db, DbConfig.DAO_CLAZZ);
            // Runs for any upgrade crossing into 12, e.g. 11 to 13 or 10 to 12, setting State to 2
            // on every row of both tables; a failure is only printed and the upgrade goes on.
            if (oldVersion < 12 && newVersion > 11) {
                try {
                    db.execSQL("update Search_History set State = 2;");
                    db.execSQL("update word_book_bean set State = 2;");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Any upgrade reaching 13 from below empties both tables, so 11 to 13 sets State and
            // then deletes those rows. Speak URL rows are untouched.
            if (oldVersion < 13 && newVersion > 12) {
                try {
                    db.execSQL("DELETE from Search_History;");
                    db.execSQL("DELETE from word_book_bean;");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开发版本使用的数据库帮助类
     *
     * 定义成内部类，方便使用其外部类的一些属性。例如 {@link #tag}
     * */
    private class OpenDevDbHelper extends DaoMaster.DevOpenHelper {

        public OpenDevDbHelper(Context context, String dbName) {
            super(context, dbName);
        }

        public OpenDevDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory) {
            super(context, dbName, factory);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.INSTANCE.e(tag, "数据库版本从" + oldVersion + "降级到了" + newVersion);
            //按 DAO_CLAZZ 更新数据表
            DbVersionHelper.update(new StandardDatabase(db), DbConfig.DAO_CLAZZ);
        }

        /**
         * Overrides DevOpenHelper's drop-and-recreate, so this helper migrates like
         * OpenSdCardDbHelper instead of wiping tables.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            LogUtil.INSTANCE.i(tag, "数据库发现新版本，准备升级 \uFF08" + oldVersion + " ===> " + newVersion + "）");
            //按 DAO_CLAZZ 更新数据表
            DbVersionHelper.update(db, DbConfig.DAO_CLAZZ);
            if (oldVersion < 12 && newVersion > 11) {
                try {
                    db.execSQL("update Search_History set State = 2;");
                    db.execSQL("update word_book_bean set State = 2;");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (oldVersion < 13 && newVersion > 12) {
                try {
                    db.execSQL("DELETE from Search_History;");
                    db.execSQL("DELETE from word_book_bean;");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder class: INSTANCE is built on first use of newInstance, and JVM class initialization
     * makes that construction happen once.
     */
    private static class SingletonInstance {
        private static final DbServiceImpl INSTANCE = new DbServiceImpl();
    }
}
