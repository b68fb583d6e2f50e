/*
 * Stand-in for the AI SDK's server configuration store (com.vivo.aisdk.config.ConfigManager), which no
 * registry serves. No configuration is fetched here: it is an empty singleton.
 */
package com.vivo.aisdk.config;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
