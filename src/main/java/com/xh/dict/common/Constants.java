/*
 * Shared constants: time spans in milliseconds, preference and intent-extra key strings, request
 * and result codes for activity navigation, paging and search limits, and one endpoint path.
 * MONTH_TIME is 30 × DAY_TIME (30 × 86400000 = 2592000000, which needs the L suffix because it
 * exceeds int range). WEEK_TIME is 7 × DAY_TIME. Key strings are matched by value wherever they
 * are written and read, so changing a value makes earlier stored or passed data unreachable under
 * the new key.
 */
package com.xh.dict.common;

/**
 * 功能描述：常量 <br>
 */

public class Constants {

    //一天的时间毫秒
    public static final long DAY_TIME = 86400000;
    //一周的时间毫秒
    public static final long WEEK_TIME = 604800000;
    //一个月的时间毫秒
    public static final long MONTH_TIME = 2592000000L;
    /**
     * 第三方学习中心授权包
     */
    public static final String OTHER_PACKAGE_NAME = "other_package_name";
    /**
     * 默认字典类型
     */
    public static final String LAST_DICT_TYPE = "word_book_last_dict_type";
    /**
     * Preference key for the sort order last chosen in the word book, stored alongside
     * LAST_DICT_TYPE.
     */
    public static final String LAST_SORT_TYPE = "word_book_last_sort_type";
    public static final String EXTERNAL_DIC_TYPE = "word_book_dic_type";
    /**
     * 第三方学习中心授权包名称
     */
    public static final String OTHER_PACKAGE_LABEL = "other_package_label";
    /**
     * Key under which a time obtained from the server is kept.
     */
    public static final String CURRENT_TIME_BY_SERVICE = "current_time_by_service";
    public static final String TIP_COLLECT_POP = "tip_collect_pop";
    /**
     * 分页
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Codes 10001 to 10005 are distinct values, so a receiver can tell which screen a request came
     * from.
     */
    public static final int INDEX_FRAGMENT_CODE = 10001;
    public static final int WORD_BOOK_ACTIVITY_CODE = 10002;
    public static final int WORD_DETAIL_ACTIVITY_CODE = 10003;
    public static final int PROCESS_TEXT_ACTIVITY_CODE = 10004;
    public static final int KEY_WORD_DETAIL_ACTIVITY_CODE = 10005;
    /**
     * 本地跳转单词本详情code
     */
    public static final int WORD_BOOK_GOTO_WORD_DETAIL_REQUEST_CODE = 121;
    /**
     * Paired with request code 121 for returns from the word detail screen opened from the word
     * book.
     */
    public static final int WORD_BOOK_GOTO_WORD_DETAIL_RESULT_CODE = 131;

    public static final String MORE_INTERNET_EXPLAIN = "more_internet_explain";
    public static final String MORE_EXPLAIN_DATA_KEY = "more_chinese_explain_key";


    public static final String MORE_INTERNET_KEY = "more_internet_key";
    public static final String MORE_INTERNET_TYPE_KEY = "more_internet_key";
    //记录收藏学生是否可以移动动画
    public final static String COLLECT_STATUS = "collect_status";
    //翻译词条
    public static final String KEY_WORD = "more_internet_word";
    //是否是单词
    public static final String IS_WORD = "is_word";
    //本地跳转详情页收藏id字段对应传递
    public static final String COLLECT_DICTIONARY_ID = "collect_dictionary_id";
    //进入页面类型 1.搜索  2.单词本点击进入
    public static final String JUMP_IN_PAGE_CODE = "jump_in_page_code";
    //本地跳转单词本详情
    public static final String WORD_BOOK_GOTO_WORD_DETAIL_STR = "WORD_BOOK_GOTO_WORD_DETAIL_STR";
    //本地搜索单词最大长度50个(英文)
    public static final int MAX_SEARCH_CHAR_LENGTH = 50;


    /**
     * Nested, so the path is referenced as Constants.RequestUrl.GET_WORD_BOOK_DATE_URL.
     */
    public interface RequestUrl {

        //获取所有字典
        String GET_WORD_BOOK_DATE_URL = "/api/v1/pub/words/list";
    }
}
