package com.vivo.safecenter.utils;

/**
 * One row of the security app's fm cache table (fake-app check results), as ScanResultDao reads it.
 */
public class VivoFmEntity {
    public String packageName;
    public String softName;
    public String signature;
    public String isUpload;
    public String installResource;
    public String metaInfo;
    public String fmVersion;
    public String fmUuid;
    public String fmSize;
    /** How the app was detected; reported with the scan result. */
    public String detectType;
}
