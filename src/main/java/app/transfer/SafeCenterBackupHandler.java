/*
 * Connects the cloud backup SDK's callbacks to the BackupModule list in CloudBackupManager under
 * one module id. On backup, the summary sums module counts, and onInitBackup serializes module
 * data into one JSON object under "cloud_backup" and stores its bytes. onBackup then copies those
 * bytes out in buffer-sized chunks. On restore, chunks accumulate in a byte stream, and
 * onDataWriteAfterRestore parses the JSON and passes it to each module's restoreData. The fields
 * backupData, position and restoreStream carry state between calls, so onInitBackup must run
 * before onBackup, and restore chunks must arrive before onDataWriteAfterRestore.
 */
package app.transfer;

import ui.widget.CloudBackupManager;

import android.app.Application;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.open.BackupAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.BackupConfigCallback;
import com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler;
import com.evmerel.cloud.backupsdk.open.RestoreAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.RestoreConfigCallback;
import com.evmerel.cloud.backupsdk.open.ResultCallBack;
import com.google.gson.Gson;
import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.SafeCenterLog;

import app.isolation.IsolationUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vivo.util.VLog;

public final class SafeCenterBackupHandler implements IBackupRestoreHandler {
    /**
     * Module id reported in both configs; callbacks for other ids return early, skip their work or
     * pass null. The restore-side attachment and write callbacks compare against the literal
     * 123301, which equals this value.
     */
    private static final int BIZ_TYPE_ID = 123301;
    private static final String TAG = "SafeCenterBackupHandlerImpl";
    /**
     * Created lazily by getManager, so every callback works on the same manager and its module
     * list.
     */
    public CloudBackupManager cloudManager;
    private final Application context = SafeCenterApp.getInstance();
    /**
     * Serialized JSON produced by onInitBackup; null until then, which makes onBackup throw.
     */
    private byte[] backupData;
    /**
     * Collects restore chunks; created by onInitRestore (or lazily by onRestore), then closed and
     * cleared in onDataWriteAfterRestore.
     */
    private ByteArrayOutputStream restoreStream;
    /**
     * Read offset into backupData; reset to 0 by onInitBackup, at end of data and on any error, so
     * the next pass starts from the beginning.
     */
    int position = 0;

    private CloudBackupManager getManager() {
        if (cloudManager == null) {
            cloudManager = new CloudBackupManager();
        }
        return cloudManager;
    }

    @Override
    public final void onGetConfigForBackup(BackupConfigCallback configCallback) {
        VLog.i(TAG, "onGetConfigForBackup");
        // The -1008 code replaces 1 when the device does not support isolation.
        int supportCode = 1;
        if (!IsolationUtils.isIsolationSupported(SafeCenterApp.getInstance())) {
            VLog.i(TAG, "onGetConfigForBackup isUnSupport, supportCode = -1008");
            supportCode = -1008;
        }
        List<SubModuleBackupConfig> subModuleBackupConfigList = new ArrayList<>();
        subModuleBackupConfigList.add(new SubModuleBackupConfig.Builder()
                .setModuleId(BIZ_TYPE_ID)
                .setBizTag("WP_SAFECENTER")
                .setModuleName(context.getResources().getString(R.string.cloud_backup_title))
                .setSupportCode(supportCode)
                .setPkgName("com.vivo.safecenter")
                .setDeniedPermissions(getManager().getDeniedPermissions())
                .build());
        configCallback.onConfigFinish(subModuleBackupConfigList);
    }

    @Override
    public final void onGetSummaryForBackup(int moduleId, BackupDataSummaryCallback summaryCallback) {
        VLog.i(TAG, "onGetSummaryForBackup");
        DataSummaryInfo summaryInfo = null;
        // For any other module id, the callback still fires, but with a null summary.
        if (moduleId == BIZ_TYPE_ID) {
            DataCompatInfo dataCompatInfo = new DataCompatInfo.Builder()
                    .setResolveVersion(1000)
                    .setMinRsvVerWhenRestore(1000)
                    .build();
            DataSummaryInfo.Builder builder = new DataSummaryInfo.Builder()
                    .setModuleId(BIZ_TYPE_ID)
                    .setHasAttachment(false);
            CloudBackupManager manager = getManager();
            int totalCount = 0;
            // Each module is prepared and its count added; a module that throws is logged and adds
            // nothing. For example, one module holding 3 entities gives totalCount 3.
            for (int i = 0; i < manager.getItems().size(); i++) {
                BackupModule module = manager.getItems().get(i);
                try {
                    module.prepareData();
                    totalCount += module.getDataCount();
                } catch (Exception e) {
                    VLog.e("CloudBackUpManager", "initBackupData" + e);
                }
            }
            SafeCenterLog.logDebug("CloudBackUpManager", "getTotalTransferSize >> size = " + totalCount);
            summaryInfo = builder.setDataCount(totalCount)
                    .setDataSize(3000L)
                    .setDataCompatInfo(dataCompatInfo)
                    .build();
        }
        summaryCallback.onDataSummaryFinish(summaryInfo);
    }

    @Override
    public final void onGetUploadAttachmentInBackup(int moduleId, BackupAttachmentInfoCallback attachmentCallback) {
        VLog.i(TAG, "onGetUploadAttachmentInBackup");
        // No attachments are offered, matching setHasAttachment(false) in the summary.
        attachmentCallback.onAttachmentFinish(null);
    }

    @Override
    public final void onInitBackup(int moduleId, ResultCallBack resultCallback) {
        VLog.i(TAG, "onInitBackup moduleId:" + moduleId);
        if (moduleId == BIZ_TYPE_ID) {
            CloudBackupManager manager = getManager();
            // All modules write under the same key, so with several modules the map keeps only the
            // last module's list.
            HashMap map = new HashMap<>();
            for (int i = 0; i < manager.getItems().size(); i++) {
                BackupModule module = manager.getItems().get(i);
                try {
                    module.prepareData();
                    module.prepareData();
                    map.put("cloud_backup", module.getBackupData());
                } catch (Exception e) {
                    VLog.e("CloudBackUpManager", "initBackupData" + e);
                }
            }
            // Produces JSON such as {"cloud_backup":[...]}; the manager's gson field is cast to
            // Gson here and on restore.
            String jsonStr = ((Gson) manager.gson).toJson(map);
            VLog.i("CloudBackUpManager", "initBackupData jsonStr:" + jsonStr);
            backupData = jsonStr.getBytes();
            // Rewinds reading so the first onBackup call starts at byte 0.
            position = 0;
        }
        // Success is reported for every module id, including ones that were not prepared.
        resultCallback.onFinish(1);
    }

    @Override
    public final int onBackup(int moduleId, byte[] bytes) throws IOException {
        VLog.i(TAG, "onBackup mBackupDataBytes:" + (backupData == null ? 0 : backupData.length)
                + " ,bytes.length:" + bytes.length);
        // Other modules receive 0 bytes.
        if (moduleId != BIZ_TYPE_ID) {
            return 0;
        }
        if (backupData == null || backupData.length == 0) {
            VLog.w(TAG, "onBackup no data bytes");
            position = 0;
            throw new IOException("onBackup fail, no data bytes");
        }
        // End of data: position is reset and -1 is returned to tell the SDK the stream is
        // finished.
        if (position >= backupData.length) {
            VLog.i(TAG, "onBackup position is longer than data bytes");
            position = 0;
            return -1;
        }
        // Example: 10000 bytes with a 4096-byte buffer copy 4096, 4096, then 1808 bytes, and the
        // next call returns -1. A 500-byte backup with the same buffer is copied in one call of
        // 500.
        int needReadLength = Math.min(bytes.length, backupData.length);
        try {
            int length = getMinLength(backupData.length - position, needReadLength);
            // getMinLength gives -1 only when no bytes remain.
            if (length < 0) {
                return -1;
            }
            System.arraycopy(backupData, position, bytes, 0, length);
            position += length;
            VLog.i(TAG, moduleId + " onBackup length = " + length);
            return length;
        } catch (Exception e) {
            VLog.e(TAG, "onBackup error: " + e.getMessage());
            position = 0;
            throw new IOException("onBackup exception", e);
        }
    }

    @Override
    public final void onGetConfigForRestore(int moduleId, DataSummaryInfo dataSummaryInfo, RestoreConfigCallback configCallback) {
        int resultCode = 1;
        // Restore is refused with -1008 when the backup needs a newer reader than 1000, or when
        // isolation is unsupported.
        if (1000 < dataSummaryInfo.getDataCompatInfo().getMinRsvVerWhenRestore()
                || !IsolationUtils.isIsolationSupported(SafeCenterApp.getInstance())) {
            resultCode = -1008;
        }
        VLog.i(TAG, "onGetConfigForRestore >> supportCode = " + resultCode);
        configCallback.onConfigFinish(new SubModuleRestoreConfig.Builder()
                .setModuleId(BIZ_TYPE_ID)
                .setModuleName(context.getResources().getString(R.string.cloud_backup_title))
                .setSupportCode(resultCode)
                .setDeniedPermissions(getManager().getDeniedPermissions())
                .build());
    }

    @Override
    public final void onInitRestore(int moduleId, ResultCallBack callback) {
        VLog.i(TAG, "onInitRestore");
        // A fresh stream discards bytes left from any earlier, unfinished restore.
        restoreStream = new ByteArrayOutputStream();
        callback.onFinish(1);
    }

    @Override
    public final void onRestore(int moduleId, byte[] bytes, int srcPosition, int len) {
        if (moduleId != BIZ_TYPE_ID) {
            return;
        }
        VLog.i(TAG, "onRestore len: " + len);
        try {
            if (restoreStream == null) {
                restoreStream = new ByteArrayOutputStream();
            }
            // A len of -1 is treated as no data; other chunks append bytes[srcPosition ..
            // srcPosition+len). A failed write is logged and that chunk is lost.
            if (len != -1) {
                restoreStream.write(bytes, srcPosition, len);
            }
        } catch (Exception e) {
            VLog.e(TAG, "onRestore error: " + e.getMessage());
        }
    }

    @Override
    public final void onGetDownloadAttachmentInRestore(int moduleId,
                                                 List<AttachmentInfo> attachmentInfoList,
                                                 RestoreAttachmentInfoCallback attachmentInfoCallback) {
        VLog.i(TAG, "onGetDownloadAttachmentInRestore");
        if (moduleId == 123301) {
            // Replies with an empty list only for this module; other ids get no callback.
            attachmentInfoCallback.onAttachmentInfoFinish(new ArrayList<>());
        }
    }

    @Override
    public final void onDataWriteAfterRestore(int moduleId, ResultCallBack resultCallback) {
        VLog.i(TAG, "onDataWriteAfterRestore moduleId: " + moduleId);
        if (moduleId != 123301) {
            return;
        }
        if (restoreStream != null) {
            // Bytes are copied out before the stream is closed and cleared, so a second call
            // without new chunks takes the else branch and reports 0.
            byte[] restoreDataBytes = restoreStream.toByteArray();
            try {
                restoreStream.close();
            } catch (IOException e) {
                VLog.e(TAG, e.getMessage());
            }
            restoreStream = null;
            if (restoreDataBytes != null) {
                CloudBackupManager manager = getManager();
                // Decoded as UTF-8 and parsed as one JSON object; malformed JSON is caught by the
                // outer catch, which logs it.
                String content = new String(restoreDataBytes, StandardCharsets.UTF_8);
                VLog.i("CloudBackUpManager", "onSDKRestoreFinished content:".concat(content));
                try {
                    JSONObject object = new JSONObject(content);
                    for (int i = 0; i < manager.getItems().size(); i++) {
                        BackupModule module = manager.getItems().get(i);
                        try {
                            module.prepareData();
                            // Without the key, the module is skipped but restore still reports
                            // success.
                            if (object.has("cloud_backup")) {
                                // the module's generic type argument tells Gson what to deserialize into
                                Type[] actualTypeArguments = ((ParameterizedType) module.getClass()
                                        .getGenericSuperclass()).getActualTypeArguments();
                                // Requires the module class to extend BackupModule directly with a
                                // concrete type argument, such as ArrayList<IsolationEntity>. A
                                // raw subclass makes the cast throw, and the inner catch logs it
                                // and moves on.
                                module.restoreData(((Gson) manager.gson)
                                        .fromJson(object.get("cloud_backup").toString(), actualTypeArguments[0]));
                            } else {
                                VLog.i("CloudBackUpManager", "onSDKRestoreFinished not contains key:" + "cloud_backup");
                            }
                        } catch (Exception e) {
                            VLog.e("CloudBackUpManager", "ERROR:" + e);
                        }
                    }
                } catch (Exception e) {
                    VLog.e("CloudBackUpManager", "onSDKRestoreFinished error:" + e.getMessage());
                }
                // Reports 1 even when parsing or a module's restore failed, since those errors are
                // only logged.
                resultCallback.onFinish(1);
            } else {
                resultCallback.onFinish(0);
            }
        } else {
            VLog.e(TAG, "onDataWriteAfterRestore: mRestoreDataBytesBos is null");
            resultCallback.onFinish(0);
        }
    }

    /**
     * Returns the remaining byte count when it is positive and smaller than the buffer length, -1
     * when nothing remains, and otherwise the buffer length. For example, (1808, 4096) gives 1808,
     * (6000, 4096) gives 4096 and (0, 4096) gives -1.
     */
    private int getMinLength(int maxReadLength, int surplusRealLength) {
        if (maxReadLength > 0 && (maxReadLength < surplusRealLength)) {
            return maxReadLength;
        } else if (maxReadLength <= 0) {
            return -1;
        }
        return surplusRealLength;
    }
}
