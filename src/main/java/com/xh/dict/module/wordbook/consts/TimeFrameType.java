/*
 * Source-retained IntDef limiting annotated ints to three time ranges, 1 to 3. Lint flags any
 * other value at annotated sites, and nothing of it remains at runtime.
 */
package com.xh.dict.module.wordbook.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({TimeFrameType.IN_WEEK, TimeFrameType.IN_MONTH, TimeFrameType.LONG_AGO})
public @interface TimeFrameType {

    /**
     * 一周内
     */
    int IN_WEEK = 1;
    /**
     * 一月内
     */
    int IN_MONTH = 2;
    /**
     * 更早
     */
    int LONG_AGO = 3;
}
