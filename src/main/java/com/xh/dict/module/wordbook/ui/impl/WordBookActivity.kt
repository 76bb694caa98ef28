/*
 * Runs the word-book screen: a paged list of saved words grouped under expandable title rows, with
 * pull-to-refresh, load-more, swipe-to-delete, a sticky section header, and two popups that switch
 * sort order and dictionary type. The screen only displays data and forwards actions. Each user
 * action goes to the WordBookPresenter, which holds sortType and dictType and calls back
 * setListData, replaceData, showEmptyData, stopRefreshAndLoad and the show* methods to update the
 * views. initView must wire the adapter and listeners before initData starts the first load,
 * because the load callbacks write into that adapter. The sticky header's current title type is
 * kept as the tag of ll_stick_head, so that a tap on the header knows which section to expand or
 * collapse.
 */
package com.xh.dict.module.wordbook.ui.impl

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.widget.ShadowLayout
import com.xh.dict.R
import com.xh.dict.common.Constants
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visible
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.module.wordbook.adapter.WordBookAdapter
import com.xh.dict.module.wordbook.bean.ItemEntity
import com.xh.dict.module.wordbook.bean.WordBookBean
import com.xh.dict.module.wordbook.bean.WordBookTitleBean
import com.xh.dict.module.wordbook.consts.EmptyType
import com.xh.dict.module.wordbook.consts.WordBookItemTypeEnum
import com.xh.dict.module.wordbook.consts.WordBookSortTypeEnum
import com.xh.dict.module.wordbook.consts.WordBookTitleTypeEnum
import com.xh.dict.module.wordbook.presenter.impl.WordBookPresenter
import com.xh.dict.module.wordbook.ui.IWordBookView
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/***
 * 生词本
 */
class WordBookActivity : BaseActivity(), IWordBookView, SwipeRefreshLayout.OnRefreshListener, SwipeRecyclerView.LoadMoreListener, OnItemMenuClickListener, View.OnClickListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Every `presenter as WordBookPresenter` cast in this class relies on this method returning
     * that type.
     */
    override fun initPresenter(): WordBookPresenter {
        return WordBookPresenter()
    }

    /**
     * Created in initViews. Callbacks that arrive before that use `?.` and do nothing.
     */
    private var wordBookAdapter: WordBookAdapter? = null
    /**
     * Kept so that a second tap on the sort header closes the open popup, and so that onDestroy
     * can dismiss it.
     */
    var sortPopupWindow: PopupWindow? = null
    var dictTypePopupWindow: PopupWindow? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_word_book
    }

    /**
     * initViews runs before initData, because initData starts a load whose callbacks fill
     * wordBookAdapter.
     */
    override fun initView() {
        super.initView()
        val typeFace = FontProvider.getTypeface(FontType.SANS_MEDIUM)
        findViewById<TextView>(R.id.tvWordTitle).setTypeface(typeFace)
        initViews()
        initData()
    }

    private fun initViews() {
        wordBookAdapter = WordBookAdapter()

        findViewById<SwipeRefreshLayout>(R.id.sr_refresh).setOnRefreshListener(this)
        findViewById<SwipeRecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        // The creator is asked for each row, and it gives a delete menu only to word rows (see
        // createSwipeMenu).
        findViewById<SwipeRecyclerView>(R.id.rv_content).setSwipeMenuCreator(createSwipeMenu())
        findViewById<SwipeRecyclerView>(R.id.rv_content).setOnItemMenuClickListener(this)
        // With no item animator, replaceAll updates appear without the default change animations.
        findViewById<SwipeRecyclerView>(R.id.rv_content).itemAnimator = null
        findViewById<SwipeRecyclerView>(R.id.rv_content).setLoadMoreListener(this)

        // Only in descending time order does the sticky header follow the row at the list's top
        // edge. The lookup is posted so that it runs after the scroll's pending layout work, not
        // during onScrolled.
        findViewById<SwipeRecyclerView>(R.id.rv_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                findViewById<SwipeRecyclerView>(R.id.rv_content).post(Runnable {
                    if ((presenter as WordBookPresenter).sortType == WordBookSortTypeEnum.SORT_BY_TIME_DEC.value) {
                        // findChildViewUnder returns null when no child covers the top-left point.
                        // In that case the header keeps its previous title.
                        recyclerView.findChildViewUnder(0f, 0f)?.let {
                            val position = recyclerView.getChildLayoutPosition(it)
                            with(wordBookAdapter) {
                                showStickHeader(this?.getDataByPosition(position))
                            }
                        }
                    }
                })
            }
        })

        // A tap on a title row toggles that section through the presenter. A tap on a word row
        // opens the word's detail screen, unless the double-click guard rejects it.
        findViewById<SwipeRecyclerView>(R.id.rv_content).setOnItemClickListener { view, position ->
            wordBookAdapter?.let {
                it.getDataByPosition(position)?.let {
                    val dataType = it.type
                    if (dataType == WordBookItemTypeEnum.ITEM_TITLE.value) {
                        val titleBean = it.data as WordBookTitleBean
                        (presenter as WordBookPresenter).changeExpand(titleBean.type)

                    } else if (dataType == WordBookItemTypeEnum.ITEM_WORD.value) {
                        if (!OnClickHelper.isFastDoubleClickShowTips()) {
                            val wordBookBean = it.data as WordBookBean
                            // The detail screen starts for a result with
                            // WORD_BOOK_GOTO_WORD_DETAIL_REQUEST_CODE, which onActivityResult
                            // checks before it refreshes. If the presenter is null, dict type 1 is
                            // used.
                            AppRouterManager.toKeyWordDetailActForResult(this, wordBookBean.words, DictTypeEnum.valuesOf((presenter as WordBookPresenter?)?.dictType
                                    ?: 1).message, Constants.WORD_BOOK_ACTIVITY_CODE, Constants.WORD_BOOK_GOTO_WORD_DETAIL_REQUEST_CODE)
                        }
                    }
                }
            }
        }

        // The header's click handler reads the title type that showStickHeader stored in this
        // view's tag.
        findViewById<LinearLayout>(R.id.ll_stick_head).setOnClickListener(this)
        findViewById<SwipeRecyclerView>(R.id.rv_content).adapter = wordBookAdapter
        findViewById<LinearLayout>(R.id.ll_sort_type).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_dict_type).setOnClickListener(this)
    }

    /**
     * Order matters: the presenter is initialised first, then the spinner is shown, then a refresh
     * load starts. The spinner is turned off only when the presenter calls stopRefreshAndLoad.
     */
    private fun initData() {
        (presenter as WordBookPresenter?)?.initData()
        //显示加载loading界面
        findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = true
        //尝试刷新
        (presenter as WordBookPresenter?)?.loadData(true)
    }

    /**
     * false asks the presenter for the next page to append. Refresh paths pass true to reload from
     * the start.
     */
    override fun onLoadMore() {
        (presenter as WordBookPresenter?)?.loadData(false)
    }

    override fun onRefresh() {
        (presenter as WordBookPresenter?)?.loadData(true)
    }

    /**
     * Shows the list and hides both empty views. On a refresh with data, the sticky header takes
     * its title from the first entry; for example, with three entries it is built from data[0].
     * Appended pages leave the header as it is. Any open swipe menu is closed before the rows
     * change.
     */
    override fun setListData(data: List<ItemEntity>?, isStickHeader: Boolean, isRefresh: Boolean) {
        findViewById<View>(R.id.sr_refresh).visible()
        findViewById<View>(R.id.ll_empty).gone()
        findViewById<View>(R.id.ll_net_empty).gone()
        if (isStickHeader) {
            findViewById<View>(R.id.ll_stick_head).visible()
            // Elvis binds tighter than `>`, so null data counts as size 0 and skips the header
            // update.
            if (isRefresh && (data?.size ?: 0 > 0)) {
                showStickHeader(data?.get(0))
            }
        } else {
            findViewById<View>(R.id.ll_stick_head).gone()
        }
        if (isRefresh) {
            // The list scrolls to the top on refresh, so the new first item lines up with the
            // header that was just set from data[0].
            findViewById<SwipeRecyclerView>(R.id.rv_content).scrollToPosition(0)
        }
        findViewById<SwipeRecyclerView>(R.id.rv_content).smoothCloseMenu()
        wordBookAdapter?.replaceAll(data, isRefresh)
    }

    /**
     * All three containers are hidden first, so afterwards the list is hidden and exactly one of
     * the two empty views is visible.
     */
    override fun showEmptyData(emptyType: Int) {
        //显示空界面
        findViewById<View>(R.id.sr_refresh).gone()
        findViewById<View>(R.id.ll_empty).gone()
        findViewById<View>(R.id.ll_net_empty).gone()
        // EMPTY_DATA shows the no-words view; any other value shows the network-error view.
        if (emptyType == EmptyType.EMPTY_DATA) {
            findViewById<View>(R.id.ll_empty).visible()
        } else {
            findViewById<View>(R.id.ll_net_empty).visible()
        }
    }

    /**
     * Ends the refresh spinner and the load-more state. hasLoadMore tells SwipeRecyclerView
     * whether further pages can be requested through onLoadMore.
     */
    override fun stopRefreshAndLoad(hasLoadMore: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = false
        findViewById<SwipeRecyclerView>(R.id.rv_content).smoothCloseMenu()
        findViewById<SwipeRecyclerView>(R.id.rv_content).loadMoreFinish(false, hasLoadMore)
    }

    /**
     * Only the exact name "汉语" is shown as given. Any other name is shown as "英汉/汉英".
     */
    override fun showDictNameByType(name: String) {
        if (name=="汉语") {
            findViewById<TextView>(R.id.tv_dict_type)?.text = name
        }else{
            findViewById<TextView>(R.id.tv_dict_type)?.text = "英汉/汉英"
        }
    }

    override fun showSortNameByType(name: String) {
        findViewById<TextView>(R.id.tv_sort_type)?.text = name
    }

    override fun startRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing = true
    }

    /**
     * Zero or a negative count hides the badge, but its text is still set. For example, 0 gives a
     * hidden view that reads "0".
     */
    override fun showWordTotalNum(num: Long) {
        if (num <= 0) {
            findViewById<TextView>(R.id.tv_totals_num).gone()
        } else {
            findViewById<TextView>(R.id.tv_totals_num).visible()
        }
        findViewById<TextView>(R.id.tv_totals_num).text = num.toString()
    }

    /**
     * Does the same as setListData, but leaves the sticky header and the scroll position
     * untouched, so the list updates in place.
     */
    override fun replaceData(data: List<ItemEntity>?, isRefresh: Boolean) {
        findViewById<View>(R.id.sr_refresh).visible()
        findViewById<View>(R.id.ll_empty).gone()
        findViewById<View>(R.id.ll_net_empty).gone()
        findViewById<SwipeRecyclerView>(R.id.rv_content).smoothCloseMenu()
        wordBookAdapter?.replaceAll(data, isRefresh)
    }

    /**
     * Each delete button is as wide as the dp_112 dimension and fills the row's height. Title rows
     * get no menu items, so they cannot be swiped open.
     */
    private fun createSwipeMenu(): SwipeMenuCreator {
        return SwipeMenuCreator { leftMenu, rightMenu, position ->
            wordBookAdapter?.let {
                val width = resources.getDimensionPixelSize(R.dimen.dp_112)
                val itemType = it.getItemViewType(position)
                if (itemType == WordBookItemTypeEnum.ITEM_WORD.value) {
                    val deleteItem = SwipeMenuItem(this)
                            .setBackground(R.color.color_red)
                            .setText("删除")
                            .setTextSize(22)
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    rightMenu.addMenuItem(deleteItem)
                }
            }
        }
    }

    /**
     * The menu is closed before deleting. Deletion is passed to the presenter only when the row's
     * data is a WordBookBean, so title rows are ignored.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge?.closeMenu()
        wordBookAdapter?.let {
            it.getDataByPosition(adapterPosition)?.let {
                val itemData = it.data
                if (itemData is WordBookBean) {
                    (presenter as WordBookPresenter?)?.deleteWords(itemData)
                }
            }
        }
    }

    /**
     * Routes clicks from the back button, the sort and dictionary headers, the retry text on the
     * network-error view, and the sticky header.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_sort_type -> {
                showSortPopWindow()
            }

            R.id.tv_refresh -> {
                (presenter as WordBookPresenter?)?.loadData(true)
            }

            R.id.ll_dict_type -> {
                showDictPopWindow()
            }

            // The tag is an Int only after showStickHeader has run, so taps before then do
            // nothing. The arrow flips between 0 and 180 degrees to match the toggle the presenter
            // then applies.
            R.id.ll_stick_head -> {
                view?.let {
                    if (it.tag is Int) {
                        (view?.tag as Int?)?.let {
                            with(findViewById<ImageView>(R.id.iv_stick)) {
                                rotation = if (rotation != 0f) 0f else 180f
                            }
                            (presenter as WordBookPresenter).changeExpand(it)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }


    /**
     * A silent refresh happens only when the request code and the result code both match the
     * detail-screen codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.WORD_BOOK_GOTO_WORD_DETAIL_REQUEST_CODE && resultCode == Constants.WORD_BOOK_GOTO_WORD_DETAIL_RESULT_CODE) {
            (presenter as WordBookPresenter?)?.silentRefresh()
        }
    }

    /**
     * Open popups are dismissed before super.onDestroy, so their windows are removed while the
     * activity still exists.
     */
    override fun onDestroy() {
        sortPopupWindow?.dismiss()
        dictTypePopupWindow?.dismiss()
        super.onDestroy()
    }

    /**
     * Works as a toggle. If the popup is showing, it is closed and dropped. Otherwise a fresh
     * popup is inflated each time, so the highlighted option always matches the presenter's
     * current sortType.
     */
    private fun showSortPopWindow() {
        if (sortPopupWindow?.isShowing == true) {
            sortPopupWindow?.dismiss()
            sortPopupWindow = null
            return
        }
        // The arrow rests at 180 while closed and turns to 0 while the popup is open. The dismiss
        // listener below turns it back.
        findViewById<ImageView>(R.id.iv_arrow)?.rotation = 0f
        val view = LayoutInflater.from(this).inflate(R.layout.layout_sort_type_pop_window, null, false)
        val sortType = (presenter as WordBookPresenter?)?.sortType
        (view.findViewById<ShadowLayout>(R.id.shadow_layout).layoutParams as LinearLayout.LayoutParams).topMargin = -resources.getDimensionPixelOffset(R.dimen.dp_20)
        view.findViewById<TextView>(R.id.tv_des).setTextColor(ContextCompat.getColor(this, R.color.ct_color_333333))
        view.findViewById<TextView>(R.id.tv_aes).setTextColor(ContextCompat.getColor(this, R.color.ct_color_333333))
        view.findViewById<View>(R.id.v_view)?.setOnClickListener {
            sortPopupWindow?.dismiss()
        }
        // Both options were reset to grey above. SORT_BY_TIME_DEC highlights tv_des, and any other
        // value, null included, highlights tv_aes.
        when (sortType) {
            WordBookSortTypeEnum.SORT_BY_TIME_DEC.value -> {
                view.findViewById<TextView>(R.id.tv_des).setTextColor(ContextCompat.getColor(this, R.color.color_0A64BF))
            }
            else -> {
                view.findViewById<TextView>(R.id.tv_aes).setTextColor(ContextCompat.getColor(this, R.color.color_0A64BF))
            }
        }

        view.findViewById<TextView>(R.id.tv_des).setOnClickListener {
            (presenter as WordBookPresenter?)?.changeSortType(WordBookSortTypeEnum.SORT_BY_TIME_DEC.value)
            sortPopupWindow?.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_aes).setOnClickListener {
            (presenter as WordBookPresenter?)?.changeSortType(WordBookSortTypeEnum.SORT_BY_TIME_ASC.value)
            sortPopupWindow?.dismiss()
        }
        sortPopupWindow = PopupWindow(view).apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        // The offsets shift the popup left by dp_20 and up by dp_56 from the bottom of the sort
        // header.
        sortPopupWindow?.showAsDropDown(findViewById(R.id.ll_sort_type), -resources.getDimensionPixelOffset(R.dimen.dp_20),-resources.getDimensionPixelOffset(R.dimen.dp_56))
        sortPopupWindow?.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_arrow)?.rotation = 180f
        }
    }

    /**
     * Follows the same toggle, re-inflate and arrow pattern as showSortPopWindow, but for the
     * dictionary type.
     */
    private fun showDictPopWindow() {
        if (dictTypePopupWindow?.isShowing == true) {
            dictTypePopupWindow?.dismiss()
            dictTypePopupWindow = null
            return
        }
        findViewById<ImageView>(R.id.iv_dict_arrow)?.rotation = 0f
        val view = LayoutInflater.from(this).inflate(R.layout.layout_dict_type_pop_window, null, false)
        val dictType = (presenter as WordBookPresenter?)?.dictType
        (view.findViewById<ShadowLayout>(R.id.shadow_layout).layoutParams as LinearLayout.LayoutParams).topMargin = -resources.getDimensionPixelOffset(R.dimen.dp_20)
        view.findViewById<TextView>(R.id.english).setTextColor(ContextCompat.getColor(this, R.color.ct_color_333333))
        view.findViewById<TextView>(R.id.chinese).setTextColor(ContextCompat.getColor(this, R.color.ct_color_333333))
        view.findViewById<View>(R.id.v_view_1)?.setOnClickListener {
            dictTypePopupWindow?.dismiss()
        }
        // ENGLISH_CHINESE_DICTIONARY highlights the english option. Any other value, null
        // included, highlights the chinese option.
        when (dictType) {
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value -> {
                view.findViewById<TextView>(R.id.english).setTextColor(ContextCompat.getColor(this, R.color.color_0A64BF))
            }
            else -> {
                view.findViewById<TextView>(R.id.chinese).setTextColor(ContextCompat.getColor(this, R.color.color_0A64BF))
            }
        }

        view.findViewById<TextView>(R.id.english).setOnClickListener {
            (presenter as WordBookPresenter?)?.changeDictType(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value)
            dictTypePopupWindow?.dismiss()
        }
        view.findViewById<TextView>(R.id.chinese).setOnClickListener {
            (presenter as WordBookPresenter?)?.changeDictType(DictTypeEnum.MANDARIN_DICTIONARY.value)
            dictTypePopupWindow?.dismiss()
        }
        dictTypePopupWindow = PopupWindow(view).apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        // Unlike the sort popup, there is no horizontal shift; the popup only moves up by dp_56.
        dictTypePopupWindow?.showAsDropDown(findViewById(R.id.ll_dict_type), 0, -resources.getDimensionPixelOffset(R.dimen.dp_56))
        dictTypePopupWindow?.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_dict_arrow)?.rotation = 180f
        }
    }

    /**
     * The title type comes from the title row's type, or from a word row's titleType, and
     * otherwise defaults to OTHER. It is stored as the header's tag for onClick. If the presenter
     * has no header for that type, the old text and arrow stay. An expanded section shows the
     * arrow at 180 degrees.
     */
    private fun showStickHeader(itemEntity: ItemEntity?) {
        itemEntity?.let {
            val data = it.data
            var titleType = WordBookTitleTypeEnum.OTHER.code
            if (data is WordBookTitleBean) {
                titleType = data.type
            }
            if (data is WordBookBean) {
                titleType = data.titleType
            }
            findViewById<LinearLayout>(R.id.ll_stick_head).setTag(titleType)
            (presenter as WordBookPresenter?)?.getStickHeaderByType(titleType)?.let {
                findViewById<TextView>(R.id.tv_stick).text = it.tabName
                findViewById<ImageView>(R.id.iv_stick).rotation = if (it.isExpand) 180f else 0f
            }
        }
    }

}
