package velrolix;

/**
 * Routes fling updates by axis: mode 0 goes to the X handler, and every other mode goes to the Y
 * handler.
 */
public final class FlingXYListener implements p3.b_2.d_2 {

    public final int mode;
    public final WaterSlider slider;

    public FlingXYListener(WaterSlider slider, int mode) {
        this.mode = mode;
        this.slider = slider;
    }

    @Override
    public final void a(p3.b_2 animation, float value, float velocity) {
        switch (mode) {
            case 0:
                WaterSlider.onXFlingUpdate(slider, animation, value, velocity);
                break;
            default:
                WaterSlider.onYFlingUpdate(slider, animation, value, velocity);
                break;
        }
    }
}
