/*
 * Holds one DaoSession in a static field shared by every subclass, so all DAO work units use the
 * same session once setDaoSession has run. Subclasses reach it only through the final
 * getDaoSession. queryPage runs a paged query, newest-first by the given property, over any entity
 * class the session has registered.
 */
package com.xh.dict.db.core;

import com.xh.component.base.db.AbstractBaseDao;
import com.xh.dict.greendao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 工作单元实现类。与工作单元存在的唯一差别就是如何获取 DaoSession 实例而已。
 * 所以工作单元可以对外提供服务。
 */
public abstract class BaseWorkDao<B, K> extends AbstractBaseDao<B, K, DaoSession> {

    private static DaoSession daoSession;

    @Override
    protected final DaoSession getDaoSession() {
        return daoSession;
    }

    public static void setDaoSession(DaoSession daoSession) {
        BaseWorkDao.daoSession = daoSession;
    }

    public static boolean isInit() {
        return daoSession != null;
    }

    public <T> List<T> queryPage(Class<T> clazz, int page, int pageSize, Property orderBy, WhereCondition where, WhereCondition... condition) {
        return (List<T>) getDaoSession()
                .getDao(clazz)
                .queryBuilder()
                .orderDesc(orderBy)
                .where(where, condition)
                .offset(page * pageSize)
                .limit(pageSize)
                .list();
    }
}
