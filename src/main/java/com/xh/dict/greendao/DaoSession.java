/*
 * Builds one DAO per entity for a session. Each DaoConfig is cloned from the master's shared map
 * so identity-scope caches belong to this session alone, then the DAOs are created and registered
 * by entity class. clear empties those caches without touching the database.
 */
package com.xh.dict.greendao;

import com.xh.dict.bean.SearchHistoryBean;
import com.xh.dict.bean.SpeakUrlBean;
import com.xh.dict.module.wordbook.bean.WordBookBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchHistoryBeanDaoConfig;
    private final DaoConfig speakUrlBeanDaoConfig;
    private final DaoConfig wordBookBeanDaoConfig;

    private final SearchHistoryBeanDao searchHistoryBeanDao;
    private final SpeakUrlBeanDao speakUrlBeanDao;
    private final WordBookBeanDao wordBookBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Needs the master to have registered this DAO class, else get returns null and clone
        // throws; initIdentityScope with the given type decides whether loaded entities are
        // cached.
        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        speakUrlBeanDaoConfig = daoConfigMap.get(SpeakUrlBeanDao.class).clone();
        speakUrlBeanDaoConfig.initIdentityScope(type);

        wordBookBeanDaoConfig = daoConfigMap.get(WordBookBeanDao.class).clone();
        wordBookBeanDaoConfig.initIdentityScope(type);

        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);
        speakUrlBeanDao = new SpeakUrlBeanDao(speakUrlBeanDaoConfig, this);
        wordBookBeanDao = new WordBookBeanDao(wordBookBeanDaoConfig, this);

        // Registering by entity class is what lets getDao(clazz), as used by
        // BaseWorkDao.queryPage, find these DAOs.
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
        registerDao(SpeakUrlBean.class, speakUrlBeanDao);
        registerDao(WordBookBean.class, wordBookBeanDao);
    }
    
    /**
     * Only cached entity objects are dropped; later loads read rows from the database again.
     */
    public void clear() {
        searchHistoryBeanDaoConfig.clearIdentityScope();
        speakUrlBeanDaoConfig.clearIdentityScope();
        wordBookBeanDaoConfig.clearIdentityScope();
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

    public SpeakUrlBeanDao getSpeakUrlBeanDao() {
        return speakUrlBeanDao;
    }

    public WordBookBeanDao getWordBookBeanDao() {
        return wordBookBeanDao;
    }

}
