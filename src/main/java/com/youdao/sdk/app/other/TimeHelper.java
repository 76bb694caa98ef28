/*
 * Supplies the default time zone, the current date and the UTC offset through static methods that
 * forward to one shared instance. The work is done by the instance methods defaultTimeZone and
 * now, so replacing the instance with a subclass changes what every static call returns. utcOffset
 * combines both, formatting the current moment in the current zone.
 */
package com.youdao.sdk.app.other;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeHelper {
    /**
     * Protected and not final, so code in the package or a subclass can swap in another delegate.
     */
    protected static TimeHelper instance;

    static {
        AppMethodBeat.i(6717);
        instance = new TimeHelper();
        AppMethodBeat.o(6717);
    }

    public static TimeZone currentTimeZone() {
        AppMethodBeat.i(6707);
        TimeZone defaultTimeZone = instance.defaultTimeZone();
        AppMethodBeat.o(6707);
        return defaultTimeZone;
    }

    public static Date currentDate() {
        AppMethodBeat.i(6709);
        Date now = instance.now();
        AppMethodBeat.o(6709);
        return now;
    }

    public static String utcOffset() {
        AppMethodBeat.i(6712);
        // Pattern "Z" gives an RFC 822 offset such as "+0800" or "-0500". It is worked out for the
        // delegate's current date, so a daylight-saving shift at that moment shows in the result.
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        sdf.setTimeZone(currentTimeZone());
        String format = sdf.format(currentDate());
        AppMethodBeat.o(6712);
        return format;
    }

    public TimeZone defaultTimeZone() {
        AppMethodBeat.i(6714);
        TimeZone defaultTimeZone = TimeZone.getDefault();
        AppMethodBeat.o(6714);
        return defaultTimeZone;
    }

    public Date now() {
        AppMethodBeat.i(6716);
        Date date = new Date();
        AppMethodBeat.o(6716);
        return date;
    }
}
