/*
 * Plain holder for the responsive classification. ResponsiveCalculator fills windowMode,
 * deviceMode and orientation, and leaves romMode, category and model at zero.
 */
package responsive;

public final class ResponsiveState {
    public int windowMode;
    public int deviceMode;
    public int romMode;
    public int category;
    public int model;
    public int orientation;

    /**
     * A zero or negative deviceMode matches any mode. Otherwise every bit of mode must be set, so
     * deviceMode 4 matches 4 but not 6.
     */
    public final boolean matchesDeviceMode(int mode) {
        final int m = deviceMode;
        return m <= 0 || ((m & mode) == mode);
    }

    /**
     * Prints only positive fields and never orientation, e.g. "{ window = 64, device = 1}".
     */
    @Override
    public final String toString() {
        final StringBuffer _sb = new StringBuffer("{");
        if(windowMode > 0) {
            _sb.append(" window = ");
            _sb.append(windowMode);
        }
        if(deviceMode > 0) {
            _sb.append(", device = ");
            _sb.append(deviceMode);
        }
        if(romMode > 0) {
            _sb.append(", rom = ");
            _sb.append(romMode);
        }
        if(category > 0) {
            _sb.append(", category = ");
            _sb.append(category);
        }
        if(model > 0) {
            _sb.append(", model = ");
            _sb.append(model);
        }
        _sb.append('}');
        final String ret = _sb.toString();
        _sb.setLength(0);
        return ret;
    }
}
