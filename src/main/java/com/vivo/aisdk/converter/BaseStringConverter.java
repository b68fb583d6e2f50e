/*
 * Turns a server response JSON object into a string. Under the newer parse version the whole
 * object is serialized; otherwise only its "data" member is extracted, according to the type
 * chosen at construction. Missing object or array data becomes "{}" or "[]" so callers still get
 * parseable text, while an unsupported type yields null.
 */
package com.vivo.aisdk.converter;

import android.text.TextUtils;

import com.vivo.aisdk.http.convert.BaseConverter;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 将服务端下发data节点的json对象或json数组转换成字符串
 */
public class BaseStringConverter extends BaseConverter<String> {
    public static final int STRING = 3;
    public static final int JSON_OBJECT = 1;
    public static final int JSON_ARRAY = 2;
    private int mType;
    /**
     * Defaults to 1 when the single-argument constructor is used, and is only consulted through
     * Utils.isNewDataParseVersion.
     */
    private int version = 1;

    public BaseStringConverter(int type) {
        mType = type;
    }

    public BaseStringConverter(int type, int version) {
        this.mType = type;
        this.version = version;
    }

    @Override
    protected String doConvert(JSONObject data) throws JSONException {
        // This check runs before the type switch, so mType is ignored here; for example,
        // {"code":0,"data":{"a":1}} is returned whole rather than as {"a":1}.
        if(Utils.isNewDataParseVersion(version)){
            return data.toString();
        }
        switch (mType) {
            case JSON_OBJECT:
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData == null) {
                    LogUtils.i("server return null");
                    return "{}";
                }
                return jsonData.toString();
            case JSON_ARRAY:
                JSONArray arrayData = data.optJSONArray("data");
                if (arrayData == null) {
                    LogUtils.i("server return null");
                    return "[]";
                }
                return arrayData.toString();
            case STRING:
                // optString gives an empty string when "data" is absent, so this case returns ""
                // after logging rather than null.
                String resultStr = data.optString("data");
                if (TextUtils.isEmpty(resultStr)) {
                    LogUtils.i("server return null");
                }
                return resultStr;
            default:
                LogUtils.w("do not support!");
                break;
        }
        return null;
    }
}
