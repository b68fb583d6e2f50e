/*
 * Declares a one-method converter that turns any object into a string.
 */
package app.util.function;

public interface Converter<P, R>{
    String convert(Object view);
}
