/*
 * Reads, counts and deletes word-book rows through a lazily created singleton whose DAO is the
 * session's WordBookBeanDao. Each method returns null, 0 or nothing when no session exists, then
 * builds a greenDAO query on the singleton's builder. The listing and count queries skip rows
 * whose state is 2, while getMaxUpdateWordBookBean does not. The time-frame count splits rows into
 * modified-time ranges relative to a caller-supplied current time.
 */
package com.xh.dict.db;

import com.xh.dict.common.Constants;
import com.xh.dict.db.core.BaseWorkDao;
import com.xh.dict.greendao.DaoSession;
import com.xh.dict.greendao.WordBookBeanDao;
import com.xh.dict.module.wordbook.bean.WordBookBean;
import com.xh.dict.module.wordbook.consts.WordBookSortTypeEnum;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 单词本表
 */
public class WordBookDaoImpl extends BaseWorkDao<WordBookBean, String> {

    private static WordBookDaoImpl instance = null;

    public static WordBookDaoImpl getInstance() {
        if (null == instance) {
            synchronized (WordBookDaoImpl.class) {
                if (null == instance) {
                    instance = new WordBookDaoImpl();
                }
            }
        }

        return instance;
    }

    @Override
    protected AbstractDao<WordBookBean, String> getDao(DaoSession daoSession) {
        return daoSession.getWordBookBeanDao();
    }

    /**
     * 根据步长查询收藏单词本数据
     *
     * @param stepSize
     * @param sortType
     * @param dictType
     * @return
     */
    public List<WordBookBean> getWordBookDataByOffset(int stepSize, int sortType, int dictType) {
        if (!hasDaoSession()){
            return null;
        }
        WordBookDaoImpl dao = WordBookDaoImpl.getInstance();
        QueryBuilder<WordBookBean> builder = dao.builder();
        // The dict type and state filters are ANDed before any ordering, so every sort branch sees
        // the same rows.
        builder.where(WordBookBeanDao.Properties.DictType.eq(dictType), WordBookBeanDao.Properties.State.notEq(2));
        switch (WordBookSortTypeEnum.Companion.valuesOf(sortType)) {
            case SORT_BY_TIME_ASC:
                // Ascending order is the only paged branch: stepSize is the offset and
                // Constants.PAGE_SIZE the page length, so stepSize 0 gives the first page and
                // stepSize PAGE_SIZE the second.
                builder.orderAsc(WordBookBeanDao.Properties.ModifiedTime).offset(stepSize).limit(Constants.PAGE_SIZE);
                break;
            case SORT_BY_TIME_DEC:
                // Descending order sets no offset or limit, so it returns every matching row
                // regardless of stepSize; other sort values add no ordering or paging at all.
                builder.orderDesc(WordBookBeanDao.Properties.ModifiedTime);
                break;
            default:
                break;
        }
        return builder.list();
    }

    /**
     * 根据需求单词本数量
     *
     * @param needWordBookSize
     * @param sortType
     * @param dictType
     * @return
     */
    public List<WordBookBean> getWordBookDataByCount(int needWordBookSize, int sortType, int dictType) {
        if (!hasDaoSession()){
            return null;
        }
        WordBookDaoImpl dao = WordBookDaoImpl.getInstance();
        QueryBuilder<WordBookBean> builder = dao.builder();
        builder.where(WordBookBeanDao.Properties.DictType.eq(dictType), WordBookBeanDao.Properties.State.notEq(2));
        switch (WordBookSortTypeEnum.Companion.valuesOf(sortType)) {
            case SORT_BY_TIME_ASC:
                // The ascending branch takes the first needWordBookSize rows from offset 0; the
                // descending branch again returns all matching rows.
                builder.orderAsc(WordBookBeanDao.Properties.ModifiedTime).offset(0).limit(needWordBookSize);
                break;
            case SORT_BY_TIME_DEC:
                builder.orderDesc(WordBookBeanDao.Properties.ModifiedTime);
                break;
            default:
                break;
        }
        return builder.list();
    }

    /**
     * 获取数据库里最新一条数据的修改时间
     *
     * @return
     */
    public long getMaxUpdateWordBookBean(int dictType) {
        if(!hasDaoSession()){
            return 0;
        }
        WordBookDaoImpl dao = WordBookDaoImpl.getInstance();
        QueryBuilder<WordBookBean> builder = dao.builder();
        // Filters on dict type only, so state-2 rows still count; ordering newest first with limit
        // 1 lets unique return at most one row, and no rows gives 0.
        builder.where(WordBookBeanDao.Properties.DictType.eq(dictType)).orderDesc(WordBookBeanDao.Properties.ModifiedTime).limit(1);
        WordBookBean bean = builder.unique();
        return null == bean ? 0 : bean.getModifiedTime();
    }

    /**
     * 获取单个词典中收藏的单词量
     *
     * @param dictType
     * @return
     */
    public long getTotalNumByDict(int dictType) {
        if (!hasDaoSession()) {
            return 0;
        }
        WordBookDaoImpl dao = WordBookDaoImpl.getInstance();
        QueryBuilder<WordBookBean> builder = dao.builder();
        builder.where(WordBookBeanDao.Properties.DictType.eq(dictType), WordBookBeanDao.Properties.State.notEq(2));
        return builder.count();
    }

    /**
     * 按照时间段获取单个词典中收藏的单词量
     *
     * @param dictType
     * @return
     */
    public long getNumByTimeFrame(long currentTime, int dictType, int timeFrameMode) {
        if (!hasDaoSession()) {
            return 0;
        }
        // Both bounds start at 0, and an unknown mode leaves them there; no time is both below 0
        // and at least 0, so the count is 0.
        long minTimeStamp = 0L;
        long maxTimeStamp = 0L;
        switch (timeFrameMode) {
            case 1: //最近一周
                maxTimeStamp = currentTime;
                minTimeStamp = currentTime - Constants.WEEK_TIME;
                break;
            case 2: //一周前至一个月内
                maxTimeStamp = currentTime - Constants.WEEK_TIME;
                minTimeStamp = currentTime - Constants.MONTH_TIME;
                break;
            case 3: //一个月以前
                // Mode 3 keeps the minimum at 0, so it counts every row with a non-negative time
                // older than currentTime minus MONTH_TIME.
                maxTimeStamp = currentTime - Constants.MONTH_TIME;
                break;
            default:
                break;
        }
        WordBookDaoImpl dao = WordBookDaoImpl.getInstance();
        QueryBuilder<WordBookBean> builder = dao.builder();
        // The lower bound is inclusive and the upper exclusive: a row at exactly currentTime minus
        // WEEK_TIME lands in mode 1, not mode 2, and a row at exactly currentTime is in no mode.
        builder.where(WordBookBeanDao.Properties.DictType.eq(dictType), WordBookBeanDao.Properties.State.notEq(2), WordBookBeanDao.Properties.ModifiedTime.lt(maxTimeStamp), WordBookBeanDao.Properties.ModifiedTime.ge(minTimeStamp));//ge=greater equal
        return builder.count();
    }

    /**
     * 根据dictColletctId值删除单词本
     *
     * @param dictCollectId
     */
    public void deleteByDictCollectId(String dictCollectId) {
        if (!hasDaoSession()){
            return ;
        }

        WordBookDaoImpl dao = WordBookDaoImpl.getInstance();
        QueryBuilder<WordBookBean> builder = dao.builder();
        // Matches on the WordsBookId column and deletes every matching row of any dict type and
        // state in one statement, leaving loaded entities attached.
        DeleteQuery<WordBookBean> bd = builder.where(WordBookBeanDao.Properties.WordsBookId.eq(dictCollectId)).buildDelete();//按照条件批量删除
        bd.executeDeleteWithoutDetachingEntities();//执行批量删除
    }
}
