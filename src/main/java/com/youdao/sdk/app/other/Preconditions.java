/*
 * Checks arguments and the calling thread, failing with an exception or, in a mode the private
 * helpers also support, logging and returning false. Both public checks pass shouldThrow as true,
 * so they always throw on failure: NullPointerException for a null reference,
 * IllegalStateException off the main thread. Messages come from formatMessage, which runs the
 * template through String.format and keeps the raw template if formatting fails.
 */
package com.youdao.sdk.app.other;

import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.youdao.sdk.common.YouDaoLog;

import java.util.IllegalFormatException;

public final class Preconditions {
    /**
     * The name is used as the format template with one empty-string argument, so a name containing
     * '%' goes through String.format before it becomes the exception message.
     */
    public static void checkNotNull(Object reference, String name) {
        AppMethodBeat.i(7246);
        checkNotNullOrLog(reference, true, name, "");
        AppMethodBeat.o(7246);
    }

    public static void checkOnMainThread(String methodName) {
        AppMethodBeat.i(7248);
        checkMainLooper(true, methodName, "");
        AppMethodBeat.o(7248);
    }

    /**
     * Returns true for a non-null reference; otherwise builds the message and either throws or
     * logs it and returns false. AppMethodBeat.o is called before the throw so each exit keeps its
     * i/o pair balanced.
     */
    private static boolean checkNotNullOrLog(Object reference, boolean shouldThrow, String template, Object... parameters) {
        AppMethodBeat.i(7250);
        if (reference != null) {
            AppMethodBeat.o(7250);
            return true;
        }
        String errorMessage = formatMessage(template, parameters);
        if (shouldThrow) {
            NullPointerException nullPointerException = new NullPointerException(errorMessage);
            AppMethodBeat.o(7250);
            throw nullPointerException;
        }
        YouDaoLog.e(errorMessage);
        AppMethodBeat.o(7250);
        return false;
    }

    private static boolean checkMainLooper(boolean shouldThrow, String template, Object... parameters) {
        AppMethodBeat.i(7253);
        // Looper.myLooper() is null on a thread without a looper, and equals then gives false, so
        // such threads fail the check too.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            AppMethodBeat.o(7253);
            return true;
        }
        String errorMessage = formatMessage(template, parameters);
        if (shouldThrow) {
            IllegalStateException illegalStateException = new IllegalStateException(errorMessage);
            AppMethodBeat.o(7253);
            throw illegalStateException;
        }
        YouDaoLog.e(errorMessage);
        AppMethodBeat.o(7253);
        return false;
    }

    private static String formatMessage(String template, Object... parameters) {
        AppMethodBeat.i(7258);
        // String.valueOf turns a null template into "null", so String.format never gets a null
        // format.
        String message = String.valueOf(template);
        try {
            message = String.format(message, parameters);
        } catch (IllegalFormatException e) {
            YouDaoLog.e("Youdao preconditions had a format exception: " + e.getMessage());
        }
        AppMethodBeat.o(7258);
        return message;
    }
}
