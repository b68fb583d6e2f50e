/*
 * Stand-in for the cloud backup SDK's callback
 * (com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback), which no registry serves:
 * the app hands back the data summary of a module.
 */
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

public interface BackupDataSummaryCallback {
    void onDataSummaryFinish(DataSummaryInfo summaryInfo);
}
