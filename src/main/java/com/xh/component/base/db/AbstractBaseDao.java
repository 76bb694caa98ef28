/*
 * Puts the greenDAO calls every table needs behind one base class. Each operation asks
 * getDaoSession() afresh and passes the result to getDao(S), so a DAO follows whatever session is
 * current at the time of the call. The writes first check hasDaoSession() and silently return when
 * the session is null.
 */
package com.xh.component.base.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Base of the app's DAOs: the subclass says where the session comes from and which greenDAO DAO
 * of that session it works on. Writes do nothing while there is no session.
 *
 * @param <B> entity
 * @param <K> primary key
 * @param <S> DaoSession
 */
public abstract class AbstractBaseDao<B, K, S extends AbstractDaoSession> {

    /**
     * The session, or null before the database is opened.
     */
    protected abstract S getDaoSession();

    protected abstract AbstractDao<B, K> getDao(S daoSession);

    public boolean hasDaoSession() {
        return getDaoSession() != null;
    }

    private AbstractDao<B, K> getDao() {
        return getDao(getDaoSession());
    }

    /**
     * A new query on this DAO's table.
     */
    public QueryBuilder<B> builder() {
        // Unlike the writes, builder() and query() do not check the session. getDao(S) then
        // receives null when no database is open, so callers should test hasDaoSession() first.
        return getDao().queryBuilder();
    }

    /**
     * The row with this key, or null.
     */
    public B query(K key) {
        return getDao().load(key);
    }

    /**
     * Inserts the row, replacing one with the same key.
     */
    public void save(B bean) {
        if (!hasDaoSession()) {
            return;
        }
        // insertOrReplace matches on the primary key, so saving a bean with an existing key
        // overwrites that row.
        getDao().insertOrReplace(bean);
    }

    /**
     * Inserts the rows in one transaction, replacing those with the same keys.
     */
    public void save(List<B> beans) {
        if (!hasDaoSession()) {
            return;
        }
        getDao().insertOrReplaceInTx(beans);
    }

    /**
     * Deletes the rows in one transaction.
     */
    public void delete(List<B> beans) {
        if (!hasDaoSession()) {
            return;
        }
        getDao().deleteInTx(beans);
    }

    public void deleteAll() {
        if (!hasDaoSession()) {
            return;
        }
        getDao().deleteAll();
    }
}
