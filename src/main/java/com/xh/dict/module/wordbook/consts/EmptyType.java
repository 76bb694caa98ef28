package com.xh.dict.module.wordbook.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 空状态
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({EmptyType.EMPTY_DATA, EmptyType.EMPTY_NET, EmptyType.IN_CONTROL})
public @interface EmptyType {

    /**
     * 暂无收藏数据
     */
    int EMPTY_DATA = 1;
    /**
     * 网络错误
     */
    int EMPTY_NET = 2;
    /**
     * 正在管控状态下
     */
    int IN_CONTROL = 3;
}
