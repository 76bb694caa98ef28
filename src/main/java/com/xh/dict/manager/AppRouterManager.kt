/*
 * Collects static navigation helpers that build explicit Intents for the dictionary's word detail,
 * follow-read, web explanation, Chinese explanation and word book screens, and then start them.
 * Each helper fills extras under fixed string keys or FollowReadPresenter constants, and the
 * target screen must read them back under the same names. WordDetailsAct and KeyWordDetailAct
 * lookups share the WORD_BOOK_GOTO_WORD_DETAIL_STR and jump_in_page_code keys. The ForResult
 * helpers and toKeyWordDetailAct depend on an Activity context to get a result back, while the
 * rest accept any Context.
 */
package com.xh.dict.manager

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.xh.dict.module.detail.presenter.impl.FollowReadPresenter
import com.xh.dict.module.detail.view.impl.FollowReadActivity
import com.xh.dict.module.detail.view.impl.KeyWordDetailAct
import com.xh.dict.module.detail.view.impl.MoreExplainAct
import com.xh.dict.module.detail.view.impl.MoreInternetActivity
import com.xh.dict.module.detail.view.impl.WordDetailsAct
import com.xh.dict.module.main.ui.impl.MainActivity
import com.xh.dict.module.wordbook.ui.impl.WordBookActivity

import kotlin.jvm.JvmStatic

/**
 * Description:程序内页面跳转管理类
 */
class AppRouterManager {
    companion object {
        /**
         * 跳转到 WordDetailsAct 单词详情页面
         */
        @JvmStatic
        fun toWordDetailsAct(context: Context) {
            // No extras are attached, so WordDetailsAct receives no word and no page code on this
            // path.
            val intent = Intent(context, WordDetailsAct::class.java)
            context.startActivity(intent)
        }

        /**
         * 跳转到 WordDetailsAct 单词详情页面，根据传入单词查询内容
         * @param pageCode  界面跳转所在界面标识码
         */
        @JvmStatic
        fun gotoWordDetailsAct(context: Context, pageCode: Int, words: String?) {
            val intent = Intent(context, WordDetailsAct::class.java)
            // words may be null, and in that case the detail screen reads null under this key.
            intent.putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", words)
            intent.putExtra("jump_in_page_code", pageCode)
            context.startActivity(intent)
        }

        /**
         * 跳转到 WordDetailsAct 单词详情页面，根据传入单词查询内容
         * @param pageCode  界面跳转所在界面标识码
         * @param requestCode     请求码
         */
        @JvmStatic
        fun gotoWordDetailsActForResult(context: Context, pageCode: Int, words: String?, requestCode: Int) {
            // The context is cast to Activity below, so a non-Activity context throws
            // ClassCastException. The result comes back to that Activity's onActivityResult tagged
            // with requestCode.
            val intent = Intent(context, WordDetailsAct::class.java)
            intent.putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", words)
            intent.putExtra("jump_in_page_code", pageCode)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        /**
         * 跳转 FollowReadActivity 界面
         *
         * @param context         上下文环境
         * @param queryWord       查询单词
         * @param usSpeechUrl     美式发音地址
         * @param ukSpeechUrl     英式发音地址
         * @param dictionaryId    待查词条ID
         * @param usPhonetic      美式发音音标
         * @param ukPhonetic      英式发音音标
         */
        @JvmStatic
        fun toFollowReadAct(context: Context,
                            queryWord: String?,
                            usSpeechUrl: String?,
                            ukSpeechUrl: String?,
                            dictionaryId: String?,
                            usPhonetic: String?,
                            ukPhonetic: String?) {
            // Any argument may be null and is stored under its FollowReadPresenter key, which
            // FollowReadActivity must read through the same constants.
            val followReadIn = Intent(context, FollowReadActivity::class.java)
            followReadIn.putExtra(FollowReadPresenter.DICTIONARY, queryWord)                    //查询单词
            followReadIn.putExtra(FollowReadPresenter.DICTIONARYID, dictionaryId)               //待查词条ID
            followReadIn.putExtra(FollowReadPresenter.USSPEECHURL, usSpeechUrl)                 //美式发音 音频路径
            followReadIn.putExtra(FollowReadPresenter.UKSPEECHURL, ukSpeechUrl)                 //英式发音 音频路径
            followReadIn.putExtra(FollowReadPresenter.USPHONETIC, usPhonetic)                   //美式音标
            followReadIn.putExtra(FollowReadPresenter.UKPHONETIC, ukPhonetic)                   //英式音标
            context.startActivity(followReadIn)
        }

        /**
         * 跳转 MoreInternetActivity 界面
         *
         * @param context         上下文环境
         * @param word            需要查词的单词
         */
        @JvmStatic
        fun toMoreInternetAct(context: Context, word: String, isWebData: Boolean) {
            val moreInternetIn = Intent(context, MoreInternetActivity::class.java)
            moreInternetIn.putExtra("more_internet_word", word)           //需要查词的单词
            // isWebData is stored under more_internet_key next to the word under
            // more_internet_word.
            moreInternetIn.putExtra("more_internet_key", isWebData)       //是否是网络数据
            context.startActivity(moreInternetIn)
        }

        /**
         * 跳转 KeyWordDetailAct 界面
         *
         * @param context         上下文环境
         * @param word            需要查询的单词
         * @param pageCode        界面标识码
         */
        @JvmStatic
        fun toKeyWordDetailAct(context: Context, word: String, pageCode: Int) {
            // Delegates with a null dictionary type, so word_book_dic_type reads as null on the
            // detail screen.
            toKeyWordDetailAct(context, word, pageCode, null)
        }

        /**
         * * 跳转 KeyWordDetailAct 界面
         *
         * @param context         上下文环境
         * @param word            需要查询的单词
         * @param pageCode        界面标识码
         * @param dictTypeMessage 词典类型
         */
        @JvmStatic
        fun toKeyWordDetailAct(context: Context, word: String, pageCode: Int, dictTypeMessage: String?) {
            val keyWordDetail = Intent(context, KeyWordDetailAct::class.java)
            keyWordDetail.putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", word)
            keyWordDetail.putExtra("jump_in_page_code", pageCode)
            keyWordDetail.putExtra("word_book_dic_type", dictTypeMessage)
            // Only an Activity can start for a result. With any other Context this returns without
            // opening anything; otherwise the result comes back under
            // KeyWordDetailAct.KEYWORD_REQUEST_CODE.
            if (context is Activity) {
                context.startActivityForResult(keyWordDetail, KeyWordDetailAct.KEYWORD_REQUEST_CODE)
            }
        }

        /**
         * 跳转 KeyWordDetailAct 界面(可以确定回调页面)
         *
         * @param context         上下文环境
         * @param word            需要查询的单词
         * @param pageCode        界面标识码
         * @param dictTypeMessage 词典类型
         * @param requestCode     回调页面码
         */
        @JvmStatic
        fun toKeyWordDetailActForResult(context: Context, word: String, dictTypeMessage: String, pageCode: Int, requestCode: Int) {
            // Same three extras as toKeyWordDetailAct, but the caller chooses requestCode and the
            // context is cast to Activity, which throws if it is not one.
            val keyWordDetail = Intent(context, KeyWordDetailAct::class.java)
            keyWordDetail.putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", word)
            keyWordDetail.putExtra("jump_in_page_code", pageCode)
            keyWordDetail.putExtra("word_book_dic_type", dictTypeMessage)
            (context as Activity).startActivityForResult(keyWordDetail, requestCode)
        }

        /**
         * 从其他应用跳转到KeyWordDetailAct 界面
         *
         * @param context           上下文环境
         * @param word              需要查询的单词
         * @param dictTypeMessage   词典类型
         * @param otherPackageName  其他应用包名
         * @param otherPackageLabel 其他应用App名字
         * @param pageCode          界面标识码
         */
        @JvmStatic
        fun otherToKeyWordDetailAct(
            context: Context,
            word: String,
            dictTypeMessage: String,
            otherPackageName: String,
            otherPackageLabel: String,
            pageCode: Int
        ) {
            // startActivities opens the array in order with the last one on top. MainActivity
            // therefore sits under the detail screen, and leaving that screen lands on the main
            // tab. NEW_TASK on this first intent lets the stack start from a context outside an
            // Activity.
            val mainTab = Intent(context, MainActivity::class.java)
            mainTab.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            val keyWordDetail = Intent(context, KeyWordDetailAct::class.java)
            keyWordDetail.putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", word)
            keyWordDetail.putExtra("word_book_dic_type", dictTypeMessage)
            keyWordDetail.putExtra("jump_in_page_code", pageCode)
            // Only this path sets other_package_name and other_package_label; the other
            // KeyWordDetailAct helpers leave both keys unset.
            keyWordDetail.putExtra("other_package_name", otherPackageName)                  //其他应用包名
            keyWordDetail.putExtra("other_package_label", otherPackageLabel)                //其他应用App名字
            context.startActivities(arrayOf(mainTab, keyWordDetail))
        }

        /**
         * 跳转 WordBookActivity(生词本) 界面
         *
         * @param context  上下文环境
         */
        @JvmStatic
        fun toWordBookActivity(context: Context) {
            val wordBookIn = Intent(context, WordBookActivity::class.java)
            context.startActivity(wordBookIn)
        }

        /**
         * Opens MoreExplainAct with the word under more_internet_word, the same key
         * MoreInternetActivity uses, plus is_word telling whether the text is a single word.
         */
        @JvmStatic
        fun toMoreChineseExplain(context: Context, word: String, isWord: Boolean) {
            val moreInternetIn = Intent(context, MoreExplainAct::class.java)
            moreInternetIn.putExtra("more_internet_word", word)           //需要查词的单词
            moreInternetIn.putExtra("is_word", isWord)                    //是否是单词
            context.startActivity(moreInternetIn)
        }
    }
}
