/*
 * Shows the search history for one dictionary type in a swipeable list, where a tap opens the
 * word's details, a swipe deletes one entry and a button clears all entries. The type is read from
 * the arguments that newInstance writes and is stored on IndexFragmentPresenter. History loads
 * once, on the first onResume, and a SearchWordEvent delivered on the main thread can reload it
 * later. setHistoryData, deleteItemComplete and showCleanCompleteList each change the adapter and
 * then call showEmptyHistoryDataView to switch between the list and the empty view. A
 * Chinese-English type is treated as English-Chinese both on load and on events.
 */
package com.xh.dict.module.main.ui.impl

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.xh.component.base.baseview.BaseFragment
import com.xh.component.base.callback.ListItemListener
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.dialogs.DialogUtils
import com.xh.component.base.dialogs.base.BaseCustomDialog
import com.xh.component.base.manager.UserManager
import com.xh.dict.R
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.common.Constants
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visible
import com.xh.dict.event.SearchWordEvent
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.module.main.presenter.impl.IndexFragmentPresenter
import com.xh.dict.module.main.ui.IIndexFragmentView
import com.xh.dict.module.main.ui.adapter.SearchHistoryAdapter
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 检索
 */
class IndexFragment : BaseFragment<IIndexFragmentView, IndexFragmentPresenter>(), IIndexFragmentView, View.OnClickListener {



    /**
     * Set only after initHistoryData is called, so a null presenter leaves it false and a later
     * resume tries again.
     */
    private var hasLoadData = false

    private var rlHistoryItem: RelativeLayout? = null
    private var ivCleanHistory: ImageView? = null
    private var rlList: SwipeRecyclerView? = null
    private var llEmpty: LinearLayout? = null

    private var adapter: SearchHistoryAdapter? = null
    override fun layoutId(): Int {
        return R.layout.fragment_index_layout;
    }


    override fun initPresenter(): IndexFragmentPresenter {
        return IndexFragmentPresenter()
    }

    override fun getBundleData() {
        // A missing key yields the English-Chinese default, and a Chinese-English value is folded
        // into English-Chinese, e.g. CHINESE_ENGLISH in, ENGLISH_CHINESE stored.
        var dictTypeInt = arguments?.getInt("intent-DictType-key",DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value)
        if(dictTypeInt == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY.value){
            dictTypeInt = DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value
        }
        // The elvis fallback covers null arguments, where dictTypeInt is null rather than the
        // getInt default.
        val typeEnum = DictTypeEnum.valuesOf(dictTypeInt?:DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value)
        presenter?.dictType = typeEnum
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        rlHistoryItem = mRootView?.findViewById(R.id.rlHistoryItem)
        ivCleanHistory = mRootView?.findViewById(R.id.ivCleanHistory)
        rlList = mRootView?.findViewById(R.id.rlList)
        llEmpty = mRootView?.findViewById(R.id.llEmpty)
        ivCleanHistory?.setOnClickListener(this)

        initList()
        // Runs before any data is set, so the empty view shows until history arrives.
        showEmptyHistoryDataView()
    }

    override fun onResume() {
        super.onResume()
        // loadData is guarded by hasLoadData, so returning to this fragment does not reload the
        // list.
        loadData()
    }

    override fun loadData() {
        if(!hasLoadData){
            presenter?.let {
                it.initHistoryData(it.dictType)
                hasLoadData = true
            }
        }
    }

    private fun initList() {
        adapter = SearchHistoryAdapter(getAdapterListener())
        rlList?.layoutManager = LinearLayoutManager(context)
        // Every row gets one red delete item on the right, sized by dp_112 and as tall as the row.
        rlList?.setSwipeMenuCreator { _, rightMenu, _ ->
            val width = resources.getDimensionPixelSize(R.dimen.dp_112)
            val deleteItem = SwipeMenuItem(context)
                    .setBackground(R.color.color_red)
                    .setText("删除")
                    .setTextSize(22)
                    .setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

            rightMenu?.addMenuItem(deleteItem)
        }
        // 监听侧滑菜单的点击。
        rlList?.setOnItemMenuClickListener { bridge, adapterPosition ->
            bridge?.closeMenu()
            // The entry is looked up before the presenter is asked to delete it, and the presenter
            // receives both the position and the entry.
            val data = adapter?.getItem(adapterPosition)
            presenter?.deleteHistoryItem(presenter.dictType, adapterPosition, data)
        }

        rlList?.setHasFixedSize(true)
        rlList?.setClipToPadding(false)
        rlList?.adapter = adapter

    }

    private fun showEmptyHistoryDataView(){
        // A null adapter or null data counts as zero, e.g. an empty list hides the clear button
        // and the list and shows llEmpty.
        val count = adapter?.data?.size?:0
        if (count > 0) {
            ivCleanHistory.visible()
            rlList.visible()
            llEmpty.gone()
        } else {
            ivCleanHistory.gone()
            rlList.gone()
            llEmpty.visible()
        }
    }

    private fun getAdapterListener(): ListItemListener<SearchHistoryBean> {
        return ListItemListener<SearchHistoryBean>().setOnItemClickListener { position, data, v ->
            // 跳转
            if (OnClickHelper.isFastDoubleClick())
                // A tap that OnClickHelper.isFastDoubleClick flags is ignored and opens nothing.
                return@setOnItemClickListener

            // When the fragment is detached, context is null and no navigation happens.
            context?.let {
                AppRouterManager.gotoWordDetailsAct(it,Constants.INDEX_FRAGMENT_CODE,data?.words)
            }
        }
    }

    override fun setHistoryData(historyData: List<SearchHistoryBean>?) {
        // Clearing before appending replaces the rows instead of adding to them.
        adapter?.clear()
        adapter?.appendData(historyData)
        adapter?.notifyDataSetChanged()
        showEmptyHistoryDataView()
    }

    override fun showCleanConfirmDialog() {
        DialogUtils.showNoTitleTipDialog(activity, R.string.clean_history_tips, R.string.clean,
                R.color.color_f83f40, R.string.ct_cancel, R.color.ct_color_999999,
                object : BaseCustomDialog.DialogCommonListener() {
                    override fun onClickConfirm() {
                        // Only confirm triggers the clear; the list is emptied later in
                        // showCleanCompleteList, not here.
                        presenter?.cleanHistoryData(presenter.dictType)
                    }
                })
    }

    override fun showCleanCompleteList() {
        adapter?.clear()
        adapter?.notifyDataSetChanged()
        showEmptyHistoryDataView()
    }

    override fun deleteItemComplete(adapterPosition: Int) {
        // The row is removed by the same position that was passed to the presenter, and
        // notifyItemRemoved animates just that row instead of rebinding the whole list.
        adapter?.remove(adapterPosition)
        adapter?.notifyItemRemoved(adapterPosition)
        showEmptyHistoryDataView()
    }

    override fun onClick(v: View?) {
        if (OnClickHelper.isFastDoubleClick())
            return
        // Only ivCleanHistory uses this listener, through initView.
        if (v?.id == R.id.ivCleanHistory) {
            showCleanConfirmDialog()
        }
    }

    /**
     * 新添加单词后，发送event，重新刷新数据。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReloadHistoryData(event: SearchWordEvent) {
        // 从其他页面添加了搜索记录。
        val dictType = presenter?.dictType
        // Maps the current dictionary type the same way getBundleData does, so a Chinese-English
        // selection matches a fragment holding English-Chinese.
        val type = UserManager.getInstance().dictType.run {
            if (this == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY) {
                DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
            } else {
                this
            }
        }
        // Only a fragment whose type equals the mapped current type reloads, and other instances
        // ignore the event.
        if (dictType == type) {
            // This reload ignores hasLoadData, so new searches refresh a list that has already
            // loaded.
            presenter?.initHistoryData(dictType)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(dictTypeEnum: DictTypeEnum): IndexFragment {
            val bundle = Bundle()
            // Uses the same key that getBundleData reads back.
            bundle.putInt("intent-DictType-key", dictTypeEnum.value)

            val fragment = IndexFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
