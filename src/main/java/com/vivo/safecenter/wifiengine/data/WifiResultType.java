package com.vivo.safecenter.wifiengine.data;

/**
 * 错误码
 * <p>
 * WIFI、DNS的错误类型
 *
 */
public enum WifiResultType {

    /**
     * 认证成功
     */
    INIT_SUCCESS,

    /**
     * 认证失败
     */
    INIT_VAL_FAILD,

    /**
     * 未初始化成功
     */
    INIT_UNINIT,

    /**
     * 未知
     */
    WIFI_UNKNOW,

    /**
     * WiFi安全
     */
    WIFI_SAFE,

    /**
     * WiFi风险
     */
    WIFI_DANGER,

    /**
     * Wifi扫描失败
     */
    WIFI_SCAN_FAILD,

    /**
     * 停止扫描成功
     */
    STOP_SCAN_SUCCESS,

    /**
     * 停止扫描认证失败
     */
    STOP_SCAN_VAL_FAILD

}
