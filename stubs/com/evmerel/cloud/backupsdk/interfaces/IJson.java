/*
 * Stand-in for the cloud backup SDK's JSON bean contract (com.evmerel.cloud.backupsdk.interfaces.IJson),
 * which no registry serves.
 */
package com.evmerel.cloud.backupsdk.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJson<T> {
    /** Fills the bean from the object and returns it. */
    T toData(JSONObject jsonObject) throws JSONException;

    JSONObject toJsonObj() throws JSONException;
}
