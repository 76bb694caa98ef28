/*
 * Null or zero-length check; the AppMethodBeat i and o calls, with the same number, bracket the
 * method on both return paths.
 */
package com.youdao.sdk.app.other;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class StringUtils {
    public static boolean isEmpty(String value) {
        AppMethodBeat.i(6626);
        if (value == null) {
            AppMethodBeat.o(6626);
            return true;
        }

        // Only a zero-length string counts; whitespace is content.
        boolean isEmpty = value.length() == 0;
        AppMethodBeat.o(6626);
        return isEmpty;
    }
}
