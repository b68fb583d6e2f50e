/*
 * Stand-in for the AI SDK's scene status (com.vivo.aisdk.scenesys.model.base.StatusBean), which no
 * registry serves: the value of one status (e.g. "1_2_1_1" for status "1_2_1", the place).
 */
package com.vivo.aisdk.scenesys.model.base;

public class StatusBean {
    private final String statusValue;

    public StatusBean(String statusValue) {
        this.statusValue = statusValue;
    }

    public String getStatusValue() {
        return statusValue;
    }
}
