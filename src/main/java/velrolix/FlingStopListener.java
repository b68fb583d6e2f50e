package velrolix;

/**
 * Both modes behave the same. A canceled stop never finishes. Otherwise finishing waits until
 * isIdle reports every motion on both axes done and canAnimate shows no finish has run yet.
 */
public final class FlingStopListener implements p3.b_2.c_2 {

    public final int mode;
    public final WaterSlider slider;

    public FlingStopListener(WaterSlider slider, int mode) {
        this.mode = mode;
        this.slider = slider;
    }

    @Override
    public final void a(boolean canceled) {
        switch (mode) {
            case 0: {
                WaterSlider s = slider;
                if(!canceled) {
                    if(s.isIdle()) {
                        if(s.canAnimate) {
                            s.finishAnimation();
                        }
                    }
                }
                break;
            }
            default: {
                WaterSlider s = slider;
                if(!canceled) {
                    if(s.isIdle()) {
                        if(s.canAnimate) {
                            s.finishAnimation();
                        }
                    }
                }
                break;
            }
        }
    }
}
