package velrolix;

import overscroll.ScrollerCallback;

/**
 * Applies the X rebound position. On stop, a still running Y fling is cancelled, and the
 * settle finishes only when everything is idle and not already finished.
 */
final class XScrollerCallback implements ScrollerCallback {

    final WaterSlider slider;

    XScrollerCallback(WaterSlider w) {
        this.slider = w;
    }

    @Override
    public void onUpdate() {
        slider.windowX = slider.scrollerX.getCurrX();
        slider.dispatchPosition(slider.windowX, slider.windowY,  1);
    }

    @Override
    public void stop() {
        WaterSlider s = slider;
        if(s.flingAnimY != null) {
            if(s.flingAnimY.isRunning()) {
                s.flingAnimY.cancel();
            }
        }

        if(s.isIdle()) {
            if(s.canAnimate) {
                s.finishAnimation();
            }
        }
    }

}
