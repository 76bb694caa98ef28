/*
 * Key names for stored configuration values and intent extras. The string itself is the lookup
 * key, so writers and readers must share the constant.
 */
package com.xh.dict.common;

public interface KeyValuesKeysConst {

    /**
     * 配置扩展字段
     */
    String CONFIG_EXTEND = "CONFIG_EXTEND";

    /**
     * 字典类型
     */
    String INTENT_DICT_TYPE_KEY = "intent-DictType-key";

    /**
     * TingApp key
     */
    String KEY_TING_APP_KEY = "keyTingAppKey";

    /**
     * Ting Secret Key
     */
    String KEY_TING_SECRET_KEY = "keyTingSecretKey";

    /**
     * 是否订阅开启
     */
    String KEY_SUBSCRIBE_STATUS_KEY = "keySubscribeStatusKey";

}
