/*
 * Reads the messaging app's safety settings through its content provider, posts up to two results,
 * and offers ways to switch those settings on. loadSettings fills settingItems from a provider
 * query, or on overseas builds from one call lookup. It then sets websiteCheckEnabled and
 * verifyCodeEnabled from those items. run uses the return of loadSettings for detail 22 and
 * verifyCodeEnabled for detail 23. isMmsVersionSupported decides which key and which path the
 * enable methods use.
 */
package app.scanner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.ArrayList;

import vivo.util.VLog;

/**
 * 消息安全扫描
 * <p/>
 *
 */
public final class MmsScanner extends BaseScanner {

    /**
     * One setting row: its key, its value (compared against the text "true") and the action value
     * logged with it.
     */
    final class SettingItem {
        String key;
        String value;
        String actionValue;
    }

    /**
     * Reset and reassigned on every isMmsVersionSupported call, so each call checks the installed
     * package again.
     */
    private static Boolean mmsVersionSupported = null;

    /**
     * This form does not load settings, because run calls loadSettings itself.
     */
    public MmsScanner(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Field initializers run before this body, so settingItems already exists when loadSettings
     * runs here. No handler is set, so run cannot post from an object built this way.
     */
    public MmsScanner(Context context) {
        this.context = context;
        loadSettings();
    }

    private ArrayList<SettingItem> settingItems = new ArrayList<>();
    /**
     * Both flags start true and stay true when nothing overrides them, for example when the
     * provider returns no rows.
     */
    private boolean websiteCheckEnabled = true;
    private boolean verifyCodeEnabled = true;


    /**
     * 加载消息安全的所需设置项
     * @return 是否打开安全拦截
     */
    private boolean loadSettings() {
        // Without READ_SMS the provider is not read and both checks count as enabled, so the scan
        // passes.
        if (context.checkSelfPermission(Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            websiteCheckEnabled = true;
            verifyCodeEnabled = true;
            return true;
        }
        if (!PaySafeUtils.isOverseas()) {
            // 通过短信的ContentProvider查询设置项
            Cursor cursor = null;
            try {
                // Each row is read as key, value and action from columns 0, 1 and 2.
                cursor = context.getContentResolver().query(
                        Uri.parse("content://mms-setting/key_action"), null, null, null, null);
                if (cursor != null) {
                    if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                        do {
                            String columnName = cursor.getString(0);
                            SafeCenterLog.logDebug("SafePay.Scanner","columnName = " + columnName);
                            // On a supported version the recognition row is skipped, so only a
                            // website-check row can set websiteCheckEnabled.
                            if (isMmsVersionSupported(context) && TextUtils.equals(columnName, "pref_key_sms_recognition")) {
                                continue;
                            }
                            SettingItem settingItem = new SettingItem();
                            settingItem.key = cursor.getString(0);
                            settingItem.value = cursor.getString(1);
                            settingItem.actionValue = cursor.getString(2);
                            settingItems.add(settingItem);
                            SafeCenterLog.logDebug("SafePay.Scanner","key_name = " + settingItem.key + ", result = " + settingItem.value + ", action_value = " + settingItem.actionValue);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                // Query errors are logged and any items read so far are kept. The finally block
                // closes the cursor either way.
                VLog.e("SafePay.Scanner","query is exception!" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // 通过短信的ContentProvider的call接口获取设置项
            boolean websiteCheckEnabled = getBooleanSetting(context, "pref_key_website_check");
            //get url info
            SettingItem urlItem = new SettingItem();
            // The local websiteCheckEnabled above shadows the field and only builds this item. The
            // field is set from the item by the loop below.
            urlItem.key = "pref_key_website_check";
            urlItem.value = websiteCheckEnabled ? "true" : "false";
            urlItem.actionValue = "com.vivo.mms.SMART_SETTINGS";
            settingItems.add(urlItem);
            SafeCenterLog.logDebug("SafePay.Scanner", "key_name = " + urlItem.key + ", result = " + urlItem.value + ", action_value = " + urlItem.actionValue);
        }
        // Later items overwrite earlier ones, and the website-check and recognition rows set the
        // same flag. With rows website_check=false then sms_recognition=true, the flag ends true.
        // Keys not listed are ignored.
        for (int i = 0; i < settingItems.size(); i++) {
            switch (settingItems.get(i).key) {
                case "pref_key_website_check":
                    websiteCheckEnabled = settingItems.get(i).value.equals("true");
                    break;
                case "pref_key_verify_code":
                    verifyCodeEnabled = settingItems.get(i).value.equals("true");
                    break;
                case "pref_key_sms_recognition":
                    websiteCheckEnabled = settingItems.get(i).value.equals("true");
                    break;
                default:
                    break;
            }
        }

        return websiteCheckEnabled;
    }

    /**
     * 从安全短信获取设置项是否打开
     * @param context 上下文
     * @param key 设置项key
     * @return 设置项的值，获取失败时返回false
     */
    private static boolean getBooleanSetting(Context context, String key) {
        // The provider call passes the key as its argument and the type in the extras. A null
        // bundle, an absent key or any exception yields false.
        boolean result = false;
        Bundle args = new Bundle();
        args.putString("type", "getBoolean");
        try {
            Uri uri = Uri.parse("content://mms-setting");
            Bundle callResult = context.getContentResolver().call(uri, "method_get_value",
                    key, args);
            if (callResult != null) {
                result = callResult.getBoolean(key, false);
            }
        } catch (Exception e) {
            SafeCenterLog.logDebug("SafePay.Scanner","getCheckBoxStatus error :" + e.getMessage());
        }
        return result;
    }


    /**
     * 获取短信的版本
     *
     * @param context 上下文
     * @return 是否支持当前版本的安全短信
     */
    public static boolean isMmsVersionSupported(Context context) {
        // The static value is cleared first and then set, so the answer reflects the package
        // installed at this moment.
        mmsVersionSupported = null;
        try {
            PackageInfo mmsPkgInfo = context.getPackageManager().getPackageInfo("com.android.mms", 0);
            // Version codes at or above 556005 count as supported. A missing package counts as
            // unsupported.
            if (mmsPkgInfo.versionCode >= 556005) {
                mmsVersionSupported = true;
            } else {
                mmsVersionSupported = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            mmsVersionSupported = false;
            VLog.e("SafePay.Scanner", "getMmsVersion Error : \n" +e.getMessage());
        }
        VLog.i("SafePay.Scanner",mmsVersionSupported + "");
        return mmsVersionSupported;
    }

    /**
     * 获取安全短信的拦截是否启用
     *
     * @return 安全短信是否启用
     */
    public boolean isSmsCheckEnabled() {
        boolean safeMessageEnabled;
        // Supported versions read pref_key_website_check, and older ones read
        // pref_key_sms_recognition.
        if (isMmsVersionSupported(context)) {
            safeMessageEnabled = getBooleanSetting(context, "pref_key_website_check");
        } else {
            safeMessageEnabled = getBooleanSetting(context, "pref_key_sms_recognition");
        }
        return safeMessageEnabled;
    }

    /**
     * Writes pref_key_verify_code as true through method_set_value, with the key carried in the
     * extras rather than the call argument. A failure is only logged.
     */
    public void enableVerifyCode() {
        Bundle params = new Bundle();
        params.putString("type", "putBoolean");
        params.putString("key", "pref_key_verify_code");
        params.putBoolean("value", true);
        try {
            context.getContentResolver().call(Uri.parse("content://mms-setting"),
                    "method_set_value", null, params);
        } catch (Exception e) {
            SafeCenterLog.logDebug("SafePay.Scanner", "setIdentifyMessage failed:" + e);
        }
    }

    /**
     * 打开短信设置界面，或直接开启安全短信
     */
    public void openMessageSettings() {
        // On a supported version the settings screen is opened instead of a value being written.
        // startActivity is not guarded, so a missing activity throws to the caller.
        if (isMmsVersionSupported(context)) {
            Intent intent = new Intent("com.android.mms.action.MESSAGE_SETTTING");
            intent.setPackage("com.android.mms");
            intent.putExtra("is_from_i_manager", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Bundle params = new Bundle();
            params.putString("type", "putBoolean");
            // Older versions write the value directly. Overseas builds set pref_key_website_check,
            // and others set pref_key_sms_recognition.
            params.putString("key", PaySafeUtils.isOverseas() ? "pref_key_website_check" : "pref_key_sms_recognition");
            params.putBoolean("value", true);
            try {
                context.getContentResolver().call(Uri.parse("content://mms-setting"), "method_set_value", null, params);
            } catch (Exception e) {
                SafeCenterLog.logDebug("SafePay.Scanner","setSafeMessage failed:" + e);
            }
        }
    }

    public void enableSmsProtection() {
        // Unlike openMessageSettings, the supported case writes pref_key_website_check directly.
        // The other branch is the same write as there.
        if (isMmsVersionSupported(context)) {
            Bundle params = new Bundle();
            params.putString("type", "putBoolean");
            params.putString("key", "pref_key_website_check");
            params.putBoolean("value", true);
            try {
                context.getContentResolver().call(Uri.parse("content://mms-setting"), "method_set_value", null, params);
            } catch (Exception e) {
                SafeCenterLog.logDebug("SafePay.Scanner","setSafeMessage failed:" + e);
            }
        } else {
            Bundle params = new Bundle();
            params.putString("type", "putBoolean");
            params.putString("key", PaySafeUtils.isOverseas() ? "pref_key_website_check" : "pref_key_sms_recognition");
            params.putBoolean("value", true);
            try {
                context.getContentResolver().call(Uri.parse("content://mms-setting"), "method_set_value", null, params);
            } catch (Exception e) {
                SafeCenterLog.logDebug("SafePay.Scanner","setSafeMessage failed:" + e);
            }
        }
    }

    /***
     *
     *  扫描消息安全启动方法
     *
     */
    @Override
    public void run() {
        ///////////////////////////////////////////////////////////////////////////////
        // 扫描消息安全
        /////////////////////////////////////////////////////////////////////////////
        try {
            // Settings are reloaded on every run. An exception keeps result at its earlier value,
            // which is 0 on a new object.
            result = loadSettings() ? 6 : 0;
        } catch (Exception e) {
            SafeCenterLog.logError("SafePay.Scanner",e);
            SafeCenterLog.logDebug("SafePay.Scanner", "sleep interrupted when doing MmsUrlScanner scan");
        }
        SafeCenterLog.logDebug("SafePay.Scanner","MmsScanner:" + Thread.currentThread().getName());
        /****扫描第一轮结束开始****/
        int rank;
        Message msg;
        PaymentResult paymentResult;
        // Detail 22 is posted on domestic builds, and on overseas builds where isFtRom45 holds.
        // Other overseas builds post nothing for it.
        if (!PaySafeUtils.isOverseas()||PaySafeUtils.isFtRom45()) {
            rank = 0;
            msg = handler.obtainMessage();
            if (result == 0) {
                rank = 2;
            }
            paymentResult = new PaymentResultBuilder().sort(3).detailID(
                    22).result(result).rank(rank).build();
            msg.what = 22;
            msg.obj = paymentResult;
            handler.sendMessage(msg);
            SafeCenterLog.logDebug("SafePay.Scanner","virus url scan finish,return result");
        }
        /****扫描第二轮结束开始****/
        if (!PaySafeUtils.isOverseas()) {
            // Detail 23 is posted on domestic builds only and reflects verifyCodeEnabled. That
            // flag stays true unless a pref_key_verify_code row says otherwise.
            rank = 0;
            msg = handler.obtainMessage();
            int identifyResult = verifyCodeEnabled ? 6 : 0;
            if (identifyResult == 0) {
                rank = 2;
            }
            paymentResult = new PaymentResultBuilder().sort(3).detailID(
                    23).result(identifyResult).rank(rank).build();
            msg.what = 23;
            msg.obj = paymentResult;
            handler.sendMessage(msg);
            SafeCenterLog.logDebug("SafePay.Scanner","identify code scan finish,return result");
        }
    }

}
