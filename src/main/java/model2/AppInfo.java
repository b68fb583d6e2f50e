package model2;

/**
 * One app of the controlled-app list: its label, package name and list key.
 */
public final class AppInfo {
    private String label;
    private String packageName;
    private String key;

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    /** The label shown for the app. */
    public final String getAppName() {
        return this.label;
    }

    /** Icons are loaded by package name. */
    public final String getIconPath() {
        return this.packageName;
    }
}
