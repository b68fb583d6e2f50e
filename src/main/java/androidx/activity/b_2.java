package androidx.activity;

import vivo.util.VLog;

/**
 * The app's shared helpers, called under this short name across the tree: string joins, a linear
 * blend, and the log-then-throw and log-an-error steps.
 */
public final class b_2 {
    private b_2() {
    }

    /** (from - to) * fraction + to. */
    public static float a(float from, float to, float fraction, float offset) {
        return (from - to) * fraction + offset;
    }

    /** Logs the message and gives the exception to throw. */
    public static Exception b(String tag, String log, String message) {
        VLog.e(tag, log);
        return new Exception(message);
    }

    /** Logs the failure and gives the exception to throw, caused by it. */
    public static Exception c(String tag, Throwable th, Throwable cause) {
        VLog.e(tag, "", th);
        return new Exception(cause);
    }

    public static String d(String text, int value) {
        return text + value;
    }

    public static String f(String first, String second) {
        return first + second;
    }

    public static String g(String first, String second, String third) {
        return first + second + third;
    }

    public static String h(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static void k(int value, StringBuilder builder, String text) {
        builder.append(value).append(text);
    }

    /** Appends the exception's message to the builder and logs it as an error. */
    public static void l(Throwable e, StringBuilder builder, String tag) {
        VLog.e(tag, builder.append(e.getMessage()).toString());
    }

    public static void n(StringBuilder builder, int first, String text, int second, String more) {
        builder.append(first).append(text).append(second).append(more);
    }

    public static String o(String first, String second) {
        return first + second;
    }
}
