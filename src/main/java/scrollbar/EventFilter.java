package scrollbar;

/**
 * Looks at an event first; returning true consumes it.
 */
public interface EventFilter<T> {
    boolean filter(T event);
}
