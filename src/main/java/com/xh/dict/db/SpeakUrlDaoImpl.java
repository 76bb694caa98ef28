/*
 * Reads SpeakUrlBean rows by their String key through a lazily created singleton whose DAO is the
 * session's SpeakUrlBeanDao.
 */
package com.xh.dict.db;

import android.text.TextUtils;

import com.xh.dict.bean.SpeakUrlBean;
import com.xh.dict.db.core.BaseWorkDao;
import com.xh.dict.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;

public class SpeakUrlDaoImpl extends BaseWorkDao<SpeakUrlBean, String> {

    private static SpeakUrlDaoImpl instance = null;

    /**
     * The outer null check avoids locking once the instance exists; the inner check keeps a second
     * thread from building another one.
     */
    public static SpeakUrlDaoImpl getInstance() {
        if (null == instance) {
            synchronized (SpeakUrlDaoImpl.class) {
                if (null == instance) {
                    instance = new SpeakUrlDaoImpl();
                }
            }
        }

        return instance;
    }

    @Override
    protected AbstractDao<SpeakUrlBean, String> getDao(DaoSession daoSession) {
        return daoSession.getSpeakUrlBeanDao();
    }

    public SpeakUrlBean readData(String key) {
        // TextUtils.isEmpty covers both null and "", so either returns null before the session is
        // touched.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!hasDaoSession()){
            return null;
        }

        SpeakUrlDaoImpl dao = SpeakUrlDaoImpl.getInstance();
        return dao.query(key);
    }
}
