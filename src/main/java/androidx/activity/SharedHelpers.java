package androidx.activity;

import vivo.util.VLog;

/**
 * The app's shared helpers, called across the tree: string joins, a linear
 * blend, and the log-then-throw and log-an-error steps.
 */
public final class SharedHelpers {
    private SharedHelpers() {
    }

    /** (from - to) * fraction + offset. */
    public static float blend(float from, float to, float fraction, float offset) {
        return (from - to) * fraction + offset;
    }

    /** Logs the message and gives the exception to throw. */
    public static Exception logAndMakeException(String tag, String log, String message) {
        VLog.e(tag, log);
        return new Exception(message);
    }

    /** Logs the failure and gives the exception to throw, caused by it. */
    public static Exception logAndWrapException(String tag, Throwable th, Throwable cause) {
        VLog.e(tag, "", th);
        return new Exception(cause);
    }

    public static String concat(String text, int value) {
        return text + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendAndToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static void appendValueThenText(int value, StringBuilder builder, String text) {
        builder.append(value).append(text);
    }

    /** Appends the exception's message to the builder and logs it as an error. */
    public static void logErrorWithMessage(Throwable e, StringBuilder builder, String tag) {
        VLog.e(tag, builder.append(e.getMessage()).toString());
    }

    public static void appendValuesAndTexts(StringBuilder builder, int first, String text, int second, String more) {
        builder.append(first).append(text).append(second).append(more);
    }
}
