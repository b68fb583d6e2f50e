/*
 * Holds one shared Boolean switch, ENABLED, which starts false.
 */
package app.capture;

public final class Flags
{
    public static final Boolean ENABLED = false;
}
