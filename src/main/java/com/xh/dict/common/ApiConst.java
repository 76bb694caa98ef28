/*
 * Server endpoint paths, resolved against the app's base URL. Paths containing %s are templates
 * that need String.format before use. For example, POST_COLLECT_WORD formatted with "42" becomes
 * /api/v1/pub/collect/dictionary/42/words.
 */
package com.xh.dict.common;

public interface ApiConst {

    /**
     * 刷新学校认证
     */
    String APP_CONFIG_EXTEND = "/api/v1/pub/app/extend";

    /**
     * 取消授权
     */
    String CANCEL_STATE = "/api/v1/pub/cancel/student";

    /**
     * 添加和取消单词
     */
    String POST_COLLECT_WORD = "/api/v1/pub/collect/dictionary/%s/words";
    /**
     * Same template shape as POST_COLLECT_WORD, so the same value fills %s for both.
     */
    String PATCH_CANCEL_COLLECT_WORD = "/api/v1/pub/cancel/collect/dictionary/%s/words";

    /**
     * 查询单词详情
     */
    String POST_WORD_DETAIL = "/api/v1/pub/words/info";



    /**
     * 获取语音
     */
    String GET_WORDS_SPEAK = "/api/v1/pub/words/en/speak";


    /**
     * 查询中文解释详情
     */
    String POST_CHINESE_WORD_DETAIL = "/api/v1/pub/words/cn/info";

    /**
     * 中文模糊搜索
     */
    String POST_CN_ASSOCIATE = "/api/v1/pub/words/cn/associate";

    /**
     * 英文模糊搜索
     */
    String POST_ASSOCIATE = "/api/v1/pub/words/associate";

    /**
     * 上报错题信息
     */
    String POST_REPORT_ERROR = "/api/v1/pub/words/error/report";

    /***
     * 获取错误信息
     */
    String GET_ERROR_REASON = "/api/v1/pub/words/errorTypes";

    //更新跟读评测打分
    String UPDATE_SCORE = "/api/v1/pub/shadowing/save/dictionary/scores";

    //获取跟读评测打分
    String GET_SCORE = "/api/v1/pub/shadowing/dictionary/%s/scores";
}
