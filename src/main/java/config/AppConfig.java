package config;

/**
 * Build-time configuration of the app.
 */
public final class AppConfig {
    /**
     * Feature flags of this build; no flag is set.
     */
    public static int flag;

    private AppConfig() {
    }
}
