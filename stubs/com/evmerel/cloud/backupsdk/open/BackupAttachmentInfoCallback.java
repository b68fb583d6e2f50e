/*
 * Stand-in for the cloud backup SDK's callback
 * (com.evmerel.cloud.backupsdk.open.BackupAttachmentInfoCallback), which no registry serves:
 * the app hands back the attachments to upload with a backup.
 */
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;

import java.util.List;

public interface BackupAttachmentInfoCallback {
    void onAttachmentFinish(List<AttachmentInfo> attachments);
}
