/*
 * Shows payment-risk warnings as overlay dialogs from a background service, one at a time, taking
 * entries from a sorted queue of RiskPopEntity items handed in through setRiskList. Work reaches
 * the handler in two ways: a package name from onStartCommand is forwarded to
 * PaySafeManager.checkPackage, and a show-next request makes showNextRisk pop the queue head and
 * build the Wi-Fi, virus, sign-risk or USB-debugging dialog for its risk code. The virus dialogs'
 * dismiss listeners call showNextRisk again. An empty queue lets the service stop itself if the
 * manager agrees. Once a show listener registers it, a shared receiver hides dialogs during
 * ringing calls and alarms and dismisses them on home or recents.
 */
package com.vivo.safecenter.paysafe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torviria.widget.dialog.k_2;
import com.vivo.safecenter.R;
import com.vivo.safecenter.isolation.ShowIsolationDialogActivity;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.FontUtils;
import com.vivo.safecenter.utils.MainThreadExecutorHolder;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.RunnableClickableSpan;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.VivoVirusEntity;

import app.device.helper.DeviceUtils;
import dialog.VigourAlertDialog;
import app.isolation.IsolationUtils;
import app.ui.DetachAwareClickListener;
import app.ui.LocaleUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import vivo.util.VLog;

public class PaySafeUIService extends Service implements PaySafeCallback {
    boolean dialogPending;
    /**
     * Set when the single-risk continue path in showVirusRiskDialog3 launches the isolation
     * activity. While it is true, that dialog's dismiss listener waits for the isolation broadcast
     * instead of advancing the queue, and isolationReceiver clears it.
     */
    private boolean isIsolating = false;
    /**
     * Set to true when a virus dialog hands off to the uninstall prompt, and to false when it
     * opens the multi-risk scan screen. The dismiss listeners of showVirusRiskDialog1 and
     * showVirusRiskDialog3 skip showNextRisk while it is true; showVirusRiskDialog2 neither sets
     * nor reads it.
     */
    boolean jumpToUninstallDialog = false;
    /**
     * Shared parser for the virus JSON carried by queue entries; the detail-link runnables build
     * their own instance instead.
     */
    private final Gson gson = new Gson();
    /**
     * Installed on every risk dialog built in showNextRisk and the virus dialog methods, so Back
     * on any one of them closes all four tracked risk dialogs at once.
     */
    private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Each showing dialog is dismissed through the helper that also drops the phone-state
            // receiver (and, for USB, the USB receiver), then its field is cleared so later null
            // checks treat it as gone. Returning true consumes the key so the dialog's own Back
            // handling does not also run.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                VLog.i("PaySafeUiService", "dismiss payment risk dialog ");
                if (PaySafeUIService.this.signRiskDialog != null && PaySafeUIService.this.signRiskDialog.isShowing()) {
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.signRiskDialog);
                    PaySafeUIService.this.signRiskDialog = null;
                }
                if (PaySafeUIService.this.wifiRiskDialog != null && PaySafeUIService.this.wifiRiskDialog.isShowing()) {
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.wifiRiskDialog);
                    PaySafeUIService.this.wifiRiskDialog = null;
                }
                if (PaySafeUIService.this.virusDialog != null && PaySafeUIService.this.virusDialog.isShowing()) {
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                    PaySafeUIService.this.virusDialog = null;
                }
                if (PaySafeUIService.this.usbDebugDialog != null && PaySafeUIService.this.usbDebugDialog.isShowing()) {
                    PaySafeUIService.dismissUsbDebugDialog(PaySafeUIService.this, PaySafeUIService.this.usbDebugDialog);
                    PaySafeUIService.this.usbDebugDialog = null;
                }
                return true;
            } else if (keyCode != KeyEvent.KEYCODE_HOME) {
                return false;
            } else {
                return true;
            }
        }
    };
    /**
     * Dialog fields stay non-null while a dialog is only hidden, which is what lets the
     * phone-state receiver show it again later.
     */
    Dialog signRiskDialog;
    /**
     * One-shot receiver for the isolation-finished broadcast. registerIsolationReceiver registers
     * it after the isolation activity is launched; it then resumes the queue and clears
     * isIsolating.
     */
    private final BroadcastReceiver isolationReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                VLog.i("PaySafeUiService", "onReceive action: " + intent.getAction());
                PaySafeUIService.showNextRisk(PaySafeUIService.this);
                PaySafeUIService.this.isIsolating = false;
            }
            // Unregisters on every delivery, including one with a null intent, so a later
            // isolation needs a fresh registerIsolationReceiver call.
            PaySafeUIService.this.unregisterReceiver(this);
        }
    };
    /**
     * Caller-supplied list used as a first-in-first-out queue of pending risks: setRiskList sorts
     * it in place, and showNextRisk removes its head each time it runs.
     */
    private List<RiskPopEntity> mPendingRiskQueue;
    /**
     * Tracked apart from the four risk dialogs, so the Back key handler and dismissAllDialogs
     * never touch it; showUninstallDialog closes any showing instance before building a new one.
     */
    private Dialog mUninstallAppDialog;
    /**
     * Registered while a risk dialog is up and unregistered by the dismiss helpers. It pauses
     * dialogs for calls and alarms, and closes them when the user leaves through home, recents or
     * the gesture-start action.
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The call-state check runs for every broadcast this receiver gets, not only
            // phone-state ones. So an idle state re-shows every held dialog before the
            // action-specific branches below run.
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (tm != null) {
                switch (tm.getCallState()) {
                    // 0 is TelephonyManager.CALL_STATE_IDLE: show() redisplays dialogs that were
                    // hidden, without rebuilding them.
                    case 0:
                        VLog.i("PaySafeUiService", "onReceive CALL_STATE_IDLE: ");
                        if (PaySafeUIService.this.signRiskDialog != null) {
                            PaySafeUIService.this.signRiskDialog.show();
                        }
                        if (PaySafeUIService.this.wifiRiskDialog != null) {
                            PaySafeUIService.this.wifiRiskDialog.show();
                        }
                        if (PaySafeUIService.this.virusDialog != null) {
                            PaySafeUIService.this.virusDialog.show();
                        }
                        if (PaySafeUIService.this.usbDebugDialog != null) {
                            PaySafeUIService.this.usbDebugDialog.show();
                        }
                        break;
                    // 1 is CALL_STATE_RINGING. hide() rather than dismiss() keeps each Dialog and
                    // its listeners alive and fires no dismiss listener, so the queue is not
                    // advanced and the same dialog can return when the call state goes back to
                    // idle.
                    case 1:
                        VLog.i("PaySafeUiService", "onReceive CALL_STATE_RINGING: ");
                        if (PaySafeUIService.this.signRiskDialog != null) {
                            PaySafeUIService.this.signRiskDialog.hide();
                        }
                        if (PaySafeUIService.this.wifiRiskDialog != null) {
                            PaySafeUIService.this.wifiRiskDialog.hide();
                        }
                        if (PaySafeUIService.this.virusDialog != null) {
                            PaySafeUIService.this.virusDialog.hide();
                        }
                        if (PaySafeUIService.this.usbDebugDialog != null) {
                            PaySafeUIService.this.usbDebugDialog.hide();
                        }
                        break;
                    // Any other state, such as an off-hook call, leaves the dialogs as they are.
                    default:
                        break;
                }
            }
            // The branches below are independent if statements; one broadcast can match at most
            // one of the action strings, but every check is still evaluated.
            String action = intent.getAction();
            VLog.i("PaySafeUiService", "onReceive action: " + action);
            // The gesture-start action dismisses rather than hides, so dismiss listeners run; for
            // virus dialogs, those listeners then move on to the next queued risk.
            if ("com.vivo.upslide.intent.action.GESTURE_START".equals(action)) {
                SafeCenterLog.logDebug("PaySafeUiService", "ACTION_HOME_GESTURE_STATE");
                PaySafeUIService.dismissAllDialogs(PaySafeUIService.this);
            }
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                SafeCenterLog.logDebug("PaySafeUiService", "ACTION_HOME_CLICK_STATE");
                try {
                    String reason = intent.getStringExtra("reason");
                    SafeCenterLog.logDebug("PaySafeUiService", "onReceive >> action = android.intent.action.CLOSE_SYSTEM_DIALOGS ,reson = " + reason);
                    // Only the home-key and recents reasons dismiss. Other reasons for closing
                    // system dialogs leave the risk dialogs on screen.
                    if (TextUtils.equals(reason, "homekey") || TextUtils.equals(reason, "recentapps")) {
                        PaySafeUIService.dismissAllDialogs(PaySafeUIService.this);
                    }
                } catch (Exception e) {
                    VLog.e("PaySafeUiService", e.getMessage());
                }
            }
            // Alarm start hides the dialogs the same way a ringing call does, and the matching end
            // action below shows them again.
            if ("com.cn.google.AlertClock.ALARM_ALERT_begin".equals(action)) {
                if (PaySafeUIService.this.usbDebugDialog != null) {
                    PaySafeUIService.this.usbDebugDialog.hide();
                }
                if (PaySafeUIService.this.signRiskDialog != null) {
                    PaySafeUIService.this.signRiskDialog.hide();
                }
                if (PaySafeUIService.this.wifiRiskDialog != null) {
                    PaySafeUIService.this.wifiRiskDialog.hide();
                }
                if (PaySafeUIService.this.virusDialog != null) {
                    PaySafeUIService.this.virusDialog.hide();
                }
            }
            if ("com.cn.google.AlertClock.ALARM_ALERT_end".equals(action)) {
                if (PaySafeUIService.this.usbDebugDialog != null) {
                    PaySafeUIService.this.usbDebugDialog.show();
                }
                if (PaySafeUIService.this.signRiskDialog != null) {
                    PaySafeUIService.this.signRiskDialog.show();
                }
                if (PaySafeUIService.this.wifiRiskDialog != null) {
                    PaySafeUIService.this.wifiRiskDialog.show();
                }
                if (PaySafeUIService.this.virusDialog != null) {
                    PaySafeUIService.this.virusDialog.show();
                }
            }
        }
    };
    Dialog usbDebugDialog;
    /**
     * Attached to the sign-risk and virus dialogs, so the phone-state receiver is registered only
     * once such a dialog is actually on screen.
     */
    private final DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {

        @Override
        public final void onShow(DialogInterface dialog) {
            PaySafeUIService.registerPhoneStateListener(PaySafeUIService.this);
        }
    };
    /**
     * Gson needs a reflected generic type to deserialize into List<VivoVirusEntity>; the token
     * subclass captures it once for all parses.
     */
    private final Type mListType = new VirusListTypeToken().getType();
    /**
     * Used as the registered flag for the USB state receiver. The register, unregister and
     * dismissAllDialogs paths check it to avoid a double registration or a double removal.
     */
    private UsbStateReceiver mUsbStateReceiver;
    private Dialog virusDialog;
    Dialog wifiRiskDialog;
    /**
     * Created during service construction, so it runs messages on that thread's looper. Message
     * what 1 carries a package name to check, and what 2 asks for the next queued risk.
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Package names queued by onStartCommand are checked here, on the handler's
                    // thread.
                    PaySafeManager.getInstance().checkPackage((String) msg.obj);
                    break;
                case 2:
                    PaySafeUIService.showNextRisk(PaySafeUIService.this);
                    break;
            }
            // Returning false lets Handler.handleMessage also run after the callback; it has no
            // override here, so nothing more happens.
            return false;
        }
    });

    /**
     * Pops one entry and shows at most one dialog for it. Paths that show nothing return without
     * touching the handler, so the queue moves on only when something calls this method again,
     * such as a dialog's dismiss listener. A null or empty queue ends in a stop request instead.
     */
    static void showNextRisk(PaySafeUIService service) {
        if (service.mPendingRiskQueue != null && !service.mPendingRiskQueue.isEmpty()) {
            // setRiskList sorted the queue, so index 0 is the entry that sorts first under
            // RiskPopEntity's natural ordering. It is removed before any dialog is built, so a
            // failure below still consumes it.
            RiskPopEntity entity = service.mPendingRiskQueue.get(0);
            service.mPendingRiskQueue.remove(entity);
            // 998 carries virus JSON, 999 a package name for the sign-risk dialog, and 1000 opens
            // the USB-debugging dialog; unknown codes are consumed without showing anything.
            switch (entity.getRisk()) {
                case 997:
                    // Wi-Fi risk: shown after the switch
                    break;
                case 998:
                    try {
                        // Parsed with the shared type token. A null result or an empty list shows
                        // nothing and returns.
                        List<VivoVirusEntity> virusRisk = service.gson.fromJson(entity.getVirusJson(), service.mListType);
                        if (virusRisk != null) {
                            if (virusRisk.size() > 0) {
                                // Chooses among the three virus dialogs. When both isolation
                                // checks pass, showVirusRiskDialog3 is used; otherwise the version
                                // code of the queried package and the once-a-day record decide
                                // between the first and second dialogs.
                                if (!IsolationUtils.isIsolationBoxSupported() || !IsolationUtils.isIsolationSupported(service)) {
                                    int foldStatus = PaySafeCommonUtils.foldStatus;
                                    int versionCode;
                                    try {
                                        versionCode = service.getPackageManager().getPackageInfo("com.iqoo.secure", 0).versionCode;
                                    } catch (PackageManager.NameNotFoundException e2) {
                                        VLog.e("PaySafe-CommonUtils", "getVersionCode " + e2.getMessage());
                                        versionCode = -1;
                                    }
                                    // A missing package leaves versionCode at -1, so
                                    // supportIsolation is false and the first dialog is used;
                                    // 722000 or above passes.
                                    boolean supportIsolation = versionCode >= 722000;
                                    // Worked trace with a passing version and
                                    // hasAppIsolationVersion true: the first virus risk of a day
                                    // finds no stored date matching today, so isNotShownToday is
                                    // true, and dialog 1 appears and stores today's date. A later
                                    // virus risk on the same day gets false and shows dialog 2.
                                    if (!supportIsolation || service.isNotShownToday() || !PaySafeCommonUtils.hasAppIsolationVersion()) {
                                        service.showVirusRiskDialog1(virusRisk);
                                    } else {
                                        service.showVirusRiskDialog2(virusRisk);
                                    }
                                } else {
                                    service.showVirusRiskDialog3(virusRisk);
                                }
                            }
                        }
                        return;
                    } catch (Exception e) {
                        VLog.e("PaySafeUiService", "show virus risk error ", e);
                    }
                    // a virus entry that fails to parse falls through to the Wi-Fi dialog
                    break;
                case 999:
                    String pkgName = entity.getPkgName();
                    VLog.i("PaySafeUiService", "showSignRiskDialog  pkgName = " + pkgName);
                    String appName = null;
                    // A sign-risk dialog already on screen is replaced rather than stacked. Its
                    // field is cleared and the phone-state receiver dropped here, because the new
                    // dialog's show listener registers it again.
                    if (service.signRiskDialog != null && service.signRiskDialog.isShowing()) {
                        service.signRiskDialog.dismiss();
                        if (service.signRiskDialog != null) {
                            service.signRiskDialog = null;
                            service.unRegisterPhoneStateListener();
                        }
                    }
                    int foldStatus = PaySafeCommonUtils.foldStatus;
                    PackageManager pm = service.getPackageManager();
                    try {
                        // If the lookup throws, for example for a package that is not installed,
                        // appName stays null when the description string is formatted.
                        appName = pm.getApplicationLabel(pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)).toString();
                    } catch (Exception e2) {
                        SafeCenterLog.logError("PaySafe-CommonUtils", e2);
                    }
                    k_2 builder = new k_2(service, -2);
                    // The drawable call is skipped only on a folded flip device; the same
                    // condition recurs in every dialog built in this class.
                    if (!PaySafeCommonUtils.isVivoFlipDevice() || !PaySafeCommonUtils.isFolded()) {
                        builder.v(R.drawable.ic_qianjing_icon);
                    }
                    builder.E(R.string.paysafe_alert_title);
                    builder.x(service.getString(R.string.sign_alert_description, appName));
                    builder.B(service.keyListener);
                    builder.C(R.string.sign_manager_space, new UninstallClickListener(service, pkgName));
                    builder.y(R.string.sign_manager_ignore, new PaySafeIgnoreClickListener(service, pkgName));
                    service.signRiskDialog = builder.a();
                    // Outside taps do not close the dialog, so it ends only through its buttons,
                    // the Back key or the broadcast-driven dismissals.
                    service.signRiskDialog.setCanceledOnTouchOutside(false);
                    Window window = service.signRiskDialog.getWindow();
                    if (window != null) {
                        // A dialog started from a Service has no activity window token, so it is
                        // given the application-overlay window type; every dialog in this class
                        // gets the same type.
                        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }
                    service.signRiskDialog.setOnShowListener(service.showListener);
                    service.signRiskDialog.setOnDismissListener(new SignDialogDismissListener(service));
                    service.signRiskDialog.show();
                    return;
                case 1000:
                    VLog.i("PaySafeUiService", "showUsbDebugRiskDialog：");
                    // The USB dialog is built once and reused; a later 1000 entry just shows the
                    // existing instance again.
                    if (service.usbDebugDialog == null) {
                        k_2 builder2 = new k_2(service, -2);
                        if (!PaySafeCommonUtils.isVivoFlipDevice() || !PaySafeCommonUtils.isFolded()) {
                            builder2.v(R.drawable.ic_qianjing_icon);
                        }
                        builder2.E(R.string.paysafe_alert_title);
                        builder2.B(service.keyListener);
                        // Tablets get a different message resource; the buttons are the same.
                        boolean isTablet = DeviceUtils.isTabletDevice();
                        int usbDesResId = R.string.pay_risk_usb_debug_alert_msg;
                        if (isTablet) {
                            usbDesResId = R.string.usb_debug_alert_msg_pad;
                        }
                        builder2.x(service.getString(usbDesResId));
                        builder2.C(R.string.usb_debug_stop, new PaySafeIsolateClickListener(service));
                        builder2.y(R.string.usb_debug_ignore, new PaySafeCancelClickListener(service));
                        service.usbDebugDialog = builder2.a();
                        service.usbDebugDialog.setCanceledOnTouchOutside(false);
                        Window usbWindow = service.usbDebugDialog.getWindow();
                        if (usbWindow != null) {
                            usbWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        }
                        service.usbDebugDialog.setOnShowListener(new PaySafeShowStatListener(service));
                        service.usbDebugDialog.setOnDismissListener(new PaySafeDismissCleanListener(service));
                    }
                    service.usbDebugDialog.show();
                    return;
                default:
                    return;
            }
            // Reached for 997, and for a virus entry whose parse threw.
            String ssid = entity.getSsid();
            VLog.i("PaySafeUiService", "showWifiRiskDialog:  SSID = " + ssid);
            // If a Wi-Fi dialog already exists, this entry is dropped without any dialog.
            if (service.wifiRiskDialog == null) {
                int len = ssid == null ? 0 : ssid.length();
                // Strips the surrounding quotes an SSID can carry: the word Cafe wrapped in double
                // quotes (length 6) becomes the four-character Cafe. A string of just two quote
                // characters fails len > 2 and is kept as it is.
                if (ssid != null && len > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, len - 1);
                }
                k_2 builder3 = new k_2(service, -2);
                if (!PaySafeCommonUtils.isVivoFlipDevice() || !PaySafeCommonUtils.isFolded()) {
                    builder3.v(R.drawable.ic_qianjing_icon);
                }
                builder3.E(R.string.paysafe_alert_title);
                builder3.x(service.getString(R.string.pay_risk_detect_wlan_alert_msg, ssid));
                builder3.B(service.keyListener);
                builder3.C(R.string.torrilix_manager_space, new PaySafeConfirmClickListener(service));
                builder3.y(R.string.torrilix_manager_ignore, new IgnoreClickListener(service));
                service.wifiRiskDialog = builder3.a();
                service.wifiRiskDialog.setCanceledOnTouchOutside(false);
                Window windowWifi = service.wifiRiskDialog.getWindow();
                if (windowWifi != null) {
                    windowWifi.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
                service.wifiRiskDialog.setOnShowListener(new PaySafeShowListener(service));
                service.wifiRiskDialog.setOnDismissListener(new PaySafeDismissListener(service));
                service.wifiRiskDialog.show();
            }
        } else if (PaySafeManager.getInstance().canStopService()) {
            service.stopSelf();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        PaySafeManager.getInstance().attachService(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VLog.i("PaySafeUiService", "onDestroy");
        unRegisterPhoneStateListener();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That is the usual case once the isolation receiver has already removed
            // itself.
            unregisterReceiver(this.isolationReceiver);
        } catch (IllegalArgumentException e) {
            SafeCenterLog.logDebug("PaySafeUiService", e.toString());
        }
        PaySafeManager.getInstance().detachService();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a restarted sticky service can receive, throws here and is only
        // logged.
        try {
            String pakName = intent.getStringExtra("pkgName");
            VLog.i("PaySafeUiService", "onStartCommand: pkgName = " + pakName);
            if (!TextUtils.isEmpty(pakName)) {
                this.mHandler.sendMessage(this.mHandler.obtainMessage(1, pakName));
            }
        } catch (Exception e) {
            VLog.i("PaySafeUiService", "onStartCommand: error = ", e);
        }
        // The base implementation's return value sets the restart policy.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint({"SecDev_Quality_03_1"})
    final void unRegisterPhoneStateListener() {
        BroadcastReceiver broadcastReceiver = this.phoneStateReceiver;
        try {
            unregisterReceiver(broadcastReceiver);
            VLog.i("PaySafeUiService", "unRegisterPhoneStateListener mBroadcastReceiver: " + broadcastReceiver);
        } catch (Exception e) {
            SafeCenterLog.logDebug("PaySafeUiService", e.toString());
        }
    }

    /** Clears the Wi-Fi risk dialog field once that dialog is closed. */
    static void resetDialogState(PaySafeUIService service) {
        service.wifiRiskDialog = null;
    }

    /** Clears the USB debugging dialog field once that dialog is closed. */
    static void resetRiskState(PaySafeUIService service) {
        service.usbDebugDialog = null;
    }

    /** Clears the signature risk dialog field once that dialog is closed. */
    static void resetIgnoreState(PaySafeUIService service) {
        service.signRiskDialog = null;
    }

    /**
     * Called from dialog show listeners. One receiver instance serves phone state, alarm start and
     * end, the gesture-start action and close-system-dialogs broadcasts.
     */
    static void registerPhoneStateListener(PaySafeUIService service) {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        intentFilter.addAction("com.cn.google.AlertClock.ALARM_ALERT_begin");
        intentFilter.addAction("com.cn.google.AlertClock.ALARM_ALERT_end");
        intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_START");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        BroadcastReceiver broadcastReceiver = service.phoneStateReceiver;
        service.registerReceiver(broadcastReceiver, intentFilter);
        VLog.i("PaySafeUiService", "registerPhoneStateListener mBroadcastReceiver: " + broadcastReceiver);
    }

    /**
     * Null-tolerant dismiss helper; callers clear the dialog field themselves afterwards.
     */
    static void dismissDialog(PaySafeUIService service, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
            service.unRegisterPhoneStateListener();
        }
    }

    /**
     * Returns true unless the preferences date written by showVirusRiskDialog1 equals today's
     * date. Both sides use the same yyyy-MM-dd format, so the comparison is a plain string match.
     */
    private boolean isNotShownToday() {
        SharedPreferences dialogPreference = getSharedPreferences("LastShowTime", Context.MODE_PRIVATE);
        String lastTime = dialogPreference.getString("ShowTime", "");
        // Formatted in the default time zone, so the day rolls over at local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (lastTime.equals(today)) {
            String message = "lasttime:" + lastTime;
            boolean debugBuild = SafeCenterLog.debugBuild;
            VLog.e("PaySafeUiService", message);
            return false;
        }
        String message = "lasttime:" + lastTime + " today:" + today;
        boolean debugBuild = SafeCenterLog.debugBuild;
        VLog.e("PaySafeUiService", message);
        return true;
    }

    /**
     * Dismisses the USB dialog once a broadcast reports that USB debugging is no longer connected;
     * a broadcast that still reports a connection leaves it up.
     */
    private final class UsbStateReceiver extends BroadcastReceiver {
        UsbStateReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            VLog.d("PaySafeUiService", "UsbStateReceiver >> onReceive");
            if (!PaySafeCommonUtils.isUsbDebugConnected(intent) && PaySafeUIService.this.usbDebugDialog != null) {
                PaySafeUIService.dismissUsbDebugDialog(PaySafeUIService.this, PaySafeUIService.this.usbDebugDialog);
            }
        }
    }

    /**
     * Registers at most one UsbStateReceiver; a second call while one is registered does nothing.
     */
    static void registerUsbReceiver(PaySafeUIService service) {
        if (service.mUsbStateReceiver == null) {
            service.mUsbStateReceiver = service.new UsbStateReceiver();
            IntentFilter usbStateFilter = new IntentFilter(PaySafeCommonUtils.usbStateAction);
            service.registerReceiver(service.mUsbStateReceiver, usbStateFilter);
        }
    }

    /**
     * No-op when nothing is registered. Clearing the field lets registerUsbReceiver register again
     * later.
     */
    static void unregisterUsbReceiver(PaySafeUIService service) {
        if (service.mUsbStateReceiver != null) {
            service.unregisterReceiver(service.mUsbStateReceiver);
            service.mUsbStateReceiver = null;
        }
    }

    /**
     * Like dismissDialog, but also releases the USB state receiver, whose only action is
     * dismissing this dialog.
     */
    static void dismissUsbDebugDialog(PaySafeUIService service, Dialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
            service.unRegisterPhoneStateListener();
            unregisterUsbReceiver(service);
        }
    }

    /**
     * Prompts before uninstalling a flagged package. Every caller in this class passes the same
     * instance for service and target; service is only forwarded, with the package name, to the
     * dismiss listener.
     */
    static void showUninstallDialog(PaySafeUIService service, PaySafeUIService target, String packageName) {
        // Any uninstall prompt already showing is closed first, so only one exists at a time.
        if (target.mUninstallAppDialog != null && target.mUninstallAppDialog.isShowing()) {
            target.mUninstallAppDialog.dismiss();
        }
        // The wrapped listeners are created before the dialog and bound to it below, once the
        // dialog instance exists.
        DetachAwareClickListener yesListener = DetachAwareClickListener.wrap(new EnableProtectClickListener(target));
        DetachAwareClickListener noListener = DetachAwareClickListener.wrap(new DisableProtectClickListener(target));
        VigourAlertDialog builder = new VigourAlertDialog(target, -3);
        builder.l();
        builder.f(R.string.app_forbidden_notification_uninstall_dialog_content);
        builder.k(yesListener);
        builder.h(noListener);
        target.mUninstallAppDialog = builder.a();
        Window window = target.mUninstallAppDialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        target.mUninstallAppDialog.setCanceledOnTouchOutside(false);
        target.mUninstallAppDialog.show();
        // Attached after show() but within the same call, so it is in place before any button
        // press can be handled.
        target.mUninstallAppDialog.setOnDismissListener(new UninstallOnDismissListener(service, target, packageName));
        yesListener.bindToDialog(target.mUninstallAppDialog);
        noListener.bindToDialog(target.mUninstallAppDialog);
    }

    /**
     * Used when the user leaves with home, recents or the gesture-start action. Every tracked risk
     * dialog that is showing is dismissed and the phone-state receiver released, and for USB the
     * state receiver too. Hidden dialogs are not showing, so they are left alone, and no field is
     * cleared here.
     */
    static void dismissAllDialogs(PaySafeUIService service) {
        if (service.usbDebugDialog != null && service.usbDebugDialog.isShowing() && service.usbDebugDialog != null) {
            service.usbDebugDialog.dismiss();
            service.unRegisterPhoneStateListener();
            if (service.mUsbStateReceiver != null) {
                service.unregisterReceiver(service.mUsbStateReceiver);
                service.mUsbStateReceiver = null;
            }
        }
        if (service.signRiskDialog != null && service.signRiskDialog.isShowing() && service.signRiskDialog != null) {
            service.signRiskDialog.dismiss();
            service.unRegisterPhoneStateListener();
        }
        if (service.virusDialog != null && service.virusDialog.isShowing() && service.virusDialog != null) {
            service.virusDialog.dismiss();
            service.unRegisterPhoneStateListener();
        }
        if (service.wifiRiskDialog != null && service.wifiRiskDialog.isShowing() && service.wifiRiskDialog != null) {
            service.wifiRiskDialog.dismiss();
            service.unRegisterPhoneStateListener();
        }
    }

    /**
     * Entry point for a new batch. The passed list itself becomes the queue, so sorting and later
     * removals change the caller's list. A null list is stored, and then the sort throws.
     */
    public final void setRiskList(ArrayList<RiskPopEntity> list) {
        this.mPendingRiskQueue = list;
        Collections.sort(list);
        // Showing is deferred to the handler, which calls showNextRisk for the new head.
        this.mHandler.sendMessage(this.mHandler.obtainMessage(2));
    }

    @SuppressLint({"InflateParams"})
    public final void showVirusRiskDialog1(final List<VivoVirusEntity> virusRisk) {
        VLog.i("PaySafeUiService", "showVirusRiskDialog1");
        if (this.virusDialog == null) {
            k_2 builder = new k_2(this, -2);
            String cancel;
            String action;
            // Two or more risks get a count message and scan-or-ignore labels. Exactly one risk
            // gets a custom view naming the app with a tappable details link, plus uninstall and
            // continue labels.
            if (virusRisk.size() > 1) {
                builder.x(getString(R.string.pay_risk_detect_virus_alert_msg_multi_risks, Integer.valueOf(virusRisk.size())));
                cancel = getString(R.string.view_detail);
                action = getString(R.string.virus_manager_ignore_new);
            } else {
                View view = LayoutInflater.from(this).inflate(R.layout.paysafe_virus_message, null);
                TextView textView = (TextView) view.findViewById(R.id.content_title);
                // The link opens the external virus-details screen with the entity serialized to
                // JSON, then closes this dialog. If the activity cannot be started, the exception
                // is logged and the dialog stays up.
                PaySafeCommonUtils.setClickableSpan(textView, getString(R.string.pay_risk_detect_virus_alert_msg_one_risk, virusRisk.get(0).softName), getString(R.string.view_details), new RunnableClickableSpan(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            Intent intent = new Intent();
                            intent.setPackage("com.iqoo.secure");
                            intent.setAction("com.iqoo.secure.action.SECURITY_VIRUS_DETAILS");
                            intent.putExtra("payment_scene_virus", gson.toJson(virusRisk.get(0)));
                            // NEW_TASK is required to start an activity from a Service context;
                            // CLEAR_TASK then clears any existing task of that activity first.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PaySafeUIService.this.startActivity(intent);
                            PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                            PaySafeUIService.this.virusDialog = null;
                        } catch (Exception e) {
                            VLog.d("PaySafeUiService", "showVirusRiskDialog1 start virus details error: " + e.getMessage());
                        }
                    }
                }));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                // On a folded flip device, the message gets tighter padding and a pixel text size
                // from resources, overriding the 14sp set just above.
                if (PaySafeCommonUtils.isVivoFlipDevice() && PaySafeCommonUtils.isFolded()) {
                    textView.setPadding(LocaleUtils.dpToPx(this, 19.0f), 0, LocaleUtils.dpToPx(this, 14.0f), LocaleUtils.dpToPx(this, 14.0f));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.paysafe_dialog_text_size_folded));
                }
                builder.G(view);
                cancel = getString(R.string.sign_manager_space);
                action = getString(R.string.continued_use);
            }
            // Stores today's date so that isNotShownToday returns false for the rest of the day.
            // The date is recorded when the dialog is built, before the user acts on it.
            MainThreadExecutorHolder.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    SharedPreferences.Editor localEditor = PaySafeUIService.this.getSharedPreferences("LastShowTime", Context.MODE_PRIVATE).edit();
                    String showTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    localEditor.putString("ShowTime", showTime);
                    localEditor.apply();
                }
            });
            if (!PaySafeCommonUtils.isVivoFlipDevice() || !PaySafeCommonUtils.isFolded()) {
                builder.v(R.drawable.ic_qianjing_icon);
            }
            builder.E(R.string.paysafe_alert_title);
            builder.B(this.keyListener);
            // With several risks, clears the uninstall flag and opens the external scan screen
            // with the justShowVirus extra. With one risk, sets the flag so the dismiss listener
            // does not advance the queue, then opens the uninstall prompt for that package. Both
            // paths report the choice.
            builder.D(cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String result;
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                    PaySafeUIService.this.virusDialog = null;
                    if (virusRisk != null && virusRisk.size() > 1) {
                        PaySafeUIService.this.jumpToUninstallDialog = false;
                        Intent intent = new Intent();
                        intent.setPackage("com.iqoo.secure");
                        intent.setAction("com.iqoo.secure.action.SECURITY_CHECK");
                        intent.putExtra("justShowVirus", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PaySafeUIService.this.startActivity(intent);
                        result = "risk";
                    } else {
                        PaySafeUIService.this.jumpToUninstallDialog = true;
                        PaySafeUIService.showUninstallDialog(PaySafeUIService.this, PaySafeUIService.this, virusRisk.get(0).packageName);
                        result = "uninstall";
                    }
                    // The third argument distinguishes this button ("1") from the other button
                    // ("2") in the background-threat report.
                    DataReportUtils.reportThreatBackground("1", "", "1");
                    DataReportUtils.reportRiskAppsClick(result, virusRisk);
                }
            });
            // Closes the dialog without acting on the risk. The report records continue_use for a
            // single risk and ignore_risk for several.
            builder.z(action, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String userOperate;
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                    PaySafeUIService.this.virusDialog = null;
                    if (virusRisk == null || virusRisk.size() <= 1) {
                        userOperate = "continue_use";
                    } else {
                        userOperate = "ignore_risk";
                    }
                    DataReportUtils.reportThreatBackground("1", "", "2");
                    DataReportUtils.reportRiskAppsClick(userOperate, virusRisk);
                    SafeCenterLog.logDebug("PaySafeUiService", "Ignore VR");
                }
            });
            this.virusDialog = builder.a();
            this.virusDialog.setCanceledOnTouchOutside(false);
            Window window = this.virusDialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            this.virusDialog.setOnShowListener(this.showListener);
            // Runs for every dismissal, whether by button, Back, link or broadcast. It drops the
            // phone-state receiver, clears the field, and advances the queue unless the uninstall
            // prompt took over.
            this.virusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    PaySafeUIService.this.unRegisterPhoneStateListener();
                    PaySafeUIService.this.virusDialog = null;
                    if (!PaySafeUIService.this.jumpToUninstallDialog) {
                        PaySafeUIService.showNextRisk(PaySafeUIService.this);
                    }
                }
            });
            this.virusDialog.show();
        }
    }

    @SuppressLint({"InflateParams"})
    public final void showVirusRiskDialog2(final List<VivoVirusEntity> virusRisk) {
        VLog.i("PaySafeUiService", "showVirusRiskDialog2");
        if (this.virusDialog == null) {
            k_2 builder = new k_2(this, -2);
            View view = LayoutInflater.from(this).inflate(R.layout.paysafe_virus_count, null);
            TextView virusNumView = (TextView) view.findViewById(R.id.virus_count);
            // Folded flip devices cap the font size of both text views and skip the drawable call;
            // other devices make the drawable call instead.
            if (PaySafeCommonUtils.isVivoFlipDevice() && PaySafeCommonUtils.isFolded()) {
                TextView contentView = (TextView) view.findViewById(R.id.virus_content);
                ArrayList<TextView> textViews = new ArrayList<>();
                textViews.add(virusNumView);
                textViews.add(contentView);
                FontUtils.limitFontSize(this, textViews);
            } else {
                builder.v(R.drawable.ic_qianjing_icon);
            }
            // The quantity string picks the plural form for the count. In English, a count of 1
            // uses the one form and 3 the other form, each with the number inserted.
            String message = getResources().getQuantityString(R.plurals.paysafe_virus_app_count, virusRisk.size(), Integer.valueOf(virusRisk.size()));
            virusNumView.setText(message);
            builder.E(R.string.paysafe_alert_title);
            builder.G(view);
            builder.B(this.keyListener);
            // The button label also follows the count: one form for a single app, another for
            // several. Its handler passes the whole list to scheduleServiceTask and reports
            // button_name 2.
            builder.D(getString(virusRisk.size() > 1 ? R.string.virus_isolation_manager_space_other : R.string.virus_isolation_manager_space_one), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                    PaySafeUIService.this.virusDialog = null;
                    PaySafeCommonUtils.scheduleServiceTask(PaySafeUIService.this, virusRisk);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("button_name", "2");
                    DataReportUtils.reportEvent("164|002|01|025", params);
                }
            });
            // Ignore only closes the dialog and reports button_name 1; both buttons report under
            // the same event id.
            builder.z(getString(R.string.virus_isolation_manager_ignore), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                    PaySafeUIService.this.virusDialog = null;
                    SafeCenterLog.logDebug("PaySafeUiService", "virusIsoDialog cancel");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("button_name", "1");
                    DataReportUtils.reportEvent("164|002|01|025", params);
                }
            });
            this.virusDialog = builder.a();
            this.virusDialog.setCanceledOnTouchOutside(false);
            Window window = this.virusDialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            this.virusDialog.setOnShowListener(this.showListener);
            // Always advances the queue, since this dialog never hands off to the uninstall prompt
            // or to the isolation flow.
            this.virusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    PaySafeUIService.this.unRegisterPhoneStateListener();
                    PaySafeUIService.this.virusDialog = null;
                    PaySafeUIService.showNextRisk(PaySafeUIService.this);
                }
            });
            this.virusDialog.show();
        }
    }

    @SuppressLint({"InflateParams"})
    public final void showVirusRiskDialog3(final List<VivoVirusEntity> virusRisk) {
        String confirm;
        String cancel;
        VLog.i("PaySafeUiService", "showVirusRiskDialog3");
        if (this.virusDialog == null) {
            k_2 builder = new k_2(this, -2);
            if (!PaySafeCommonUtils.isVivoFlipDevice() || !PaySafeCommonUtils.isFolded()) {
                builder.v(R.drawable.ic_qianjing_icon);
            }
            if (virusRisk.size() > 1) {
                confirm = getString(R.string.view_detail);
                cancel = getString(R.string.torrilix_manager_ignore);
                builder.x(getString(R.string.pay_risk_detect_virus_alert_msg_multi_risks, Integer.valueOf(virusRisk.size())));
            } else {
                confirm = getString(R.string.sign_manager_space);
                cancel = getString(R.string.continued_use);
                VivoVirusEntity entity = virusRisk.get(0);
                View view = LayoutInflater.from(this).inflate(R.layout.paysafe_virus_message, null);
                TextView textView = (TextView) view.findViewById(R.id.content_title);
                PaySafeCommonUtils.setClickableSpan(textView, getString(R.string.pay_risk_detect_virus_alert_msg_one_risk, entity.softName), getString(R.string.view_details), new RunnableClickableSpan(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            Intent intent = new Intent();
                            intent.setPackage("com.iqoo.secure");
                            intent.setAction("com.iqoo.secure.action.SECURITY_VIRUS_DETAILS");
                            intent.putExtra("payment_scene_virus", gson.toJson(virusRisk.get(0)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PaySafeUIService.this.startActivity(intent);
                            PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                            PaySafeUIService.this.virusDialog = null;
                        } catch (Exception e) {
                            VLog.d("PaySafeUiService", "showVirusRiskDialog3 start virus details error: " + e.getMessage());
                        }
                    }
                }));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                if (PaySafeCommonUtils.isVivoFlipDevice() && PaySafeCommonUtils.isFolded()) {
                    ArrayList<TextView> textViews = new ArrayList<>();
                    textViews.add(textView);
                    FontUtils.limitFontSize(this, textViews);
                    textView.setPadding(LocaleUtils.dpToPx(this, 19.0f), 0, LocaleUtils.dpToPx(this, 14.0f), LocaleUtils.dpToPx(this, 14.0f));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.paysafe_dialog_text_size_folded));
                }
                builder.G(view);
            }
            builder.E(R.string.paysafe_alert_title);
            builder.B(this.keyListener);
            // With one risk, flags the hand-off and opens the uninstall prompt; with several,
            // clears the flag and opens the external scan screen. Unlike dialog 1, no
            // background-threat report is sent.
            builder.D(confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                    PaySafeUIService.this.virusDialog = null;
                    String userOperate;
                    if (virusRisk.size() == 1) {
                        PaySafeUIService.this.jumpToUninstallDialog = true;
                        PaySafeUIService.showUninstallDialog(PaySafeUIService.this, PaySafeUIService.this, virusRisk.get(0).packageName);
                        userOperate = "uninstall";
                    } else {
                        PaySafeUIService.this.jumpToUninstallDialog = false;
                        Intent intent = new Intent();
                        intent.setPackage("com.iqoo.secure");
                        intent.setAction("com.iqoo.secure.action.SECURITY_CHECK");
                        intent.putExtra("justShowVirus", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PaySafeUIService.this.startActivity(intent);
                        userOperate = "risk";
                    }
                    DataReportUtils.reportRiskAppsClick(userOperate, virusRisk);
                }
            });
            // For one risk, the continue label starts the isolation activity for that package and
            // marks isIsolating, so the dismiss listener waits for the isolation broadcast. For
            // several risks it only closes the dialog.
            builder.z(cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PaySafeUIService.dismissDialog(PaySafeUIService.this, PaySafeUIService.this.virusDialog);
                    PaySafeUIService.this.virusDialog = null;
                    SafeCenterLog.logDebug("PaySafeUiService", "virusIsoDialog cancel");
                    String userOperate;
                    if (virusRisk.size() == 1) {
                        PaySafeUIService.this.isIsolating = true;
                        Intent intent = new Intent(PaySafeUIService.this, ShowIsolationDialogActivity.class);
                        intent.putExtra("package_name", virusRisk.get(0).packageName);
                        intent.putExtra("app_name", virusRisk.get(0).softName);
                        intent.putExtra("isolation_from_source", 5);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PaySafeUIService.this.startActivity(intent);
                        userOperate = "continue_use";
                    } else {
                        userOperate = "ignore_risk";
                    }
                    DataReportUtils.reportRiskAppsClick(userOperate, virusRisk);
                }
            });
            this.virusDialog = builder.a();
            this.virusDialog.setCanceledOnTouchOutside(false);
            Window window = this.virusDialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            this.virusDialog.setOnShowListener(this.showListener);
            // With neither flag set, the queue advances. If isolation is pending, this registers
            // the one-shot receiver that advances the queue later. An uninstall hand-off alone
            // leaves the queue as it is.
            this.virusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    VLog.d("PaySafeUiService", "DIALOG_VIRUS_SYSTEM_ISOLATION  onDialogDismissListener mIsJumpToUninstallDialog = " + PaySafeUIService.this.jumpToUninstallDialog);
                    PaySafeUIService.this.unRegisterPhoneStateListener();
                    PaySafeUIService.this.virusDialog = null;
                    if (!PaySafeUIService.this.jumpToUninstallDialog && !PaySafeUIService.this.isIsolating) {
                        PaySafeUIService.showNextRisk(PaySafeUIService.this);
                    } else if (PaySafeUIService.this.isIsolating) {
                        PaySafeUIService.this.registerIsolationReceiver();
                    }
                }
            });
            this.virusDialog.show();
            HashMap<String, String> params = new HashMap<>();
            StringBuilder packages = new StringBuilder();
            // package names joined with "|"
            for (int i = 0; i < virusRisk.size(); i++) {
                if (i == 0) {
                    packages.append(virusRisk.get(i).packageName);
                } else {
                    packages.append("|");
                    packages.append(virusRisk.get(i).packageName);
                }
            }
            // For two flagged packages a and b, this sends riskapp_num 2 and apk_name a|b.
            params.put("riskapp_num", "" + virusRisk.size());
            params.put("apk_name", packages.toString());
            DataReportUtils.reportEvent("25|144|6|7", params);
        }
    }

    /**
     * Pairs with isolationReceiver, which removes itself after its first broadcast, so each
     * isolation hand-off registers it anew.
     */
    public final void registerIsolationReceiver() {
        VLog.d("PaySafeUiService", "registerIsolationReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.action.dialog.MOVE_IN_ISOLATION");
        registerReceiver(this.isolationReceiver, filter);
    }
}
