/*
 * Stand-in for the ROM framework's vivo.app.themeicon.SystemFilletListener, which no registry serves:
 * told when the system corner (fillet) level changes.
 */
package vivo.app.themeicon;

public interface SystemFilletListener {
    /** {@code level}: 0 small, 1 default, 2 medium, 3 large corners; {@code flag}: reserved, 0. */
    void onSystemFilletChanged(int level, int flag);
}
