/*
 * Holds one attachment's name, source path, download path, size and MD5 string, and converts them
 * to and from a JSONObject. toData and toJsonObj use the same key constants, so an object written
 * by toJsonObj can be read back by toData. checkValid is the gate for whether the data is usable:
 * it needs a name, a source path and a positive size.
 */
package com.evmerel.cloud.backupsdk.commondatabean.data;

import android.text.TextUtils;

import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附件信息模型。
 */
public class AttachmentInfo implements IJson<AttachmentInfo> {
    /**
     * These keys are the JSON field names on both the read and write paths. The MD5 key is "mMD5",
     * not the field name, so renaming any constant breaks data that was already serialized.
     */
    private static final String ATTACHMENT_NAME = "mAttachmentName";
    private static final String ATTACHMENT_ABS_PATH = "mAttachmentAbsPath";
    private static final String DOWNLOAD_ATTACHMENT_ABS_PATH = "mDownloadAttachmentAbsPath";
    private static final String ATTACHMENT_SIZE = "mAttachmentSize";
    private static final String ATTACHMENT_MD5 = "mMD5";

    // 附件文件名
    private String mAttachmentName;
    // 附件路径
    private String mAttachmentAbsPath;
    // 下载附件路径
    private String mDownloadAttachmentAbsPath;
    // 附件大小
    private long mAttachmentSize;
    // 附件的md5校验值
    private String mAttachmentMd5;

    @Override
    public AttachmentInfo toData(JSONObject jsonObject) throws JSONException {
        // A null object leaves every field as it was, so a reused instance keeps its old values.
        if (jsonObject == null) {
            return this;
        }

        mAttachmentName = JsonParserUtil.getString(ATTACHMENT_NAME, jsonObject);
        mAttachmentAbsPath = JsonParserUtil.getString(ATTACHMENT_ABS_PATH, jsonObject);
        mDownloadAttachmentAbsPath = JsonParserUtil.getString(DOWNLOAD_ATTACHMENT_ABS_PATH,
                jsonObject);
        // A missing size becomes 0, and checkValid then reports the attachment as invalid.
        mAttachmentSize = JsonParserUtil.getLong(ATTACHMENT_SIZE, jsonObject, 0L);
        mAttachmentMd5 = JsonParserUtil.getString(ATTACHMENT_MD5, jsonObject);
        return this;
    }

    /**
     * 校验附件信息是否有效。
     * @return 有效返回true，无效返回false
     */
    public boolean checkValid() {
        // The download path and the MD5 are not checked. For example, a name of "a.jpg", a path of
        // "/x/a.jpg" and a size of 0 still return false.
        return !TextUtils.isEmpty(mAttachmentName)
                && !TextUtils.isEmpty(mAttachmentAbsPath) && mAttachmentSize > 0;
    }

    public String getAttachmentAbsPath() {
        return mAttachmentAbsPath;
    }

    public String getAttachmentMd5() {
        return mAttachmentMd5;
    }

    public String getAttachmentName() {
        return mAttachmentName;
    }

    public long getAttachmentSize() {
        return mAttachmentSize;
    }

    public String getDownloadAttachmentAbsPath() {
        return mDownloadAttachmentAbsPath;
    }

    public void setAttachmentAbsPath(String attachmentAbsPath) {
        this.mAttachmentAbsPath = attachmentAbsPath;
    }

    public void setAttachmentMd5(String attachmentMd5) {
        this.mAttachmentMd5 = attachmentMd5;
    }

    public void setAttachmentName(String attachmentName) {
        this.mAttachmentName = attachmentName;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.mAttachmentSize = attachmentSize;
    }

    public void setDownloadAttachmentAbsPath(String attachmentAbsPath) {
        this.mDownloadAttachmentAbsPath = attachmentAbsPath;
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Android's JSONObject.put removes the key when the value is null, so null string fields
        // are left out of the output instead of being written as null.
        jsonObject.put(ATTACHMENT_NAME, mAttachmentName);
        jsonObject.put(ATTACHMENT_ABS_PATH, mAttachmentAbsPath);
        jsonObject.put(DOWNLOAD_ATTACHMENT_ABS_PATH, mDownloadAttachmentAbsPath);
        jsonObject.put(ATTACHMENT_SIZE, mAttachmentSize);
        jsonObject.put(ATTACHMENT_MD5, mAttachmentMd5);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "AttachmentInfo{" +
                "mAttachmentName='" + mAttachmentName + '\'' +
                ", mAttachmentAbsPath='" + mAttachmentAbsPath + '\'' +
                ", mDownloadAttachmentAbsPath='" + mDownloadAttachmentAbsPath + '\'' +
                ", mAttachmentSize=" + mAttachmentSize +
                ", mAttachmentMd5='" + mAttachmentMd5 + '\'' +
                '}';
    }
}
