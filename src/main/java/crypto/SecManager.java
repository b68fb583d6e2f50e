/*
 * Routes string and byte encryption and string decryption to SecUtils when the type is 1 or to
 * MaoDunSecUtils when it is 2, based on the static encryptType. loadEncryptType reads that type
 * from the "modules" preferences under "app_encrypt_type", and setEncryptType writes it there.
 * MaoDunSecUtils.init is called only from these two methods, and only when the type is 2.
 * decryptString reports failures through reportEncryptError, which keeps a per-type marker in the
 * same preferences so each marker value yields one tracker event.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import app.thread.ByteBundle;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.http.NetworkException;
import com.vivo.vcodeimpl.security.MaoDunSecUtils;
import com.vivo.vcodeimpl.security.SecUtils;

import peldenix.MemoryPrefs;

import java.util.HashMap;

import configstore.ModuleSpManager;

public final class SecManager {
    private static final String TAG = RuleUtil.genTag("SecManager");
    /**
     * 1 selects SecUtils and 2 selects MaoDunSecUtils; stays 1 until loadEncryptType or
     * setEncryptType changes it.
     */
    private static int encryptType = 1;

    /**
     * Returns null when the chosen back end gives an empty string or a bundle missing payload or
     * digest, and for any type other than 1 or 2.
     */
    public static ByteBundle encryptString(String encryptString) {
        ByteBundle encryBuddle;
        if (getEncryptType() == 2) {
            String response = MaoDunSecUtils.encryptData(encryptString);
            if (!TextUtils.isEmpty(response)) {
                return new ByteBundle(response);
            }
        } else if (getEncryptType() == 1) {
            encryBuddle = SecUtils.encryptData(encryptString);
            if (encryBuddle == null || encryBuddle.getPayload() == null || encryBuddle.getDigest() == null) {
            } else {
                return encryBuddle;
            }
        }
        return null;
    }

    /**
     * Unlike encryptString, this reads the field directly, so every type other than 2 uses
     * SecUtils; a failed result throws NetworkException with code 5 instead of returning null.
     */
    public static ByteBundle encryptBytes(byte[] bytes, String password) {
        ByteBundle ByteBuddle;
        if (encryptType == 2) {
            byte[] value = MaoDunSecUtils.encryptData(bytes, password);
            if (value == null || value.length == 0) {
                throw new NetworkException(5, "ENCRYPT ERROR!!");
            } else {
                return new ByteBundle(value, null);
            }
        } else {
            ByteBuddle = SecUtils.encryptData(bytes, password);
            if (ByteBuddle == null || ByteBuddle.getPayload() == null || ByteBuddle.getDigest() == null) {
                throw new NetworkException(5, "ENCRYPT ERROR!!");
            } else {
                return ByteBuddle;
            }
        }
    }

    /**
     * Type 1 needs both value and sign as Base64 text, decoded and decrypted together; a null
     * result is reported as error "1", an exception as "3", and both give null. Type 2 ignores
     * sign.
     */
    public static String decryptString(String value, String sign) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String result = null;
        if (getEncryptType() == 2) {
            result = MaoDunSecUtils.decryptData(value);
        } else if (getEncryptType() == 1) {
            if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(value)) {
                try {
                    byte[] decodeValue = Base64.decode(value, 0);
                    byte[] decodeSign = Base64.decode(sign, 0);
                    ByteBundle buddle = new ByteBundle(decodeValue, decodeSign);
                    result = SecUtils.decryptData(buddle);
                    if (result == null) {
                        reportEncryptError("1", value, sign);
                    }
                    return result;
                } catch (Exception e) {
                    LogUtil.e(TAG, " base error", e);
                    reportEncryptError("3", value, sign);
                }
            }
        }
        return result;
    }

    // 内存优化模式下使用内存实现的 SharedPreferences
    private static SharedPreferences getModulePreferences() {
        ModuleSpManager.getInstance();
        Context context = TrackerConfigImpl.getInstance().getContext();
        return SystemUtil.isMemoryOptimization(context) ? new MemoryPrefs("modules")
                : context.getSharedPreferences("modules", Context.MODE_PRIVATE);
    }

    // 每种错误类型每天只上报一次
    public static synchronized void reportEncryptError(String errorType, String encryptString, String signString) {
        // The marker is errorType, an underscore and the cache value, stored under "enc_date" plus
        // the type, e.g. key "enc_date3" for type "3"; an equal stored marker means this type was
        // already reported.
        String date = errorType + "_" + CacheUtil.getRuleExcludeToday();
        if (!date.equals(SPUtils.getString(getModulePreferences(), "enc_date".concat(errorType), ""))) {
            // The marker is saved before the f_2.g() check, so an empty value there still uses up
            // this marker's report.
            SPUtils.apply(getModulePreferences(), "enc_date".concat(errorType), date);
            String appId = com.vivo.vcodeimpl.core.f_2.g();
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            HashMap<String, String> eventValue = new HashMap<>();
            // All three puts are guarded by errorType, so data and iv are added even when those
            // strings are empty or null.
            if (!TextUtils.isEmpty(errorType)) {
                eventValue.put("type", errorType);
            }
            if (!TextUtils.isEmpty(errorType)) {
                eventValue.put("data", encryptString);
            }
            if (!TextUtils.isEmpty(errorType)) {
                eventValue.put("iv", signString);
            }
            String eventId = CommonEventUtil.getExceptionEventId(appId);
            final SingleEvent SingleEvent = new SingleEvent(appId, eventId, 0L, 0L, eventValue);
            Tracker.onSingleEvent(SingleEvent);
        }
    }

    /**
     * Both branches return the stored value, so this equals reading encryptType.
     */
    public static int getEncryptType() {
        if (encryptType == 1) {
            return 1;
        }
        return encryptType;
    }

    public static void setEncryptType(int type) {
        encryptType = type;
        SPUtils.apply(getModulePreferences(), "app_encrypt_type", encryptType);
        if (encryptType == 2 || getEncryptType() == 2) {
            MaoDunSecUtils.init();
        }
    }

    public static void loadEncryptType() {
        // Falls back to type 1 when nothing has been stored.
        encryptType = SPUtils.getInt(getModulePreferences(), "app_encrypt_type", 1);
        if (encryptType == 2 || getEncryptType() == 2) {
            MaoDunSecUtils.init();
        }
    }
}
