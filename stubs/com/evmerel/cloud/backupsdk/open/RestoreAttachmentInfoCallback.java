/*
 * Stand-in for the cloud backup SDK's callback
 * (com.evmerel.cloud.backupsdk.open.RestoreAttachmentInfoCallback), which no registry serves:
 * the app hands back the attachments to download for a restore.
 */
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;

import java.util.List;

public interface RestoreAttachmentInfoCallback {
    void onAttachmentInfoFinish(List<AttachmentInfo> attachments);
}
