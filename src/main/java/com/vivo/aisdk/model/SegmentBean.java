/*
 * Describes one word segment of a text: its text, a canSegment flag, a tag, and optional start and
 * end indexes. It can be built from raw text, from explicit values or from a JSON object, and
 * convert2JSON writes it back under the same field names. Each constructor ends with updateTag,
 * which tags punctuation text "w" when no tag is given.
 */
package com.vivo.aisdk.model;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentBean {

    // 分词文本
    private String text;
    // 是否可以用于智能识别
    private boolean canSegment;
    // 分词标签
    private String tag;
    /**
     * -1 marks an unknown index. Both indexes must be set for convert2JSON to write either one.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    /**
     * Rejects null or empty text with a NullPointerException. canSegment is computed from the
     * text, and the indexes stay -1.
     */
    public SegmentBean(String segmentName) {
        if (TextUtils.isEmpty(segmentName)) {
            throw new NullPointerException("Segment text should not be null or empty!");
        }
        this.text = segmentName;
        tag = "";
        canSegment = canSegment(segmentName);
        updateTag();
    }

    public SegmentBean(boolean canSegment, String text, String tag) {
        this.canSegment = canSegment;
        this.text = text;
        this.tag = tag;
        updateTag();
    }

    /**
     * "text" is required, and getString throws if it is missing. The other keys are optional, with
     * the indexes defaulting to -1.
     */
    public SegmentBean(JSONObject object) throws JSONException {
        canSegment = object.optBoolean("canSegment");
        text = object.getString("text");
        tag = object.optString("tag");
        startIndex = object.optInt("startIndex", -1);
        endIndex = object.optInt("endIndex", -1);
        updateTag();
    }

    /**
     * Whether the text may be segmented.
     *
     * @param segment The segment text.
     * @return false for single characters, e-mails, URLs and single emojis.
     */
    private boolean canSegment(String segment) {
        // Length counts UTF-16 chars, so a one-char text such as "a" is rejected here, while
        // longer texts go on to the StringUtils checks.
        if (segment.length() == 1) {
            return false;
        }
        if (StringUtils.isEmail(segment)) {
            return false;
        }
        if (StringUtils.isUrl(segment)) {
            return false;
        }
        if (StringUtils.isSingleEmoji(segment)) {
            return false;
        }
        return true;
    }

    /**
     * Leaves any non-empty tag untouched, so a tag read from JSON or passed in is kept even for
     * punctuation.
     */
    private void updateTag() {
        if (TextUtils.isEmpty(tag)) {
            if (StringUtils.isPunctuation(text)) {
                tag = "w";  // Label as Punctuation
            }
        }
    }

    public JSONObject convert2JSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("canSegment", canSegment);
            jsonObject.put("text", text);
            jsonObject.put("tag", tag);
            if (startIndex != -1 && endIndex != -1) {
                jsonObject.put("startIndex", startIndex);
                jsonObject.put("endIndex", endIndex);
            }
        } catch (JSONException e) {
            LogUtils.e("SegmentBean toJsonString error " + e);
            // Returning null on failure lets toJsonString return null instead of partial JSON.
            jsonObject = null;
        }
        return jsonObject;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Returns the text of this segment.
     *
     * @return the original segment's text.
     */
    public String getText() {
        return this.text;
    }

    public boolean isCanSegment() {
        return canSegment;
    }

    public void setCanSegment(boolean canSegment) {
        this.canSegment = canSegment;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String toJsonString() {
        JSONObject jsonObject = convert2JSON();
        return jsonObject == null ? null : jsonObject.toString();
    }
}
