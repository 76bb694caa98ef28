/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as 40 lowercase hex
 * characters, or an empty string if anything throws. It also holds a static atomic counter that
 * starts at 1.
 */
package com.youdao.sdk.app.other;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;

public class Sha1Utils {
    private static final AtomicLong sequence;

    static {
        AppMethodBeat.i(6698);
        sequence = new AtomicLong(1L);
        AppMethodBeat.o(6698);
    }

    public static String sha1Hex(String s) {
        AppMethodBeat.i(6696);
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] input = s.getBytes("UTF-8");
            md.update(input, 0, input.length);
            byte[] sha1hash = md.digest();
            for (byte b : sha1hash) {
                sb.append(String.format("%02X", b));
            }
        } catch (Exception e) {
            AppMethodBeat.o(6696);
            return "";
        }
        String retVal = sb.toString().toLowerCase();
        AppMethodBeat.o(6696);
        return retVal;
    }

}
