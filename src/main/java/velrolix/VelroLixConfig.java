/*
 * Tuning constants that WaterSlider reads for its fling physics, each loaded once at class
 * initialisation from a named property through DeviceUtils.getFloatProperty. baseFriction sets the
 * fling friction, the two frictionFactor values shape the friction boost on an edge hit, and
 * xFactor and yFactor scale friction per axis.
 */
package velrolix;

import app.device.helper.DeviceUtils;

public final class VelroLixConfig {

    // 摩擦系数
    protected static final float baseFriction = DeviceUtils.getFloatProperty("persist.debug.test_calculate_friction", 1.93f);

    // 摩擦系数倍数
    protected static final float baseFrictionFactor = DeviceUtils.getFloatProperty("persist.debug.test_calculate_frictionfactor", 11.1f);

    // 摩擦系数倍数的缩放比例
    protected static final float frictionFactorScale = DeviceUtils.getFloatProperty("persist.debug.test_calculate_frictionfactor_factor", 0.1f);

    // Y轴摩擦系数
    protected static final float yFactor = DeviceUtils.getFloatProperty("persist.debug.test_calculate_Y_factor", 1f);

    // X轴摩擦系数
    protected static final float xFactor = DeviceUtils.getFloatProperty("persist.debug.test_calculate_X_factor", 1f);

}
