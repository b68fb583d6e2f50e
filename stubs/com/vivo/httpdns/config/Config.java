/*
 * Stand-in for the HTTP-DNS SDK's server-delivered configuration (com.vivo.httpdns.config.Config), which
 * no registry serves. No configuration server is reached here: the strategy is local DNS only and
 * monitoring is off.
 */
package com.vivo.httpdns.config;

public class Config {
    /** Resolution strategy: the system resolver only. */
    public static final int STRATEGY_LOCAL = 2;

    public boolean isMonitorAvailable() {
        return false;
    }

    /** Percentage of events the monitor keeps. */
    public int getSampleRatio() {
        return 0;
    }

    public int getStrategy() {
        return STRATEGY_LOCAL;
    }
}
