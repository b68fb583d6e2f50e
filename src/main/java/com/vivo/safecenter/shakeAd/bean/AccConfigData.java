/*
 * Gson-populated bean for the acceleration config. Its fields are filled by name from the JSON
 * keys and exposed read-only.
 */
package com.vivo.safecenter.shakeAd.bean;

import java.util.List;

public class AccConfigData {
    private List<BlackApp> blackPkgList;
    private int duration;
    private float value;
    private int version;
    private List<String> whitePkg;

    public List<BlackApp> getBlackPkgList() {
        return this.blackPkgList;
    }

    public int getDuration() {
        return this.duration;
    }

    public float getValue() {
        return this.value;
    }

    public int getVersion() {
        return this.version;
    }

    public List<String> getWhitePkg() {
        return this.whitePkg;
    }

    @Override
    public String toString() {
        // Shows only version and duration; value and both lists are left out.
        return "AccConfigData{version=" + this.version + ", duration=" + this.duration + '}';
    }

    /**
     * One blacklist entry. applyAccConfig turns the list of these into a package-to-value map.
     */
    public static class BlackApp {
        private String blackPkg;
        private String blackValue;

        public String getBlackPkg() {
            return this.blackPkg;
        }

        public String getBlackValue() {
            return this.blackValue;
        }
    }
}
