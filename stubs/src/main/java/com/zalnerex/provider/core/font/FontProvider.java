// Stand-in for the tablet platform's (zalnerex) font provider: the system typefaces per kind.
package com.zalnerex.provider.core.font;

import android.graphics.Typeface;

public class FontProvider {

    public static Typeface getTypeface(FontType type) {
        switch (type) {
            case SANS_BOLD:
                return Typeface.DEFAULT_BOLD;
            case SERIF_REGULAR:
                return Typeface.SERIF;
            case SERIF_BOLD:
                return Typeface.create(Typeface.SERIF, Typeface.BOLD);
            case SANS_MEDIUM:
            default:
                return Typeface.DEFAULT;
        }
    }
}
