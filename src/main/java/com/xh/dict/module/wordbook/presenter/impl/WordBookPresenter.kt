/*
 * Presenter for the word-book screen: it fetches saved words from the model in offset-based pages
 * and keeps every fetched word in one list. It turns that list into flat rows for the view, each a
 * title row followed by word rows. handData picks the grouping by sort type. Time grouping stores
 * one title bean per group in expandMap, so changeExpand and getStickHeaderByType can work without
 * fetching again. The isRequest flag is set while a page load runs and blocks overlapping loads
 * and changes to expand, delete, sort and dict. initData should run first so the saved dict and
 * sort types are restored before loading.
 */
package com.xh.dict.module.wordbook.presenter.impl

import com.xh.component.base.baseview.BasePresenter
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.dict.module.detail.model.impl.WorkDetailsModel
import com.xh.dict.module.wordbook.bean.ItemEntity
import com.xh.dict.module.wordbook.bean.WordBookBean
import com.xh.dict.module.wordbook.bean.WordBookTitleBean
import com.xh.dict.module.wordbook.consts.EmptyType
import com.xh.dict.module.wordbook.consts.WordBookItemTypeEnum
import com.xh.dict.module.wordbook.consts.WordBookSortTypeEnum
import com.xh.dict.module.wordbook.consts.WordBookTitleTypeEnum
import com.xh.dict.module.wordbook.model.IWordBookModel
import com.xh.dict.module.wordbook.model.impl.WordBookModel
import com.xh.dict.module.wordbook.presenter.IWordBookPresenter
import com.xh.dict.module.wordbook.ui.IWordBookView

/**
 * 生词本Presenter实现类
 */
class WordBookPresenter : BasePresenter<IWordBookView>(), IWordBookPresenter {

    /**
     * Created in init; the calls below use safe calls and fall back to defaults when it is null.
     */
    private var model: IWordBookModel? = null
    /**
     * Created only on the first delete and reused after that.
     */
    private var detailsModel: WorkDetailsModel? = null
    /**
     * Holds an offset, not a page number: it is the count of words already held. With 20 words
     * held, the next request passes 20.
     */
    private var pageIndex = 0

    //主要用于控制刷新状态
    private var isRequest = false
    /**
     * Holds a WordBookSortTypeEnum value and starts as descending by time; initData replaces it
     * with the saved type.
     */
    var sortType: Int = WordBookSortTypeEnum.SORT_BY_TIME_DEC.value
    var dictType: Int = DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value
    /**
     * Keeps one title bean per group currently shown, so expand state survives a rebuild. It is
     * cleared on refresh, so every group starts expanded again.
     */
    private val expandMap: MutableMap<WordBookTitleTypeEnum, WordBookTitleBean> = mutableMapOf()
    /**
     * Holds every word fetched so far. Each rebuild of the rows uses this list.
     */
    private var wordBookOriginals: MutableList<WordBookBean>? = null

    init {
        wordBookOriginals = mutableListOf()
        model = WordBookModel()
    }

    override fun initData() {
        // If the model is null, the defaults from the field declarations are kept.
        dictType = model?.getLastDictType() ?: DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value
        sortType = model?.getLastSortType() ?: WordBookSortTypeEnum.SORT_BY_TIME_DEC.value
        mView?.showDictNameByType(DictTypeEnum.valuesOf(dictType).dictName)
        mView?.showSortNameByType(WordBookSortTypeEnum.valuesOf(sortType).typeName)
    }

    override fun loadData(isRefresh: Boolean) {
        // A second call is dropped while a load is pending. isRequest is reset in both the success
        // and the failure callback.
        if (isRequest) return
        isRequest = true
        if (isRefresh) {
            pageIndex = 0
            wordBookOriginals?.clear()
            expandMap.clear()
        }
        // The offset is computed after the clear, so a refresh always asks from offset 0.
        pageIndex = wordBookOriginals?.size ?: 0
        model?.getWordBookData(
            pageIndex,
            sortType,
            dictType,
            object : RequestCallback<MutableList<WordBookBean>>() {
                override fun onSuccess(data: MutableList<WordBookBean>?) {
                    super.onSuccess(data)
                    isRequest = false
                    // The model's total word count for the current dict decides hasMore.
                    val maxWordsNum: Long = model?.getWordNumByDict(dictType) ?: 0L
                    mView?.showWordTotalNum(maxWordsNum)
                    // An empty first page shows the empty state and does not touch the list. An
                    // empty later page falls through and only re-renders.
                    if (isRefresh && data.isNullOrEmpty()) {
                        mView?.stopRefreshAndLoad(false)
                        mView?.showEmptyData(EmptyType.EMPTY_DATA)

                        return
                    }
                    if (!data.isNullOrEmpty()) {
                        wordBookOriginals?.addAll(data)
                    }
                    // With 40 words held and a total of 45, hasMore is true and load-more stays
                    // on.
                    val hasMore = (wordBookOriginals?.size ?: 0) < maxWordsNum
                    mView?.stopRefreshAndLoad(hasMore)
                    // All held words are regrouped, not just the new page, so group counts cover
                    // everything loaded.
                    val listData: List<ItemEntity>? = handData(wordBookOriginals, sortType)
                    // The second argument is true for every sort type except ascending by time.
                    mView?.setListData(
                        listData,
                        sortType != WordBookSortTypeEnum.SORT_BY_TIME_ASC.value,
                        isRefresh
                    )
                }

                override fun onFail(errors: Array<String>, errorMsg: String) {
                    super.onFail(errors, errorMsg)
                    isRequest = false
                    // Passing true keeps load-more available, so the user can retry after the
                    // failure.
                    mView?.stopRefreshAndLoad(true)
                    mView?.showToast(errorMsg)
                    if (isRefresh) {
                        mView?.showEmptyData(EmptyType.EMPTY_NET)
                    }
                }
            })

    }

    /**
     * 静默刷新
     */
    override fun silentRefresh() {
        mView?.showProgress("刷新数据中")
        // Asks for the current held count and replaces the held list with the result. Unlike
        // loadData, it does not check or set isRequest.
        pageIndex = wordBookOriginals?.size ?: 0
        model?.silentRefresh(
            pageIndex,
            sortType,
            dictType,
            object : RequestCallback<MutableList<WordBookBean>>() {
                override fun onSuccess(data: MutableList<WordBookBean>?) {
                    super.onSuccess(data)
                    mView?.hideProgress()
                    val maxWordsNum: Long = model?.getWordNumByDict(dictType) ?: 0L
                    mView?.showWordTotalNum(maxWordsNum)
                    // An empty result shows the empty state but leaves wordBookOriginals as it
                    // was.
                    if (data.isNullOrEmpty()) {
                        mView?.showEmptyData(EmptyType.EMPTY_DATA)
                        return
                    }
                    // Replaces the held words instead of appending to them.
                    wordBookOriginals?.clear()
                    wordBookOriginals?.addAll(data)
                    val listData: List<ItemEntity>? = handData(wordBookOriginals, sortType)
                    mView?.setListData(
                        listData,
                        sortType != WordBookSortTypeEnum.SORT_BY_TIME_ASC.value,
                        false
                    )
                }

                override fun onFail(errors: Array<String>, errorMsg: String) {
                    super.onFail(errors, errorMsg)
                    mView?.hideProgress()
                    mView?.showToast(errorMsg)
                }
            })
    }

    override fun changeExpand(timeFrameType: Int) {
        // Toggles one group and rebuilds the rows from the children stored in expandMap, without
        // regrouping.
        if (isRequest) {
            mView?.showToast("列表刷新中")
            return
        }
        val wbtte: WordBookTitleTypeEnum =
            WordBookTitleTypeEnum.getWordBookTitleTypeByCode(timeFrameType)
        val bean = expandMap[wbtte]
        // A code with no shown group changes nothing, but the list is still rebuilt.
        if (bean != null) {
            bean.isExpand = !bean.isExpand
        }
        // Keys are sorted by code so groups keep a fixed order, whatever order they were inserted
        // in.
        val keys = expandMap.keys.sortedBy {
            it.code
        }
        val listData: MutableList<ItemEntity> = mutableListOf()
        keys.forEach {
            val expandBean = expandMap[it] ?: return@forEach
            listData.add(ItemEntity(WordBookItemTypeEnum.ITEM_TITLE.value, expandBean))
            if (expandBean.isExpand) {
                // A group with no stored children keeps only its title row; return@forEach skips
                // just that group.
                listData.addAll(expandBean.tempChildEntity ?: return@forEach)
            }
        }
        mView?.replaceData(listData, true)
    }

    /**
     * Returns the current title bean for a sticky header, or null if that group is not shown.
     */
    override fun getStickHeaderByType(titleTypeCode: Int): WordBookTitleBean? {
        val wbtte: WordBookTitleTypeEnum =
            WordBookTitleTypeEnum.getWordBookTitleTypeByCode(titleTypeCode)
        return expandMap[wbtte]
    }

    override fun deleteWords(wordBookBean: WordBookBean) {
        if (isRequest) {
            mView?.showToast("刷新列表中，请勿删除数据")
            return
        }
        if (detailsModel == null) {
            detailsModel = WorkDetailsModel()
        }

        mView?.showProgress("取消收藏中..")
        // Cancels the collect through the details model; the local list is changed only on
        // success.
        detailsModel?.cancelCollectWord(wordBookBean.dictionaryId, wordBookBean.wordsBookId,
            object : RequestCallback<String>() {
                override fun onSuccess(data: String?) {
                    super.onSuccess(data)
                    mView?.hideProgress()
                    // Removes the word by equality. The total shown afterwards comes from the
                    // model.
                    wordBookOriginals?.remove(wordBookBean)
                    val maxWordsNum: Long = model?.getWordNumByDict(dictType) ?: 0L
                    mView?.showWordTotalNum(maxWordsNum)
                    if (wordBookOriginals.isNullOrEmpty()) {
                        mView?.showEmptyData(EmptyType.EMPTY_DATA)
                    } else {
                        // The list is regrouped so the group counts drop by one; the second
                        // argument is false here.
                        mView?.replaceData(
                            handData(wordBookOriginals, sortType),
                            false
                        )
                    }
                }

                override fun onFail(
                    errCode: Int,
                    errDetail: String?,
                    errMsg: String?,
                    errorMsg: String?
                ) {
                    super.onFail(errCode, errDetail, errMsg, errorMsg)
                    mView?.hideProgress()
                    mView?.showToast(errMsg)
                }
            })
    }

    override fun changeSortType(sortType: Int) {
        // Checked before isRequest, so picking the same type again shows no toast.
        if (this.sortType == sortType) {
            return
        }
        if (isRequest) {
            mView?.showToast("正在网络请求中...")
            return
        }
        this.sortType = sortType
        // The new sort type is saved, so initData restores it next time.
        model?.saveCurrentSortType(sortType)
        mView?.showSortNameByType(WordBookSortTypeEnum.valuesOf(sortType).typeName)
        mView?.startRefresh()
        // A refresh load resets the offset and the expand state before fetching with the new sort.
        loadData(true)
    }

    override fun changeDictType(dictType: Int) {
        if (this.dictType == dictType) {
            return
        }
        if (isRequest) {
            mView?.showToast("正在网络请求中...")
            return
        }
        this.dictType = dictType
        mView?.showDictNameByType(DictTypeEnum.valuesOf(dictType).dictName)
        mView?.startRefresh()
        loadData(true)
    }

    private fun handData(
        wordBookData: List<WordBookBean>?,
        sortType: Int
    ): List<ItemEntity>? {
        val wbste: WordBookSortTypeEnum = WordBookSortTypeEnum.valuesOf(sortType)
        // Sorting by initials returns null, so the view gets a null list.
        return when (wbste) {
            WordBookSortTypeEnum.SORT_BY_TIME_ASC -> handDataByASC(wordBookData)
            WordBookSortTypeEnum.SORT_BY_TIME_DEC -> handDataByDEC(wordBookData)
            WordBookSortTypeEnum.SORT_BY_INITIALS -> null
            else -> null
        }
    }

    /**
     * 按照ASC升序处理数据
     */
    private fun handDataByASC(
        wordBookData: List<WordBookBean>?
    ): List<ItemEntity> {
        val listData: MutableList<ItemEntity> = mutableListOf()
        // Null input gives an empty list, not null.
        if (wordBookData == null)
            return listData
        wordBookData.forEach {
            listData.add(ItemEntity(WordBookItemTypeEnum.ITEM_WORD.value, it))
        }
        return listData
    }

    /**
     * 按照DEC降序处理数据
     */
    private fun handDataByDEC(
        wordBookData: List<WordBookBean>?
    ): List<ItemEntity> {
        // Uses the model's time if it has one, so group edges are measured against the same clock.
        val now: Long = model?.getCurrentTime() ?: System.currentTimeMillis()
        val listData: MutableList<ItemEntity> = mutableListOf()
        // 按时间段分组
        val wbtteList: List<WordBookTitleTypeEnum>? =
            WordBookTitleTypeEnum.getWordBookTitleTypesBySortType(WordBookSortTypeEnum.SORT_BY_TIME_DEC)
        val data = mutableMapOf<WordBookTitleTypeEnum, MutableList<ItemEntity>?>()
        // Each word is checked against every time group. A word that fits several groups is added
        // to each one, and titleType keeps the last match.
        wordBookData?.forEach { wordBookBean: WordBookBean ->
            wbtteList?.forEach { wbtte: WordBookTitleTypeEnum ->
                val listItems = if (data[wbtte] == null) {
                    mutableListOf()
                } else {
                    data[wbtte]
                }
                if (WordBookTitleTypeEnum.isItInScopeByTime(
                        wbtte,
                        now,
                        wordBookBean.modifiedTime
                    )
                ) {
                    wordBookBean.titleType = wbtte.code
                    listItems?.add(ItemEntity(WordBookItemTypeEnum.ITEM_WORD.value, wordBookBean))
                    data[wbtte] = listItems
                }
            }
        }
        // Drops title beans for groups that now have no words, so changeExpand cannot show a stale
        // group.
        expandMap.keys.retainAll(data.keys)
        // mutableMapOf keeps insertion order, so groups appear in the order in which each first
        // got a word.
        data.forEach { (key, value) ->
            if (!value.isNullOrEmpty()) {
                val preBean = expandMap[key]
                // The group keeps its previous expand state; a new group starts expanded.
                val titleSwitch = preBean?.isExpand ?: true
                // The group name is a format pattern that takes the count as text; a group of 3
                // words gets "3".
                val title = String.format(key.getName(), value.size.toString())
                val bean = WordBookTitleBean(title, titleSwitch, key.code)
                // The children are stored so changeExpand can show or hide them without
                // regrouping.
                bean.tempChildEntity = value
                expandMap[key] = bean
                listData.add(ItemEntity(WordBookItemTypeEnum.ITEM_TITLE.value, bean))
                if (titleSwitch) {
                    listData.addAll(value)
                }
            }
        }
        return listData
    }

    /**
     * 按照首字母处理数据
     */
    fun handDataByInINITIALS(
        wordBookData: List<WordBookBean>?
    ): List<ItemEntity> {
        val wordBooks: MutableList<WordBookBean> = mutableListOf()
        var filterList: MutableList<WordBookBean> = mutableListOf()
        if (wordBookData != null) {
            wordBooks.addAll(wordBookData)
        }
        // Words are sorted by lowerWord first, so each initial group comes out in alphabetical
        // order.
        val sortedList = wordBooks.sortedBy { it.lowerWord }
        val listData: MutableList<ItemEntity> = mutableListOf()
        // 按首字母分组
        val wbtteList: List<WordBookTitleTypeEnum>? =
            WordBookTitleTypeEnum.getWordBookTitleTypesBySortType(WordBookSortTypeEnum.SORT_BY_INITIALS)
        val data = mutableMapOf<WordBookTitleTypeEnum, MutableList<ItemEntity>?>()
        sortedList.forEach { wordBookBean: WordBookBean ->
            wbtteList?.forEach { wbtte: WordBookTitleTypeEnum ->
                val listItems = if (data[wbtte] == null) {
                    mutableListOf()
                } else {
                    data[wbtte]
                }
                if (WordBookTitleTypeEnum.isItInScopeByInitials(
                        wbtte,
                        wordBookBean.lowerWord
                    )
                ) {
                    wordBookBean.titleType = wbtte.code
                    listItems?.add(ItemEntity(WordBookItemTypeEnum.ITEM_WORD.value, wordBookBean))
                    data[wbtte] = listItems
                    // Records every word that fits some initial group; only the rest go under
                    // OTHER below.
                    filterList.add(wordBookBean)
                }
            }
        }
        // Builds title beans and rows as in the time grouping, but expandMap is not trimmed here.
        data.forEach { (key, value) ->

            if (!value.isNullOrEmpty()) {
                val preBean = expandMap[key]
                val titleSwitch = preBean?.isExpand ?: true
                val title = String.format(key.getName(), value.size.toString())
                val bean = WordBookTitleBean(title, titleSwitch, key.code)
                bean.tempChildEntity = value
                expandMap[key] = bean
                listData.add(ItemEntity(WordBookItemTypeEnum.ITEM_TITLE.value, bean))
                if (titleSwitch) {
                    listData.addAll(value)
                }
            }
        }

        // Runs only when at least one word matched. The words left over get the OTHER title type
        // and are added as word rows. An OTHER bean holding their count is stored in expandMap
        // without a title row in the list.
        if (filterList.isNotEmpty()) {
            wordBooks.removeAll(filterList)
            val preBean = expandMap[WordBookTitleTypeEnum.OTHER]
            val titleSwitch = preBean?.isExpand ?: true
            val title = String.format(WordBookTitleTypeEnum.OTHER.getName(), wordBooks.size.toString())
            val bean = WordBookTitleBean(title, titleSwitch, WordBookTitleTypeEnum.OTHER.code)
            expandMap[WordBookTitleTypeEnum.OTHER] = bean
            wordBooks.forEach { wordBookBean ->
                wordBookBean.titleType = WordBookTitleTypeEnum.OTHER.code
                listData.add(ItemEntity(WordBookItemTypeEnum.ITEM_WORD.value, wordBookBean))
            }

        }
        return listData
    }
}
