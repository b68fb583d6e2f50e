/*
 * Stand-in for the cloud backup SDK's callback
 * (com.evmerel.cloud.backupsdk.open.BackupConfigCallback), which no registry serves:
 * the app hands back the module configs of a backup.
 */
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;

import java.util.List;

public interface BackupConfigCallback {
    void onConfigFinish(List<SubModuleBackupConfig> configs);
}
