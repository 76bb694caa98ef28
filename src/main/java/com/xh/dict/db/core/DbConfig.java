/*
 * Holds the database file name and the list of DAO classes handed to DbVersionHelper when the
 * schema version changes; the static block fills the list once, at class load.
 */
package com.xh.dict.db.core;

import com.xh.dict.greendao.SearchHistoryBeanDao;
import com.xh.dict.greendao.SpeakUrlBeanDao;
import com.xh.dict.greendao.WordBookBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * @Description: 数据库信息配置
 */
class DbConfig {
    /**数据库名*/
    static final String DB_NAME = "XhDictData.db";
    /**存储数据表的 class */
    static final List<Class<? extends AbstractDao<?, ?>>> DAO_CLAZZ = new ArrayList<>();

    /**
     * 数据库升级时交给 DbVersionHelper 处理的数据表，
     * 在 DbServiceImpl 中各数据库帮助类的 onUpgrade / onDowngrade 里使用。
     */
    static {
        // These three DAO tables are the ones updated on upgrade and downgrade.
        DAO_CLAZZ.add(SearchHistoryBeanDao.class);
        DAO_CLAZZ.add(WordBookBeanDao.class);
        DAO_CLAZZ.add(SpeakUrlBeanDao.class);
    }
}
