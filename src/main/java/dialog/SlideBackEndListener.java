package dialog;

final class SlideBackEndListener implements p3.b_2.c_2 {
    final DialogSlideHelper helper;

    SlideBackEndListener(DialogSlideHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(boolean canceled) {
        // 动画结束时取消弹窗，并恢复窗口位置和背景暗度
        helper.dialog.cancel();
        // Runs for canceled animations too, leaving layoutParams at the resting y with the
        // original dim.
        if (helper.layoutParams != null) {
            helper.layoutParams.y = helper.targetY;
            helper.layoutParams.dimAmount = helper.originalDimAmount;

            helper.window.setAttributes(helper.layoutParams);
        }
    }
}
