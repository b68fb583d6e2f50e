/*
 * Stand-in for the cloud backup SDK's app-side handler (com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler),
 * which no registry serves: the steps the cloud backup service runs in the app, in the order
 * BBKCloudBackupSDK.backup and restore call them.
 */
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

import java.io.IOException;
import java.util.List;

public interface IBackupRestoreHandler {
    void onGetConfigForBackup(BackupConfigCallback callback);

    void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback callback);

    void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback callback);

    void onInitBackup(int moduleId, ResultCallBack callback);

    /** Fills bytes with the next part of the backup; the count written, or -1 at the end. */
    int onBackup(int moduleId, byte[] bytes) throws IOException;

    void onGetConfigForRestore(int moduleId, DataSummaryInfo summaryInfo, RestoreConfigCallback callback);

    void onInitRestore(int moduleId, ResultCallBack callback);

    /** One part of the backup: len bytes of bytes from srcPosition. */
    void onRestore(int moduleId, byte[] bytes, int srcPosition, int len);

    void onGetDownloadAttachmentInRestore(int moduleId, List<AttachmentInfo> attachments,
                                          RestoreAttachmentInfoCallback callback);

    void onDataWriteAfterRestore(int moduleId, ResultCallBack callback);
}
