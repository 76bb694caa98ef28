/*
 * Home screen that shows up to two dictionary tabs (English/Chinese and Mandarin) in a ViewPager2,
 * chosen by feature switches read from the JSON stored under the "CONFIG_EXTEND" key. initView
 * finds the views and then calls initTab, which builds the fragment and title lists, picks a
 * starting dictionary type and wires the TabLayout to the pager. After that, a tab selection,
 * whether from a swipe, a tap or a ChangeDictTypeEvent, goes through onChangeDict, which animates
 * the header and saves the type to UserManager. notifyEnum is the shared state that lets a caller
 * force the saved type while a selection fires. When no dictionary is switched on, only the word
 * book entry is shown.
 */
package com.xh.dict.module.main.ui.impl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.alex.voice.SPlayer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.BaseApplication
import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.compat.StatusBarCompat
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.event.ChangeDictTypeEvent
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.manager.UserManager
import com.xh.component.base.transformer.ZoomOutPageTransformer
import com.xh.component.base.utils.AnimUtils
import com.xh.dict.R
import com.xh.dict.bean.ExtendConfigResponseBean
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.wrapper.showToastShort
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visible
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.module.main.presenter.impl.MainPresenter
import com.xh.dict.module.main.ui.IMainView
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType
import com.zalnerex.provider.utils.JsonUtil

class MainActivity : BaseActivity(), IMainView, View.OnClickListener {
    /**
     * The lateinit views are assigned in initView, and initTab reads llHead, wordBook, tabLayout
     * and the header views, so it must run after these lookups.
     */
    private lateinit var viewRootBg: View
    private lateinit var tabLayout: TabLayout
    private lateinit var ivHeaderBg: ImageView
    private lateinit var llWordBook: LinearLayout
    private lateinit var llSearchWord: LinearLayout
    private lateinit var llHead: RelativeLayout
    private lateinit var wordBook: LinearLayout

    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * This list and mTabTitleList run in parallel: the fragment at index i gets the title at index
     * i, which the mediator and getCustomTabView read by position.
     */
    private val mFragmentsList = ArrayList<IndexFragment>()

    private val mTabTitleList = ArrayList<String>()
    /**
     * When not null, onChangeDict saves this type instead of the one derived from the tab
     * position; it is set just before a selection is triggered and cleared afterwards.
     */
    private var notifyEnum: DictTypeEnum? = null

    override fun initPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is set up here, ahead of super.onCreate, and isInitStatusBar returns
        // false.
        StatusBarCompat.translucentStatusBar(this, true)
        StatusBarCompat.compatStatusBarColor(this, true)
        super.onCreate(savedInstanceState)
    }

    override fun isInitStatusBar(): Boolean = false

    override fun initView() {
        super.initView()
        viewRootBg = findViewById(R.id.viewRootBg)
        tabLayout = findViewById(R.id.tabLayout)
        ivHeaderBg = findViewById(R.id.ivHeaderBg)
        llWordBook = findViewById(R.id.llWordBook)
        llSearchWord = findViewById(R.id.llSearchWord)
        llHead = findViewById(R.id.llHead)
        wordBook = findViewById(R.id.wordBook)

        //单击事件
        wordBook.setOnClickListener(this)
        llWordBook.setOnClickListener(this)
        llSearchWord.setOnClickListener(this)
        initTab()
    }

    override fun setCheckedDict(dictType: DictTypeEnum?) {
        val isMandarin = dictType == DictTypeEnum.MANDARIN_DICTIONARY
        // The Mandarin page is index 1 and every other type uses index 0, which matches initTab's
        // order whenever both tabs exist; for example, CHINESE_ENGLISH_DICTIONARY opens page 0.
        findViewById<ViewPager2>(R.id.vpPager)?.setCurrentItem(if (isMandarin) 1 else 0, false)
    }

    private fun onChangeDict(tabSelectedPosition: Int) {
        // Position 0 maps to ENGLISH_CHINESE_DICTIONARY and any other position to
        // MANDARIN_DICTIONARY; the header animation follows this mapped type even when notifyEnum
        // overrides the saved one.
        val dte = if (tabSelectedPosition == 0) DictTypeEnum.ENGLISH_CHINESE_DICTIONARY else DictTypeEnum.MANDARIN_DICTIONARY

        changedHeaderBg(dte)

        if (notifyEnum != null) {
            UserManager.getInstance().changeDictType(notifyEnum!!)
        } else {
            UserManager.getInstance().changeDictType(dte)
        }
    }


    private fun initTab() {
        // If parsing yields null, every `?.` switch test below is false, so no tab is added and
        // the fallback layout is shown.
        val extendConfigResponseBean = JsonUtil.parseJson<ExtendConfigResponseBean>(
            MMKVManager.get("CONFIG_EXTEND", ""),
            ExtendConfigResponseBean::class.java
        )
        val englishFragment = IndexFragment.newInstance(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY)
        val mandarinFragment = IndexFragment.newInstance(DictTypeEnum.MANDARIN_DICTIONARY)
        if (extendConfigResponseBean?.enSwitch == true || extendConfigResponseBean?.cn2enSwitch == true) {
            mFragmentsList.add(englishFragment)
            mTabTitleList.add("英汉/汉英")
        }
        if (extendConfigResponseBean?.cnSwitch == true) {
            mFragmentsList.add(mandarinFragment)
            mTabTitleList.add(getString(R.string.mandarin_dictionary))
        }
        // With no dictionary enabled, the method returns before the adapter, listener and mediator
        // are set up, so tabLayoutMediator stays null.
        if (mFragmentsList.size == 0) {
            llHead.gone()
            findViewById<ViewPager2>(R.id.vpPager).gone()
            wordBook.visible()
            return
        } else {
            llHead.visible()
            findViewById<ViewPager2>(R.id.vpPager).visible()
            wordBook.gone()
        }

        val adapter = TabAdapter(supportFragmentManager, lifecycle)
        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(ZoomOutPageTransformer())
        findViewById<ViewPager2>(R.id.vpPager).setPageTransformer(compositePageTransformer)
        findViewById<ViewPager2>(R.id.vpPager).adapter = adapter

        // The stored type is mapped to one that is still switched on: for example, stored
        // MANDARIN_DICTIONARY with cnSwitch false and enSwitch true gives
        // ENGLISH_CHINESE_DICTIONARY.
        val checkType = UserManager.getInstance().dictType

        var defDictType = when (checkType) {
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY -> {
                if (extendConfigResponseBean?.enSwitch == true) {
                    DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
                } else if (extendConfigResponseBean?.cnSwitch == true) {
                    DictTypeEnum.MANDARIN_DICTIONARY
                } else {
                    DictTypeEnum.CHINESE_ENGLISH_DICTIONARY
                }
            }

            DictTypeEnum.MANDARIN_DICTIONARY -> {
                if (extendConfigResponseBean?.cnSwitch == true) {
                    DictTypeEnum.MANDARIN_DICTIONARY
                } else if (extendConfigResponseBean?.enSwitch == true) {
                    DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
                } else {
                    DictTypeEnum.CHINESE_ENGLISH_DICTIONARY
                }
            }

            DictTypeEnum.CHINESE_ENGLISH_DICTIONARY -> {
                if (extendConfigResponseBean?.cn2enSwitch == true) {
                    DictTypeEnum.CHINESE_ENGLISH_DICTIONARY
                } else if (extendConfigResponseBean?.enSwitch == true) {
                    DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
                } else {
                    DictTypeEnum.MANDARIN_DICTIONARY
                }
            }

            else -> {
                checkType
            }
        }

        //只开启了一个词典时按开关决定类型
        if (1 >= mFragmentsList.size) defDictType = if (extendConfigResponseBean?.enSwitch == true) {
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
        } else if (extendConfigResponseBean?.cn2enSwitch == true) {
            DictTypeEnum.CHINESE_ENGLISH_DICTIONARY
        } else {
            DictTypeEnum.MANDARIN_DICTIONARY
        }

        // With one tab the selection listener does nothing, so the type is saved here directly;
        // with two tabs the saving happens through the selection that moving the pager triggers.
        if (1 == mFragmentsList.size) {
            tabLayout.setSelectedTabIndicator(R.color.transparent)
            UserManager.getInstance().changeDictType(defDictType)
        } else
            setCheckedDict(defDictType)

        // The first header is applied without animation; changedHeaderBg animates only later
        // switches.
        setDefaultHeaderBg(defDictType)


        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabSelectedPosition = tab?.position ?: 0
                //只有一个的不需要响应切换
                if (1 < mFragmentsList.size) {
                    onChangeDict(tabSelectedPosition)
                    // The override is cleared after a single use, so later swipes and taps save
                    // the type that matches the tab's position.
                    notifyEnum = null
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })


        tabLayoutMediator = TabLayoutMediator(tabLayout, findViewById(R.id.vpPager), true, true) { tab, position ->
            tab.text = mTabTitleList[position]
        }

        // Attaching selects the default tab, and the listener then saves notifyEnum, not the tab's type.
        notifyEnum = defDictType
        tabLayoutMediator?.attach()
        // The custom views are applied after attach, because attach is what creates the tabs from
        // the adapter.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.customView = getCustomTabView(i)
        }
    }

    @SuppressLint("InflateParams")
    private fun getCustomTabView(position: Int): View {
        // The view is inflated with no parent, which is why InflateParams is suppressed.
        val tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null, false)


        val tvDictTypeName = tabView.findViewById<TextView>(R.id.tvDictTypeName)
        tvDictTypeName.typeface = FontProvider.getTypeface(FontType.SERIF_BOLD)

        val tabTitle = mTabTitleList[position]
        tvDictTypeName.text = tabTitle

        return tabView
    }


    private fun setDefaultHeaderBg(dictType: DictTypeEnum) {
        when (dictType) {
            // Both English directions share the English header image and root colour.
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, DictTypeEnum.CHINESE_ENGLISH_DICTIONARY -> {
                ivHeaderBg.setBackgroundResource(R.mipmap.ic_bg_home_english)
                viewRootBg.setBackgroundColor(ContextCompat.getColor(this, R.color.en_dict_color))
            }

            DictTypeEnum.MANDARIN_DICTIONARY -> {
                ivHeaderBg.setBackgroundResource(R.mipmap.ic_bg_home_chinese)
                viewRootBg.setBackgroundColor(ContextCompat.getColor(this, R.color.zh_cn_dict_color))
            }

            else -> {}
        }
    }

    private fun changedHeaderBg(dictType: DictTypeEnum) {
        // The header starts from full opacity before the fades, even if an earlier switch's
        // animation was still running.
        ivHeaderBg.alpha = 1F
        when (dictType) {
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY -> {
                AnimUtils.setColor(
                    viewRootBg,
                    ContextCompat.getColor(this, R.color.zh_cn_dict_color),
                    ContextCompat.getColor(this, R.color.en_dict_color),
                    500, 1f
                )
                // The image is swapped only in the end callback of the first fade, and the second
                // fade with 1f runs after the swap, so the new picture appears after both 400 ms
                // steps.
                AnimUtils.fadeIn(ivHeaderBg, 0.2f, 400, object : ViewPropertyAnimatorListenerAdapter() {
                    override fun onAnimationEnd(view: View) {
                        super.onAnimationEnd(view)
                        ivHeaderBg.setBackgroundResource(R.mipmap.ic_bg_home_english)
                        AnimUtils.fadeIn(ivHeaderBg, 1f, 400, ViewPropertyAnimatorListenerAdapter())
                    }
                })
            }

            DictTypeEnum.MANDARIN_DICTIONARY -> {
                AnimUtils.setColor(
                    viewRootBg,
                    ContextCompat.getColor(this, R.color.en_dict_color),
                    ContextCompat.getColor(this, R.color.zh_cn_dict_color),
                    500, 1f
                )
                AnimUtils.fadeIn(ivHeaderBg, 0.2f, 400, object : ViewPropertyAnimatorListenerAdapter() {
                    override fun onAnimationEnd(view: View) {
                        super.onAnimationEnd(view)
                        ivHeaderBg.setBackgroundResource(R.mipmap.ic_bg_home_chinese)
                        AnimUtils.fadeIn(ivHeaderBg, 1f, 400, ViewPropertyAnimatorListenerAdapter())
                    }
                })
            }

            else -> {}
        }
    }

    /**
     * An inner class, so it reads the activity's fragment list: the item count equals the list
     * size, and createFragment returns the instances built in initTab instead of new ones.
     */
    private inner class TabAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

        override fun getItemCount(): Int {
            return mFragmentsList.size
        }

        override fun createFragment(position: Int): Fragment {
            return mFragmentsList[position]
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)

    }

    /**
     * Holds the time of the last back press; it starts at 0, so the first press always shows the
     * toast.
     */
    private var lastClickTime: Long = 0

    override fun onClick(v: View?) {
        // Clicks that come too fast one after another are ignored before the destination is
        // chosen.
        if (OnClickHelper.isFastDoubleClick()) return
        when (v?.id) {
            // wordBook is the fallback entry that is shown when no dictionary tab exists, and it
            // leads to the same screen as llWordBook.
            R.id.llWordBook, R.id.wordBook -> {
                AppRouterManager.toWordBookActivity(this);
            }

            R.id.llSearchWord -> {
                AppRouterManager.toWordDetailsAct(this)
            }

            else -> {}
        }
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Two presses within 1000 ms exit: for example, a press at t followed by one at t+800
        // exits the app, while one at t+1500 shows the toast again and resets the timer.
        if ((currentTime - lastClickTime) > 1000) {
            showToastShort("再点一次返回按钮，退出应用")
            lastClickTime = currentTime
        } else {
            super.onBackPressed()
            // After the normal back handling, the whole application is also asked to exit.
            BaseApplication.getApplication().exitApp()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * The event's type is held in notifyEnum only while setCheckedDict runs, so a selection fired
     * by that pager move saves the event's type rather than the position's type. If the page is
     * already showing, this method saves nothing itself.
     */
    override fun onChangedDictTypeEvent(event: ChangeDictTypeEvent?) {
        super.onChangedDictTypeEvent(event)
        event?.let {
            notifyEnum = it.dictType;
            setCheckedDict(it.dictType);
            notifyEnum = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The mediator is null when initTab returned early, and the safe call then does nothing.
        tabLayoutMediator?.detach()
        SPlayer.instance().release()

    }
}
