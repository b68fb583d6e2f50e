/*
 * Stand-in for the cloud backup SDK's restore config of one module
 * (com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig), which no registry serves.
 * Support code 1: the module can be restored.
 */
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleRestoreConfig {
    private final int moduleId;
    private final String moduleName;
    private final int supportCode;
    private final String[] deniedPermissions;

    SubModuleRestoreConfig(Builder builder) {
        moduleId = builder.moduleId;
        moduleName = builder.moduleName;
        supportCode = builder.supportCode;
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
        return "SubModuleRestoreConfig{moduleId=" + moduleId + ", moduleName=" + moduleName + ", supportCode="
                + supportCode + ", deniedPermissions=" + java.util.Arrays.toString(deniedPermissions) + "}";
    }

    public static class Builder {
        int moduleId;
        String moduleName;
        int supportCode;
        String[] deniedPermissions;

        public Builder setModuleId(int moduleId) {
            this.moduleId = moduleId;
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

        public Builder setDeniedPermissions(String[] deniedPermissions) {
            this.deniedPermissions = deniedPermissions;
            return this;
        }

        public SubModuleRestoreConfig build() {
            return new SubModuleRestoreConfig(this);
        }
    }
}
