// Stand-in for the tablet platform's (zalnerex) font kinds.
package com.zalnerex.provider.core.font;

public enum FontType {
    SANS_MEDIUM,
    SANS_BOLD,
    SERIF_REGULAR,
    SERIF_BOLD
}
