package model;

/**
 * Blends two colours given as HSV triples ({@link android.graphics.Color#colorToHSV}); the result
 * of the last {@link #interpolate} call is in {@link #currentHsv}.
 */
public final class ColorInterpolator {
    public final float[] startHsv = new float[3];
    public final float[] endHsv = new float[3];
    public final float[] currentHsv = new float[3];

    /**
     * Hue takes the shorter way round the colour circle; saturation and value change linearly.
     * Fraction 0 gives the start colour, 1 the end colour.
     */
    public void interpolate(float fraction) {
        float hueDelta = endHsv[0] - startHsv[0];
        if (hueDelta > 180f) {
            hueDelta -= 360f;
        } else if (hueDelta < -180f) {
            hueDelta += 360f;
        }
        float hue = startHsv[0] + hueDelta * fraction;
        currentHsv[0] = hue < 0f ? hue + 360f : (hue >= 360f ? hue - 360f : hue);
        currentHsv[1] = startHsv[1] + (endHsv[1] - startHsv[1]) * fraction;
        currentHsv[2] = startHsv[2] + (endHsv[2] - startHsv[2]) * fraction;
    }
}
