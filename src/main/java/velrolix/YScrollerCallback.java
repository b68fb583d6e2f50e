package velrolix;

import overscroll.ScrollerCallback;

/**
 * Applies the Y rebound position. On stop, a still running X fling is cancelled, and the
 * settle finishes only when everything is idle and not already finished.
 */
final class YScrollerCallback implements ScrollerCallback {

    final WaterSlider slider;

    YScrollerCallback(WaterSlider w) {
        this.slider = w;
    }

    @Override
    public void onUpdate() {
        slider.windowY = slider.scrollerY.getCurrY();
        slider.dispatchPosition(slider.windowX, slider.windowY,  1);
    }

    @Override
    public void stop() {
        WaterSlider s = slider;
        if(s.flingAnimX != null) {
            if(s.flingAnimX.isRunning()) {
                s.flingAnimX.cancel();
            }
        }

        if(s.isIdle()) {
            if(s.canAnimate) {
                s.finishAnimation();
            }
        }
    }

}
