/*
 * Stand-in for the AI SDK's text checks (com.vivo.aisdk.support.StringUtils), which no registry serves.
 */
package com.vivo.aisdk.support;

import android.text.TextUtils;
import android.util.Patterns;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }

    /** One code point (with any variation selector) from the emoji and pictograph blocks. */
    public static boolean isSingleEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        int cp = text.codePointAt(0);
        int rest = text.length() - Character.charCount(cp);
        if (rest > 1 || (rest == 1 && text.charAt(text.length() - 1) != '\uFE0F')) {
            return false;
        }
        return (cp >= 0x1F300 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x1F000 && cp <= 0x1F2FF);
    }

    /** Every character is punctuation. */
    public static boolean isPunctuation(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            switch (Character.getType(text.charAt(i))) {
                case Character.CONNECTOR_PUNCTUATION:
                case Character.DASH_PUNCTUATION:
                case Character.START_PUNCTUATION:
                case Character.END_PUNCTUATION:
                case Character.INITIAL_QUOTE_PUNCTUATION:
                case Character.FINAL_QUOTE_PUNCTUATION:
                case Character.OTHER_PUNCTUATION:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }
}
