/*
 * Declares a single-method factory interface whose apply returns a kotlin Pair.
 */
package app.util.function;

import kotlin.Pair;

/**
 * 从字符序列和位置生成一个Pair
 */
public interface PairFactory<A,B,R> {
    Pair apply(CharSequence content, Integer position);
}
