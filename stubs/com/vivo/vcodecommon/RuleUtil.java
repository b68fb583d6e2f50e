/*
 * Stand-in for the event-tracking SDK's rules (com.vivo.vcodecommon.RuleUtil), which no registry serves:
 * log tags and the checks on module ids, event ids, file sizes and file URIs.
 */
package com.vivo.vcodecommon;

import android.text.TextUtils;

public final class RuleUtil {
    /** Longest module or event id the SDK takes. */
    private static final int MAX_ID_LENGTH = 64;
    /** Largest file a data event may carry. */
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    private RuleUtil() {
    }

    public static String genTag(Class<?> clazz) {
        return genTag(clazz.getSimpleName());
    }

    public static String genTag(String name) {
        return "VCode-" + name;
    }

    public static boolean isLegalModuleId(String moduleId) {
        return isLegalId(moduleId);
    }

    public static boolean isLegalEventId(String eventId) {
        return isLegalId(eventId);
    }

    public static boolean isLegalFileSize(int size) {
        return size > 0 && size <= MAX_FILE_SIZE;
    }

    /** A file URI the upload server returns: a plain http(s) URL. */
    public static boolean isLegalFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && (uri.startsWith("http://") || uri.startsWith("https://"));
    }

    private static boolean isLegalId(String id) {
        if (TextUtils.isEmpty(id) || id.length() > MAX_ID_LENGTH) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (c <= ' ' || c >= 0x7f) {
                return false;
            }
        }
        return true;
    }
}
