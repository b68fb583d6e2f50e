package runtime;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinNullPointerException;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * Two nulls are equal. Otherwise obj.equals decides, so the order of the arguments matters for
     * an asymmetric equals.
     */
    public static boolean areEqual(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        } else {
            return obj.equals(obj2);
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            IllegalStateException illegalStateException = new IllegalStateException(str.concat(" must not be null"));
            sanitizeStackTrace(illegalStateException);
            throw illegalStateException;
        }
    }

    public static void checkNotNullParameter(Object obj, String str) {
        if (obj == null) {
            // Frame 3 is named in the message. The count includes the runtime's own getStackTrace
            // frames, so calling this through another helper names the wrong method.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + str);
            sanitizeStackTrace(illegalArgumentException);
            throw illegalArgumentException;
        }
    }

    // Drops the frames of this class from the top of the stack trace.
    private static void sanitizeStackTrace(RuntimeException runtimeException) {
        String name = DisplayUtil.class.getName();
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        // Keeps the frames after the last DisplayUtil frame. If none is found, i2 stays -1 and the
        // whole trace is kept.
        int i2 = -1;
        for (int i = 0; i < length; i++) {
            if (name.equals(stackTrace[i].getClassName())) {
                i2 = i;
            }
        }
        List asList = Arrays.asList(stackTrace);
        List subList = asList.subList(i2 + 1, length);
        runtimeException.setStackTrace((StackTraceElement[]) subList.toArray(new StackTraceElement[subList.size()]));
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
