/*
 * Serves word-book pages from a local database that is kept in step with a server. The first page
 * and silent refreshes call the list endpoint with the newest stored update time for the
 * dictionary. The returned words are merged into the database, with live ones saved and ones
 * flagged deleted removed, and the server clock is stored. Only then is the database read and
 * passed to the callback. Later pages read the database directly. The sort choice and server time
 * persist in MMKV, and the last dictionary is derived from the current user's setting.
 */
package com.xh.dict.module.wordbook.model.impl

import android.text.TextUtils

import com.xh.component.base.LibBaseRequestModel
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.manager.UserManager
import com.xh.dict.db.WordBookDaoImpl
import com.xh.dict.module.wordbook.bean.WordBookBean
import com.xh.dict.module.wordbook.bean.WorkBookResponse
import com.xh.dict.module.wordbook.consts.WordBookSortTypeEnum
import com.xh.dict.module.wordbook.model.IWordBookModel
import com.yzy.http.HttpRequestMethod
import com.yzy.http.impl.HttpCallbackImpl

class WordBookModel : LibBaseRequestModel(), IWordBookModel {
    /**
     * 获取生词本数据
     * @param pageIndex 分页索引
     * @param sortType 排序类型
     * @param dictType 字典类型
     */
    override fun getWordBookData(pageIndex: Int, sortType: Int, dictType: Int, callback: RequestCallback<MutableList<WordBookBean>>) {
        // 首页加载
        if (pageIndex == 0) {
            // 通过调用服务器接口刷新本地数据
            refreshData(sortType, dictType, false, 0, callback)
        } else {
            // 直接加载本地数据
            loadData(pageIndex, sortType, dictType, false, 0, callback)
        }
    }

    /**
     * 静默刷新数据
     * @param totalCount 已经加载的数据
     * @param sortType 排序类型
     * @param dictType 字典类型
     */
    override fun silentRefresh(totalCount: Int, sortType: Int, dictType: Int, callback: RequestCallback<MutableList<WordBookBean>>) {
        // Passing totalCount makes the reload return as many rows as are already shown, not just
        // the first page, so the visible list can be replaced without losing scrolled-in items.
        refreshData(sortType, dictType, true, totalCount, callback)
    }

    override fun getWordNumByDict(dictType: Int): Long {
        return WordBookDaoImpl.getInstance().getTotalNumByDict(dictType)
    }

    /**
     * 根据单词列表重新加载数据
     * @param sortType 排序类型
     * @param dictType 字典类型
     * @param isSilent 是否为静默刷新
     * @param totalCount 已经加载的数据
     */
    private fun refreshData(sortType: Int, dictType: Int, isSilent: Boolean, totalCount: Int, callback: RequestCallback<MutableList<WordBookBean>>) {
        val dictionaryType = DictTypeEnum.valuesOf(dictType)
        // The newest update time held locally for this dictionary is sent as updateTime, so the
        // request is tied to what the store already contains.
        val updateTime = getMaxUpdateTime(dictType)
        getRequest(HttpRequestMethod.GET, "/api/v1/pub/words/list")
                .addParams("dictionaryType", dictionaryType.message)
                .addParams("updateTime", updateTime)
                .call(object : HttpCallbackImpl<WorkBookResponse>() {
                    // Even when the response body is null, the database is still read and
                    // delivered, so the caller gets the locally stored words.
                    override fun onSuccess(t: WorkBookResponse?) {
                        if (t != null) {
                            // The server's clock is stored under the key that getCurrentTime reads
                            // back.
                            MMKVManager.put("current_time_by_service", t.serverTime)
                            val removeList = mutableListOf<WordBookBean>()
                            val saveList = mutableListOf<WordBookBean>()
                            t.words?.forEach { wordBookBean ->
                                if (wordBookBean.explains != null) {
                                    // The explanation list is flattened with commas, for example
                                    // ["a", "b"] becomes "a,b".
                                    wordBookBean.explain = TextUtils.join(",", wordBookBean.explains)
                                }
                                // When cnExplains is present, it replaces the comma-joined text.
                                // Each entry with non-empty contents becomes its pinyin, a colon,
                                // its contents run together without a separator, and two trailing
                                // spaces. For example, pinyin "hao" with contents ["x", "y"] gives
                                // "hao: xy  ". An empty cnExplains list leaves explain as an empty
                                // string.
                                wordBookBean.cnExplains?.let { wordExplainBean ->
                                    val builder = StringBuffer()
                                    wordExplainBean.forEachIndexed { index, wordExplainItemBean ->
                                        if (wordExplainItemBean.contents != null && wordExplainItemBean.contents.isNotEmpty()) {
                                            builder.append(wordExplainItemBean.pinyin + ": ")
                                            wordExplainItemBean.contents.forEach {
                                                builder.append(it)
                                            }
                                            builder.append("  ")
                                        }
                                    }
                                    wordBookBean.explain = builder.toString()
                                }
                                // The requested dictionary type is stamped on each word so that
                                // the per-dictionary database queries find it.
                                wordBookBean.dictType = dictType
                                // Words flagged deleted on the server go to the delete batch
                                // instead of being saved.
                                if (!wordBookBean.isDeleted) {
                                    saveList.add(wordBookBean)
                                } else {
                                    // 筛选后需要删除的数据
                                    removeList.add(wordBookBean)
                                }
                            }
                            // 先插入数据库
                            WordBookDaoImpl.getInstance().save(saveList)
                            // 删除的数据
                            WordBookDaoImpl.getInstance().delete(removeList)
                        }
                        // 然后从数据库中加载需要的数据到前端
                        loadData(0, sortType, dictType, isSilent, totalCount, callback)
                    }

                    override fun onFailure(code: Int, httpMsg: String?, msg: String?) {
                        // Only msg reaches the callback. No database read happens on failure, so
                        // the callback gets no data from the local store.
                        callback.callbackFail(msg)
                    }


                })
    }

    /**
     * 从数据库中加载单词列表
     * @param pageIndex 分页索引
     * @param sortType 排序类型
     * @param dictType 字典类型
     * @param isSilent 是否为静默刷新
     * @param totalCount 已经加载的数据
     */
    private fun loadData(pageIndex: Int, sortType: Int, dictType: Int, isSilent: Boolean, totalCount: Int, callback: RequestCallback<MutableList<WordBookBean>>) {
        // The database read is synchronous and its result goes straight to callbackSuccess. A
        // silent refresh asks for the first totalCount rows, while a normal load asks for the page
        // at pageIndex.
        callback.callbackSuccess(
                if (isSilent)
                    WordBookDaoImpl.getInstance().getWordBookDataByCount(totalCount, sortType, dictType)
                else
                    WordBookDaoImpl.getInstance().getWordBookDataByOffset(pageIndex, sortType, dictType)
        )
    }

    /**
     * 获取最大更新时间
     */
    private fun getMaxUpdateTime(dictType: Int): Long {
        return WordBookDaoImpl.getInstance().getMaxUpdateWordBookBean(dictType)
    }

    /**
     * 获取某个时间段内的单词数量
     * @param dictType 词典类别
     * @param type 时间段类型
     */
    override fun getNumByTimeFrame(dictType: Int, type: Int): Long {
        // Time frames are measured from the device clock, not from the stored server time that
        // getCurrentTime returns.
        return WordBookDaoImpl.getInstance().getNumByTimeFrame(System.currentTimeMillis(), dictType, type)
    }

    /**
     *  获取服务器当前时间
     */
    override fun getCurrentTime(): Long {
        // If no refresh has ever stored a server time, the device's current time is returned
        // instead.
        return MMKVManager.getLong("current_time_by_service", System.currentTimeMillis())
    }

    /**
     * 保存当前选择排序类型
     */
    override fun saveCurrentSortType(sortType: Int) {
        MMKVManager.put("word_book_last_sort_type", sortType)
    }

    /**
     *  获取上次选择排序类型
     */
    override fun getLastSortType(): Int {
        // Descending by time is the default until a sort type has been saved.
        return MMKVManager.getInt("word_book_last_sort_type", WordBookSortTypeEnum.SORT_BY_TIME_DEC.value)
    }

    /**
     * 保存当前选择词典类型
     */
    override fun saveCurrentDictType(dictType: Int) {

    }

    /**
     *  获取上次选择词典类型
     */
    override fun getLastDictType(): Int {
        var dictType = UserManager.instance.dictType.value
        // The Chinese-English type is reported as English-Chinese, and every other type is
        // returned unchanged.
        if (dictType == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY.value) {
            dictType = DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value
        }

        return dictType
    }
}
