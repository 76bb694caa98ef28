/*
 * Shows a full Chinese explanation read as JSON from MMKV under more_chinese_explain_key. The
 * is_word extra picks how it is read. When true, the JSON is a list of character detail entries,
 * each rendered as a CharDetailChildLayout. When false, it is one phrase entry whose details,
 * source and example each become a WordsIdiomChildLayout. All blocks are appended to ll_data_show.
 * An empty stored value leaves the page blank. A parse or layout failure is caught and printed,
 * and views added before it stay.
 */
package com.xh.dict.module.detail.view.impl

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.compat.StatusBarCompat
import com.xh.component.base.manager.MMKVManager
import com.xh.dict.R
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.detailLayout.chinese.CharDetailChildLayout
import com.xh.dict.module.detail.detailLayout.chinese.WordsIdiomChildLayout
import com.xh.dict.module.detail.presenter.impl.MoreExplainPresenter
import com.xh.dict.module.detail.view.IMoreExplainView

class MoreExplainAct : BaseActivity(),IMoreExplainView {

    override fun initPresenter(): MoreExplainPresenter {
        return MoreExplainPresenter()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
    /**
     * Returns false here; onCreate sets the status bar colour itself before calling super.
     */
    override fun isInitStatusBar() : Boolean{
        return false
    }
    override fun getLayoutResId(): Int {
        return R.layout.act_more_explain
    }
    override fun initView() {
        //是否是词语，释义
        val internetWord = intent.getStringExtra("more_internet_word")
        val isWord: Boolean = intent.getBooleanExtra("is_word",false)
        // The explanation comes from MMKV, not the intent; if nothing is stored, the default is
        // empty and nothing is drawn.
        val wordExplain = MMKVManager.getString("more_chinese_explain_key","")
        if (!TextUtils.isEmpty(wordExplain)){
            // dp_8 in pixels is the spacing unit for the blocks below. For example, 8dp at density
            // 2 gives 16px, so the top margins become 32px or 48px.
            val marginTop = resources.getDimension(R.dimen.dp_8)
            val gson = Gson()

            // One try covers both branches, so malformed JSON is only printed and any views
            // already added remain.
            try {
                if (isWord) {
                    //字典
                    findViewById<TextView>(R.id.titleText)?.apply {
                        text = resources.getText(R.string.title_detail_explain)
                    }
                    val detailsType = object :
                        TypeToken<List<ChineseDetailBean.WordsTranslateInfo.WordInfo.Details>>() {}.type
                    // Each Details element becomes one CharDetailChildLayout, added in list order
                    // with default layout params.
                    val detailList = gson.fromJson<List<ChineseDetailBean.WordsTranslateInfo.WordInfo.Details>?>(wordExplain, detailsType)
                    detailList?.forEachIndexed { index, details ->
                        val explainView = CharDetailChildLayout(this)
                        explainView.setData(details)
                        findViewById<LinearLayout>(R.id.ll_data_show)?.addView(explainView)
                    }

                }else{
                    findViewById<TextView>(R.id.titleText)?.apply {
                        text = resources.getText(R.string.title_detail_explain)
                    }
                    //词典
                    val phraseInfoType = object :
                        TypeToken<ChineseDetailBean.WordsTranslateInfo.PhraseInfo>() {}.type
                    // A JSON null yields null here, so the apply block is skipped and nothing is
                    // added.
                    val detailWordBean = gson.fromJson<ChineseDetailBean.WordsTranslateInfo.PhraseInfo>(wordExplain, phraseInfoType)
                    detailWordBean?.apply {
                        val phraseInfoDetail =  this.details
                        val phraseInfoComefrom = this.comefrom
                        val phraseInfoExample = this.example
                        // Each block is added only when its field is non-empty, always in the
                        // order details, source, example.
                        if (!phraseInfoDetail.isNullOrEmpty()){
                            val mLayoutDetail = WordsIdiomChildLayout(this@MoreExplainAct)
                            mLayoutDetail.setExplains(phraseInfoDetail)
                            mLayoutDetail.layoutParams = getChildLayoutParams((2 * marginTop).toInt())
                            findViewById<LinearLayout>(R.id.ll_data_show).addView(mLayoutDetail)
                        }
                        if (!phraseInfoComefrom.isNullOrEmpty()){
                            val mLayoutFrom = WordsIdiomChildLayout(this@MoreExplainAct)
                            val multiData = resources.getString(R.string.text_from)
                            mLayoutFrom.setMultiData(
                                multiData,phraseInfoComefrom,
                                internetWord ?: "")
                            mLayoutFrom.layoutParams = getChildLayoutParams((3 * marginTop).toInt())
                            findViewById<LinearLayout>(R.id.ll_data_show).addView(mLayoutFrom)
                        }
                        if (!phraseInfoExample.isNullOrEmpty()){
                            val mLayoutExample = WordsIdiomChildLayout(this@MoreExplainAct)
                            mLayoutExample.layoutParams = getChildLayoutParams((marginTop * 3).toInt())
                            mLayoutExample.setMultiData(
                                resources.getText(R.string.text_example).toString(),
                                phraseInfoExample,internetWord ?: "")
                            findViewById<LinearLayout>(R.id.ll_data_show).addView(mLayoutExample)
                        }
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

    }
    private fun getChildLayoutParams(margin: Int) : LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = margin
        return layoutParams
    }

    /**
     * The status bar colour is applied before super.onCreate runs; the back button, if found, just
     * finishes this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarCompat.setStatusBarColor(this,resources.getColor(R.color.color_f5f5f5))
        StatusBarCompat.compatStatusBarColor(this,true)
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.moreBack)?.setOnClickListener {
            finish()
        }
    }
}
