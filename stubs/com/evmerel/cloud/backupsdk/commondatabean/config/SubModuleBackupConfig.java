/*
 * Stand-in for the cloud backup SDK's backup config of one module
 * (com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig), which no registry serves.
 * Support code 1: the module can be backed up.
 */
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleBackupConfig {
    private final int moduleId;
    private final String bizTag;
    private final String moduleName;
    private final int supportCode;
    private final String pkgName;
    private final String[] deniedPermissions;

    SubModuleBackupConfig(Builder builder) {
        moduleId = builder.moduleId;
        bizTag = builder.bizTag;
        moduleName = builder.moduleName;
        supportCode = builder.supportCode;
        pkgName = builder.pkgName;
        deniedPermissions = builder.deniedPermissions;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getSupportCode() {
        return supportCode;
    }

    @Override
    public String toString() {
        return "SubModuleBackupConfig{moduleId=" + moduleId + ", bizTag=" + bizTag + ", moduleName=" + moduleName
                + ", supportCode=" + supportCode + ", pkgName=" + pkgName + ", deniedPermissions="
                + java.util.Arrays.toString(deniedPermissions) + "}";
    }

    public static class Builder {
        int moduleId;
        String bizTag;
        String moduleName;
        int supportCode;
        String pkgName;
        String[] deniedPermissions;

        public Builder setModuleId(int moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public Builder setBizTag(String bizTag) {
            this.bizTag = bizTag;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder setSupportCode(int supportCode) {
            this.supportCode = supportCode;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setDeniedPermissions(String[] deniedPermissions) {
            this.deniedPermissions = deniedPermissions;
            return this;
        }

        public SubModuleBackupConfig build() {
            return new SubModuleBackupConfig(this);
        }
    }
}
