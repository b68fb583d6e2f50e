/*
 * Stand-in for the cloud backup SDK's entry (com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK), which no
 * registry serves. The app registers its handler here; the cloud backup service is not rebuilt: backup and
 * restore run the handler's steps in the order that service runs them, and hand the data to the caller
 * instead of uploading it.
 */
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BBKCloudBackupSDK {
    /** The code of a supported module and of a step that succeeded. */
    public static final int RESULT_OK = 1;
    private static final int BUFFER_SIZE = 4096;

    private static final BBKCloudBackupSDK INSTANCE = new BBKCloudBackupSDK();

    private volatile IBackupRestoreHandler handler;

    private BBKCloudBackupSDK() {
    }

    public static BBKCloudBackupSDK getInstance() {
        return INSTANCE;
    }

    public void registerDataHandler(IBackupRestoreHandler handler) {
        this.handler = handler;
    }

    public IBackupRestoreHandler getDataHandler() {
        return handler;
    }

    /**
     * Backs the module up: its summary and data, or null when the app declines (no handler, the module
     * not offered or not supported, init failed). Attachments are not collected.
     */
    public Backup backup(int moduleId) throws IOException {
        IBackupRestoreHandler h = handler;
        if (h == null) {
            return null;
        }
        List<SubModuleBackupConfig> configs = new ArrayList<>();
        h.onGetConfigForBackup(list -> {
            if (list != null) {
                configs.addAll(list);
            }
        });
        boolean supported = false;
        for (SubModuleBackupConfig config : configs) {
            supported |= config.getModuleId() == moduleId && config.getSupportCode() == RESULT_OK;
        }
        if (!supported) {
            return null;
        }
        DataSummaryInfo[] summary = new DataSummaryInfo[1];
        h.onGetSummaryForBackup(moduleId, info -> summary[0] = info);
        int[] result = new int[1];
        h.onInitBackup(moduleId, code -> result[0] = code);
        if (result[0] != RESULT_OK) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        while ((length = h.onBackup(moduleId, buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        return new Backup(summary[0], out.toByteArray());
    }

    /** Restores a backup of the module; true when the app accepted and wrote it. */
    public boolean restore(int moduleId, Backup backup) {
        IBackupRestoreHandler h = handler;
        if (h == null || backup == null) {
            return false;
        }
        SubModuleRestoreConfig[] config = new SubModuleRestoreConfig[1];
        h.onGetConfigForRestore(moduleId, backup.summary, c -> config[0] = c);
        if (config[0] == null || config[0].getSupportCode() != RESULT_OK) {
            return false;
        }
        int[] result = new int[1];
        h.onInitRestore(moduleId, code -> result[0] = code);
        if (result[0] != RESULT_OK) {
            return false;
        }
        h.onGetDownloadAttachmentInRestore(moduleId, new ArrayList<>(), list -> {
        });
        for (int off = 0; off < backup.data.length; off += BUFFER_SIZE) {
            h.onRestore(moduleId, backup.data, off, Math.min(BUFFER_SIZE, backup.data.length - off));
        }
        result[0] = 0;
        h.onDataWriteAfterRestore(moduleId, code -> result[0] = code);
        return result[0] == RESULT_OK;
    }

    /** One module's backup as the cloud keeps it. */
    public static final class Backup {
        public final DataSummaryInfo summary;
        public final byte[] data;

        public Backup(DataSummaryInfo summary, byte[] data) {
            this.summary = summary;
            this.data = data;
        }
    }
}
