package runtime;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinNullPointerException;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * Two nulls are equal. Otherwise first.equals decides, so the order of the arguments matters for
     * an asymmetric equals.
     */
    public static boolean areEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        } else {
            return first.equals(second);
        }
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            IllegalStateException illegalStateException = new IllegalStateException(name.concat(" must not be null"));
            sanitizeStackTrace(illegalStateException);
            throw illegalStateException;
        }
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            // Frame 3 is named in the message. The count includes the runtime's own getStackTrace
            // frames, so calling this through another helper names the wrong method.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + paramName);
            sanitizeStackTrace(illegalArgumentException);
            throw illegalArgumentException;
        }
    }

    // Drops the frames of this class from the top of the stack trace.
    private static void sanitizeStackTrace(RuntimeException runtimeException) {
        String name = DisplayUtil.class.getName();
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        // Keeps the frames after the last DisplayUtil frame. If none is found, lastIndex stays -1 and the
        // whole trace is kept.
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            if (name.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        List frames = Arrays.asList(stackTrace);
        List keptFrames = frames.subList(lastIndex + 1, length);
        runtimeException.setStackTrace((StackTraceElement[]) keptFrames.toArray(new StackTraceElement[keptFrames.size()]));
    }

    /**
     * Always throws, with this class's frames trimmed from the trace.
     */
    public static void throwNpe() {
        KotlinNullPointerException kotlinNullPointerException = new KotlinNullPointerException();
        sanitizeStackTrace(kotlinNullPointerException);
        throw kotlinNullPointerException;
    }
}
