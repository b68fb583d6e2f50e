/*
 * Wraps one recommendation entry as its raw JSON text plus its typeId. Equality and hash code both
 * come from that text, so two beans with identical JSON are equal. compareTo puts typeIds "101",
 * "4", "0" and "8" first, ranked by getValue from highest to lowest. All other types follow, and
 * both ties and other types are ordered by their JSON text.
 */
package com.vivo.aisdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common recommended information bean.
 */
public class RecommendBean implements Comparable<RecommendBean> {

    protected String jsonString;
    protected String typeId; // Customized TypeID.

    protected static final String TYPE_ID = "typeId";

    public RecommendBean() {
    }

    /**
     * optString reads a numeric typeId as text, so 4 and "4" both yield "4". A missing key yields
     * an empty string.
     */
    public RecommendBean(JSONObject object) throws JSONException {
        if (object == null) {
            throw new JSONException("RecommendBean json data should not be null!");
        }
        jsonString = object.toString();
        typeId = object.optString(TYPE_ID);
        if (typeId == null) {
            int id = object.optInt(TYPE_ID);
            if (id != 0) {
                typeId = String.valueOf(id);
            }
        }
        if (typeId == null) {
            typeId = "";
        }
    }

    /**
     * Worked example: "4" against "0" returns 101 - 1001 = -900, so "4" sorts first. An internal
     * type against "7" returns -1. Returning 0 only for equal JSON keeps distinct entries apart in
     * a TreeSet while dropping exact duplicates.
     */
    @Override
    public int compareTo(RecommendBean other) {
        if (other == null) {
            return 1;
        }
        if (this.equals(other)) {
            return 0;
        }
        if (this.isInternalType() && other.isInternalType()) {
            if (other.getValue() == this.getValue()) {
                return compareJson(other);
            }
            return other.getValue() - this.getValue();
        } else if (this.isInternalType()) {
            return -1;
        } else if (other.isInternalType()) {
            return 1;
        }
        return compareJson(other);
    }

    private int compareJson(RecommendBean other) {
        if (jsonString == null) {
            return -1;
        }
        if (other.jsonString == null) {
            return 1;
        }
        return jsonString.compareTo(other.jsonString);
    }

    /**
     * Gives the rank weight for internal types. compareTo calls this only after both beans pass
     * isInternalType, so its default of 1 does not affect ordering there.
     */
    private int getValue() {
        switch (typeId) {
            case "0":
                return 101;
            case "4":
                return 1001;
            case "8":
                return 11;
            case "101":
                return 10001;
            default:
                return 1;
        }
    }

    /**
     * Get the JSON object of the Recommend Result.
     *
     * @return JSON objValue.
     */
    public JSONObject convert2JSON() {
        // Returns null when jsonString cannot be parsed as JSON object text.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof RecommendBean) {
            if (TextUtils.equals(jsonString, ((RecommendBean) other).jsonString)) {
                return true;
            }
        }
        return false;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public int hashCode() {
        return jsonString == null ? super.hashCode() : jsonString.hashCode();
    }

    public boolean isInternalType() {
        switch (typeId) {
            case "0":
            case "4":
            case "8":
            case "101":
                return true;
            default:
                return false;
        }
    }

    /**
     * Get the string of the Recommend Result.
     *
     * @return JSONString of Recommend Result.
     */
    public String toJsonString() {
        return jsonString;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
