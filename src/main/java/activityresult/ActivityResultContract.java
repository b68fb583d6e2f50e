/*
 * Defines an input-to-Intent contract: subclasses build the launch Intent from an input and turn a
 * result code plus the returned Intent into output, and may also offer a result without launching.
 */
package activityresult;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import java.util.Map;

public abstract class ActivityResultContract<I, O> {
    public static final class SynchronousResult<T> {
        @SuppressLint("UnknownNullness")
        private final T value;

        /**
         * Accepts a Map and stores it under an unchecked cast, so no type check happens until a
         * caller reads it as T.
         */
        public SynchronousResult(@SuppressLint("UnknownNullness") Map value) {
            this.value = (T) value;
        }

        @SuppressLint("UnknownNullness")
        public final T getValue() {
            return value;
        }
    }

    public abstract Intent createIntent(@SuppressLint("UnknownNullness") Object input);

    @SuppressLint("UnknownNullness")
    public abstract Object parseResult(Intent intent, int resultCode);

    /**
     * The default gives null for every input, so a subclass that doesn't override it offers no
     * immediate result.
     */
    public SynchronousResult getSynchronousResult(ComponentActivity componentActivity, @SuppressLint("UnknownNullness") Object input) {
        return null;
    }
}
