/*
 * Stores and reads search-history rows through a lazily created singleton whose greenDAO DAO comes
 * from the session's SearchHistoryBeanDao. Each public method first checks hasDaoSession and
 * returns null or does nothing without a session. It then builds its query on the singleton's
 * builder. Reads filter by keyword or dict type, and deletes run as single SQL batch deletes.
 */
package com.xh.dict.db;

import com.xh.dict.bean.SearchHistoryBean;
import com.xh.dict.common.wrapper.StringExtendKt;
import com.xh.dict.db.core.BaseWorkDao;
import com.xh.dict.greendao.DaoSession;
import com.xh.dict.greendao.SearchHistoryBeanDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 搜索历史存储
 */
public class SearchHistoryDaoImpl extends BaseWorkDao<SearchHistoryBean, String> {


    /**
     * Shared instance created by getInstance; the methods below query through it rather than
     * through this.
     */
    private static SearchHistoryDaoImpl instance = null;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each building one.
     */
    public static SearchHistoryDaoImpl getInstance() {
        if (null == instance) {
            synchronized (SearchHistoryDaoImpl.class) {
                if (null == instance) {
                    instance = new SearchHistoryDaoImpl();
                }
            }
        }

        return instance;
    }

    @Override
    protected AbstractDao<SearchHistoryBean, String> getDao(DaoSession daoSession) {
        return daoSession.getSearchHistoryBeanDao();
    }

    /**
     * Returns null for an empty keyword or with no session; otherwise delegates the keyword lookup
     * to the singleton's query.
     */
    public SearchHistoryBean readData(String keyword) {
        if (StringExtendKt.isEmpty(keyword)) {
            return null;
        }
        if (!hasDaoSession()) {
            return null;
        }
        SearchHistoryDaoImpl dao = SearchHistoryDaoImpl.getInstance();
        return dao.query(keyword);
    }

    /**
     * Returns the 30 most recently modified rows of the dict type, skipping state 2, or null when
     * there is no session.
     */
    public List<SearchHistoryBean> readLatest30(int dictType) {
        if (!hasDaoSession()) {
            return null;
        }

        SearchHistoryDaoImpl dao = SearchHistoryDaoImpl.getInstance();
        QueryBuilder<SearchHistoryBean> builder = dao.builder();
        // Both conditions are combined with AND, so only this dict type's rows whose state is not
        // 2 are ordered and cut to 30.
        builder.where(SearchHistoryBeanDao.Properties.DictType.eq(dictType), SearchHistoryBeanDao.Properties.State.notEq(2))
                .orderDesc(SearchHistoryBeanDao.Properties.ModifiedTime)
                .limit(30);

        return builder.list();
    }

    public void deleteByDictType(int dictType) {
        if (!hasDaoSession()) {
            return;
        }

        SearchHistoryDaoImpl dao = SearchHistoryDaoImpl.getInstance();
        QueryBuilder<SearchHistoryBean> builder = dao.builder();
        DeleteQuery<SearchHistoryBean> bd = builder
                .where(SearchHistoryBeanDao.Properties.DictType.eq(dictType))
                .buildDelete();

        // Deletes matching rows in one SQL statement; entities already loaded stay attached to the
        // DAO's identity scope.
        bd.executeDeleteWithoutDetachingEntities();


    }

    public void deleteByDict(int dictType, String dictionaryId) {
        // A null or empty id returns before the session check, so this method never falls back to
        // deleting by dict type alone.
        if (null == dictionaryId || dictionaryId.isEmpty()) {
            return;
        }
        if (!hasDaoSession()) {
            return;
        }

        SearchHistoryDaoImpl dao = SearchHistoryDaoImpl.getInstance();
        QueryBuilder<SearchHistoryBean> builder = dao.builder();
        DeleteQuery<SearchHistoryBean> bd = builder
                .where(SearchHistoryBeanDao.Properties.DictType.eq(dictType))
                .where(SearchHistoryBeanDao.Properties.DictionaryId.eq(dictionaryId))
                .buildDelete();

        bd.executeDeleteWithoutDetachingEntities();
    }

}
