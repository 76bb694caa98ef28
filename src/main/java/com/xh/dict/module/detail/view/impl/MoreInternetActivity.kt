/*
 * Shows the full list of web explanations or example sentences for a word in one RecyclerView.
 * initView reads the word and a boolean from the intent and the JSON list from MMKV. It then uses
 * the boolean to choose the title, the adapter and the element type to parse. The data comes from
 * storage written by the look more listeners, so the screen shows whatever was saved last under
 * that key.
 */
package com.xh.dict.module.detail.view.impl

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.manager.MMKVManager
import com.xh.dict.R
import com.xh.dict.module.detail.adapter.MoreExampleAdapter
import com.xh.dict.module.detail.adapter.MoreInternetAdapter
import com.xh.dict.module.detail.bean.WordDetailBean.WordsTranslateInfo.Web
import com.xh.dict.module.detail.bean.WordDetailBean.WordsTranslateInfo.WordExample
import com.xh.dict.module.detail.detailLayout.DividerItemDecoration
import com.xh.dict.module.detail.presenter.impl.MoreInternetPresenter
import com.xh.dict.module.detail.view.IMoreInternetView
import kotlinx.android.synthetic.main.act_more_internet.*

class MoreInternetActivity : BaseActivity(), IMoreInternetView {

    override fun getLayoutResId(): Int {
        return R.layout.act_more_internet
    }

    override fun initPresenter(): MoreInternetPresenter {
        return MoreInternetPresenter()
    }

    override fun initView() {
        val word = intent.getStringExtra("more_internet_word")
        // The default is an empty string, meaning nothing is stored. In that case the list setup
        // is skipped and only the back button is wired.
        val listJson = MMKVManager.getString("more_internet_key", "")
        // true: web explanations, false: example sentences
        val isWebData = intent.getBooleanExtra("more_internet_key", false)
        if (!TextUtils.isEmpty(listJson)) {
            //网络单词意思的适配器
            contentRecycler?.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL, false
            )
            contentRecycler?.addItemDecoration(
                DividerItemDecoration(
                    resources.getDimension(R.dimen.dp_24).toInt(),
                    1,
                    R.color.color_f5f5f5
                )
            )
            // If parsing throws, the exception is caught and printed. The title may already be
            // set, but no adapter is attached, so the list stays empty.
            try {
                if (isWebData) {
                    titleText?.text = resources.getText(R.string.internet_explain_title)
                    val moreInternetAdapter = MoreInternetAdapter(word ?: "")
                    // The anonymous TypeToken subclass keeps the generic List<Web> type at
                    // runtime, so Gson builds Web objects instead of generic maps.
                    val type = object : TypeToken<List<Web>>() {}.type
                    // This is declared nullable because Gson returns null for a JSON null value.
                    val list: List<Web>? =
                        Gson().fromJson(listJson,
                            type)
                    moreInternetAdapter.setData(list)
                    contentRecycler?.adapter = moreInternetAdapter
                    moreInternetAdapter.notifyDataSetChanged()
                } else {
                    titleText?.text = resources.getText(R.string.title_example)
                    val moreExampleAdapter = MoreExampleAdapter(word ?: "")
                    val type = object : TypeToken<List<WordExample>>() {}.type
                    val list: List<WordExample> =
                        Gson().fromJson(listJson,
                            type)
                    moreExampleAdapter.setData(list)
                    contentRecycler?.adapter = moreExampleAdapter
                    moreExampleAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This is wired outside the if block, so the back button works even when no list is
        // stored.
        moreBack?.setOnClickListener { finish() }
    }

}
