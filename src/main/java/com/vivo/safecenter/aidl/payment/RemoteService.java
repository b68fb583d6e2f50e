/*
 * Runs device-environment safety scans on two thread pools for bound clients and streams each
 * PaymentResult back to their registered listeners. onBind stores the binding intent's flags as
 * pageFlag. registerListener starts a root scan that reports to mHandler, and its what-1 branch
 * decides, from the reported Wi-Fi state and pageFlag, which Wi-Fi follow-up scans to submit.
 * mHandler passes results through sendResult into onNewMsgArrived, which keeps the current round
 * in mPaymentResults, broadcasts it, and starts the serial scans on singleThreadPool once enough
 * results have arrived. setModule runs one remediation action per id, and onTransact refuses
 * callers whose signature digest differs from the safecenter package's.
 */
package com.vivo.safecenter.aidl.payment;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.NamedThreadFactory;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SignCheckUtils;
import com.vivo.safecenter.utils.WlanReportUtils;

import app.scanner.AgreementScanner;
import app.scanner.AppVirusScanner;
import app.scanner.EncryptScanner;
import app.scanner.ForegroundScanner;
import app.scanner.KeyboardScanner;
import app.scanner.MmsDefaultAppScanner;
import app.scanner.MmsScanner;
import app.scanner.PasswordScanner;
import app.scanner.RootScanner;

import app.torrilix.WifiCfgManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import vivo.util.VLog;

public class RemoteService extends Service {
    /**
     * Possible values of pageFlag, which onBind copies from the binding intent's flags; they
     * choose the follow-up scans in mHandler's what-1 branch and the result-count threshold in
     * onNewMsgArrived.
     */
    private static final int WALLET_SCAN = 2;
    private static final int SECURE_SCAN = 1;
    private static final int PAYMENT_SCAN = 3;
    private static final String TAG = "SafePay_RemoteService";
    /**
     * Three workers run the scans from registerListener, startRefreshPaymentResult and mHandler's
     * Wi-Fi branch, so those scans may finish and report in any order.
     */
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3, NamedThreadFactory.create("safecenter_remote_scanner"));
    /**
     * One worker runs the scans queued by startSingleThreadPool strictly one after another, in the
     * order they were queued; onNewMsgArrived checks isShutdown before queuing more.
     */
    private ExecutorService singleThreadPool = Executors.newSingleThreadExecutor(NamedThreadFactory.create("safecenter_remote_single_scanner"));
    private PaymentResult mPaymentKeyBoardResult;
    private PaymentResult mPaymentMmsDefaultResult;
    private PaymentResult mPaymentMmsUrlResult;
    private PaymentResult mPaymentMmsVerifyResult;
    private PaymentResult mPaymentVirusResult;
    /**
     * Stays 0 until onBind sets it and goes back to 0 on unregisterListener; 0 matches none of the
     * scan constants, so mHandler's what-1 branch then submits no follow-up scans.
     */
    private int pageFlag = 0;
    private boolean isDnsDanger = false;
    /**
     * Set by the WlanReportUtils callback in mHandler's default branch and read in the what-32
     * branch to choose which Wi-Fi detection record to write.
     */
    private boolean isWlanDanger = false;
    private String currentSSID = "";
    private String mBssid;
    /**
     * A MsgHandler that forwards every message to notifyCallBack; results sent to it reach
     * listeners through callback(), never enter mPaymentResults and never trigger the serial
     * scans.
     */
    private Handler handler = new MsgHandler(this);
    /**
     * Results of the current round; cleared when a result with detailID 1 arrives, and its size is
     * what onNewMsgArrived compares with the 5 or 2 threshold.
     */
    private CopyOnWriteArrayList<PaymentResult> mPaymentResults = new CopyOnWriteArrayList<>();
    /**
     * Static, so it is shared by every instance of the service; RemoteCallbackList drops a
     * listener on its own when the listener's process dies.
     */
    private static RemoteCallbackList<IOnMessageListener> mListenerList = new RemoteCallbackList<>();
    /**
     * Refreshed from PaySafeUtils on each registerListener call; when true, several domestic-only
     * scans are skipped and the serial scans are started by detailID 11 instead of by a result
     * count.
     */
    private static boolean mIsOverseas = false;
    private Context mContext;

    private PaymentResult mVBWlanResult;
    private WifiCfgManager mWifiCfgManager;
    private ForegroundScanner mWlanDetectScanner;
    /**
     * The result field of the last what-1 message; the value 2 makes mHandler start the serial
     * scans at once and makes onNewMsgArrived skip both its threshold start and the what-32
     * detection record.
     */
    private int result_wlan_connect;
    public static final String SHAREPREFSFILE = "paymentResultList";

    /**
     * True only when the secure package is installed with a versionCode of at least 839000, so
     * 839000 gives true and 838999 gives false; a missing package leaves packageInfo null and
     * gives false.
     */
    private boolean isHasMmsAction() {
        boolean result = false;
        PackageInfo packageInfo = null;
        PackageManager packageManager = null;
        int versionCode = 0;
        try {
            packageManager = mContext.getPackageManager();
            packageInfo = packageManager.getPackageInfo("com.iqoo.secure", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            result = false;
            return result;
        }
        result = versionCode >= 839000;
        return result;
    }

    /**
     * Reads a boolean from the secure app's manifest meta-data; a missing package, or a null
     * metaData bundle that throws NullPointerException, is caught and yields false, which makes
     * mHandler add the mode-7 root scan.
     */
    private boolean isSupportSecureNotDNS() {
        boolean result = false;
        String packageName = "com.iqoo.secure";
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            result = info.metaData.getBoolean("is_support_remove_dns", false);
        } catch (Exception e) {
            VLog.e(TAG, "isSupportSecureNotDNS >> "+e);
            result = false;
        }
        VLog.d(TAG, "isSupportSecureNotDNS = "+ result);
        return result;
    }

    /**
     * Same check against the wallet package and its own meta-data key; false makes mHandler add
     * the mode-7 root scan for WALLET_SCAN pages.
     */
    private boolean isSupportWalletNotDNS() {
        boolean result = false;
        String packageName = "com.vivo.wallet";
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            result = info.metaData.getBoolean("is_adapt_safe_center", false);
        } catch (Exception e) {
            VLog.e(TAG, "isSupportWalletNotDNS >> "+e);
            result = false;
        }
        VLog.d(TAG, "isSupportWalletNotDNS = "+ result);
        return result;
    }

    /**
     * The AIDL binder that onBind hands to every client; every call on it passes through
     * onTransact's signature check first.
     */
    private IPaymentInterface.Stub mBinder = new IPaymentInterface.Stub() {

        @Override
        public void getResultList(IOnMessageListener listener) throws RemoteException {
            SafeCenterLog.logDebug(TAG, "mBinder getResultList");
            // The listener argument is not used; results of this refresh go through the MsgHandler
            // to every registered listener's callback().
            startRefreshPaymentResult();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String checkFlag = "com.vivo.safecenter";
            Context context = RemoteService.this;
            PackageManager pmmManager = context.getPackageManager();
            // Binder.getCallingUid is only meaningful while a transaction is being handled, which
            // is why the check sits here and not in each method.
            int uid = Binder.getCallingUid();
            String packagename = null;
            String[] packagenames = pmmManager.getPackagesForUid(uid);
            if(packagenames != null && packagenames.length > 0) {
                // A shared UID can map to several packages; only the first one returned is
                // checked.
                packagename = packagenames[0];
                SafeCenterLog.logDebug(TAG, "packagename="+ packagename);
            }
            if(TextUtils.isEmpty(packagename)) {
                SafeCenterLog.logDebug(TAG, "packagename isEmtpty");
                return false;
            } else {
                // Only callers signed like the safecenter package may transact
                String curSignature = SignCheckUtils.getSignatureMd5(mContext, packagename);
                String excetSignature = SignCheckUtils.getSignatureMd5(mContext, checkFlag);
                // The caller's signature digest must equal the safecenter package's own, so an app
                // signed with any other certificate is refused.
                boolean checkResult = curSignature.equals(excetSignature);
                SafeCenterLog.logDebug(TAG, "checkResult="+ checkResult);
                // The short-circuit means super.onTransact, which dispatches to the methods below,
                // only runs when the check passes; returning false tells the binder the
                // transaction was not handled.
                return checkResult && super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public void registerListener(IOnMessageListener listener) throws RemoteException {
            mListenerList.register(listener);
            final int i = mListenerList.getRegisteredCallbackCount();
            // Refreshed before the switch because the overseas flag picks the RootScanner mode
            // here and which scans run later.
            mIsOverseas = PaySafeUtils.isOverseas();
            VLog.e(TAG, "register finish, Listener: " + i + ", pageFlag: " + pageFlag);
            // Case 1 has no break and falls into PAYMENT_SCAN, so secure-scan and payment pages
            // share one branch: mode 2 overseas, mode 6 otherwise; its result comes back through
            // mHandler.
            switch (pageFlag) {
                case 1:

                case PAYMENT_SCAN:
                    if (mIsOverseas) {
                        fixedThreadPool.submit(new RootScanner(mContext, mHandler, 2));
                    } else {
                        fixedThreadPool.submit(new RootScanner(mContext, mHandler, 6));
                    }
                    break;
                case 2:
                    SafeCenterLog.logDebug(TAG, "WALLET_SCAN");
                    fixedThreadPool.submit(new RootScanner(mContext, mHandler, 6));
                    break;
                default:
                    fixedThreadPool.submit(new RootScanner(mContext, mHandler, 6));
                    break;
            }
        }

        @Override
        public void unregisterListener(IOnMessageListener listener) throws RemoteException {
            // Reset before unregistering, so results still arriving afterwards run with the 0 page
            // value.
            pageFlag = 0;
            mListenerList.unregister(listener);
            VLog.e(TAG, "unregister finish, Listener: " + mListenerList.getRegisteredCallbackCount());
        }

        @Override
        public String setModule(int id, IOnMessageCallback onMessageCallback) throws RemoteException {
            String result = "";
            switch (id) {
                case 24:
                    AgreementScanner aScanner = new AgreementScanner(mContext);
                    // The boolean is whether the scan returned 6, the same result value mHandler
                    // assigns to a Wi-Fi result judged safe.
                    result = onMessageCallback.response(24, aScanner.doScan() == 6);
                    break;
                case 21:
                    MmsDefaultAppScanner mmsDefaultAppScanner = new MmsDefaultAppScanner(mContext);
                    mmsDefaultAppScanner.resetDefaultSmsApp();
                    result = onMessageCallback.response(21, true);
                    break;
                case 22:
                    MmsScanner mScanner = new MmsScanner(mContext);
                    mScanner.enableSmsProtection();
                    result = onMessageCallback.response(22, true);
                    break;
                case 23:
                    MmsScanner moScanner = new MmsScanner(mContext);
                    moScanner.enableVerifyCode();
                    result = onMessageCallback.response(23, true);
                    break;
                case 32:
                    AppVirusScanner appScanner = new AppVirusScanner(mContext);
                    appScanner.openVirusScanActivity();
                    DataReportUtils.reportThreatBackground("0", "", "1");
                    result = onMessageCallback.response(32, true);
                    break;
                case 13:
                    KeyboardScanner keyScanner = new KeyboardScanner(mContext);
                    keyScanner.enableSecureInputMethod();
                    result = onMessageCallback.response(13, true);
                    break;
                case 14:
                    PasswordScanner pwdScanner = new PasswordScanner(mContext);
                    pwdScanner.enablePasswordProtection();
                    result = onMessageCallback.response(14, true);
                    break;
                case 54:
                    RootScanner scanner = new RootScanner(mContext);
                    result = onMessageCallback.response(54, scanner.computeResult() == 6);
                    break;
                case 15:
                    PaySafeCommonUtils.disconnectWifi(mContext);
                    DataReportUtils.reportThreatWifiInfo(mContext, "", "", "1", "0", false, "");
                    result = onMessageCallback.response(15, true);
                    break;
                case 17:
                    PaySafeCommonUtils.disableUsbDebug(mContext);
                    result = onMessageCallback.response(17, true);
                    break;
                case 33:
                    MmsScanner mmsScanner = new MmsScanner(mContext);
                    // With a new enough secure app the message settings screen opens and the
                    // answer uses id 33; otherwise SMS protection is switched on here and the
                    // answer uses id 34.
                    if (isHasMmsAction()){
                        mmsScanner.openMessageSettings();
                        VLog.i(TAG, "TAG_MMS_URL_ACTION");
                        result = onMessageCallback.response(33, true);
                    }else {
                        mmsScanner.enableSmsProtection();
                        VLog.i(TAG, "TAG_MMS_URL_REFRESH");
                        result =  onMessageCallback.response(34, true);
                    }
                    break;
                case 34:
                    MmsScanner scanmmsScanner = new MmsScanner(mContext);
                    VLog.i(TAG, "BaseScanner.TAG_MMS_URL_REFRESH");
                    // Unlike every other id, this one can return null, when SMS checking is off or
                    // the secure app is too old.
                    if (scanmmsScanner.isSmsCheckEnabled() && isHasMmsAction()) {
                        result = onMessageCallback.response(34, true);
                    } else {
                        result = null;
                    }
                    break;

            }
            return result;
        }
    };

    /**
     * Created with no looper argument, so it uses the looper of the thread constructing the
     * service, which for an Android Service is the main thread; sendResult relies on this looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PaymentResult paymentResult = (PaymentResult) msg.obj;
                    // SSID and BSSID are kept for the later Wi-Fi risk check and for the detection
                    // record written in the what-32 branch.
                    currentSSID = paymentResult.getSsidName();
                    mBssid = paymentResult.getBssidName();
                    result_wlan_connect = paymentResult.result;
                    sendResult(paymentResult);
                    // A result of 2 skips all Wi-Fi follow-up scans and starts the serial scans
                    // right away.
                    if (result_wlan_connect == 2) {
                        startSingleThreadPool(mHandler);
                    } else {
                        try {
                            // Payment pages only add the encryption scan; wallet and secure pages
                            // also run a foreground Wi-Fi scan and, unless their app's meta-data
                            // opts out, a mode-7 root scan.
                            if (pageFlag == PAYMENT_SCAN) {
                                fixedThreadPool.submit(new EncryptScanner(mContext, mHandler));
                            } else if (pageFlag == WALLET_SCAN) {
                                // Kept in a field so onDestroy can release it; a later what-1
                                // message replaces it without releasing the previous one.
                                mWlanDetectScanner = new ForegroundScanner(mContext, mHandler);
                                fixedThreadPool.submit(new EncryptScanner(mContext, mHandler));
                                if (!isSupportWalletNotDNS()) {
                                    RootScanner remoteRootScanner = new RootScanner(mContext, mHandler, 7);
                                    fixedThreadPool.submit(remoteRootScanner);
                                }
                                fixedThreadPool.submit(mWlanDetectScanner);
                            } else if (pageFlag == SECURE_SCAN) {
                                mWlanDetectScanner = new ForegroundScanner(mContext, mHandler);
                                fixedThreadPool.submit(new EncryptScanner(mContext, mHandler));
                                if (!isSupportSecureNotDNS()) {
                                    RootScanner remoteRootScanner = new RootScanner(mContext, mHandler, 7);
                                    fixedThreadPool.submit(remoteRootScanner);
                                }
                                fixedThreadPool.submit(mWlanDetectScanner);
                            }
                        } catch (Exception e) {
                            SafeCenterLog.logError(TAG, e);
                        }
                    }
                    break;
                case 13:
                    mPaymentKeyBoardResult = (PaymentResult) msg.obj;
                    sendResult(mPaymentKeyBoardResult);
                    break;
                case 21:
                    mPaymentMmsDefaultResult = (PaymentResult) msg.obj;
                    sendResult(mPaymentMmsDefaultResult);
                    break;
                case 22:
                    mPaymentMmsUrlResult = (PaymentResult) msg.obj;
                    sendResult(mPaymentMmsUrlResult);
                    break;
                case 23:
                    mPaymentMmsVerifyResult = (PaymentResult) msg.obj;
                    sendResult(mPaymentMmsVerifyResult);
                    break;
                case 24:
                    mVBWlanResult = (PaymentResult) msg.obj;
                    sendResult(mVBWlanResult);
                    break;
                case 32:
                    mPaymentVirusResult = (PaymentResult) msg.obj;
                    sendResult(mPaymentVirusResult);
                    // A virus result of 0 and any other value are reported with different second
                    // arguments.
                    if (mPaymentVirusResult.getResult() == 0) {
                        DataReportUtils.reportThreatBackground("0", "1", "");
                    } else {
                        DataReportUtils.reportThreatBackground("0", "0", "");
                    }
                    VLog.d(TAG, "isDnsDanger:" + isDnsDanger + " isWlanDanger:" + isWlanDanger);
                    // Domestic only, and skipped when the Wi-Fi state was 2; for example
                    // isDnsDanger false with isWlanDanger true writes "1", and both false writes
                    // "0".
                    if (!mIsOverseas) {
                        if (2 != result_wlan_connect) {
                            //纯dns风险
                             if (isDnsDanger && !isWlanDanger) {
                                 PaySafeUtils.insertWlanDetectionInfo(mContext, currentSSID, "3");
                             //真实wifi风险
                             } else if (isWlanDanger) {
                                 PaySafeUtils.insertWlanDetectionInfo(mContext, currentSSID, "1");
                            //wifi安全
                             } else {
                                 PaySafeUtils.insertWlanDetectionInfo(mContext, currentSSID, "0");
                             }
                        }
                    }
                    break;
                case 6:
                    sendResult((PaymentResult) msg.obj);
                    break;
                case 11:
                    sendResult((PaymentResult) msg.obj);
                    break;
                case 54:
                    sendResult((PaymentResult) msg.obj);
                    break;
                default:
                    SafeCenterLog.logDebug(TAG, "msg.what = " + msg.what);
                    final PaymentResult paymentResult1 = (PaymentResult) msg.obj;
                    VLog.e(TAG, paymentResult1.getSort() + "   " + paymentResult1.getRank());
                    // Only a result with sort 1 and rank 3 gets the extra Wi-Fi risk check; every
                    // other unlisted what value is sent unchanged.
                    if (!(paymentResult1.getSort() == 1 && paymentResult1.getRank() == 3)) {
                        sendResult((PaymentResult) msg.obj);
                    } else {
                        // The remote check answers through a callback that may run on another
                        // thread; sendResult reposts to this looper when it does, and a no-risk
                        // answer turns the result into 6 with rank 0.
                        if (mWifiCfgManager.checkWifiRisk()) {
                            WlanReportUtils.checkWifiRisk(mContext, currentSSID, mBssid,
                                new WlanReportUtils.ResultCallback() {
                                    @Override
                                    public void onResult(boolean isRisk) {
                                        //wifi安全
                                        if (!isRisk) {
                                            isWlanDanger = false;
                                            paymentResult1.result = 6;
                                            paymentResult1.rank = 0;
                                        } else { //真实wifi风险
                                            isWlanDanger = true;
                                        }
                                        sendResult(paymentResult1);
                                    }
                                });
                        } else {
                            // When the Wi-Fi config asks for no check, the result is marked safe
                            // without asking.
                            paymentResult1.result = 6;
                            paymentResult1.rank = 0;
                            sendResult(paymentResult1);
                        }
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run next, which does nothing for this
            // plain Handler.
            return false;
        }
    });

    /**
     * Static and holding the service only through a WeakReference, so queued messages do not keep
     * the service object reachable.
     */
    static class MsgHandler extends Handler {
        private final WeakReference<RemoteService> mService;

        MsgHandler(RemoteService mService) {
            this.mService = new WeakReference<>(mService);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteService service = mService.get();
            switch (msg.what) {
                default:
                    // Every what value takes the same path, so msg.obj must always be a
                    // PaymentResult or the cast throws.
                    notifyCallBack((PaymentResult) msg.obj);
                    break;
            }
        }
    }


    /**
     * beginBroadcast and finishBroadcast must be paired and are not reentrant; a listener that
     * throws RemoteException is logged and the loop goes on to the rest.
     */
    private static void notifyCallBack(PaymentResult result) {
        final int n = mListenerList.beginBroadcast();
        for (int i = 0; i < n; i++) {
            final IOnMessageListener listener = mListenerList.getBroadcastItem(i);
            try {
                listener.callback(result);
            } catch (RemoteException e) {
                SafeCenterLog.logError("SafePay_RemoteService", e);
            }
        }
        mListenerList.finishBroadcast();
    }

    private void onNewMsgArrived(PaymentResult paymentResult) throws Exception {
        // detailID 1 marks the start of a new round, so earlier results are dropped before it is
        // added.
        if (paymentResult.detailID == 1) {
            mPaymentResults.clear();
        }
        mPaymentResults.add(paymentResult);
        VLog.e(TAG, "send message num: " + mPaymentResults.size() + ", paymentResult:" + paymentResult);
        final int n = mListenerList.beginBroadcast();
        for (int i = 0; i < n; i++) {
            final IOnMessageListener listener = mListenerList.getBroadcastItem(i);
            try {
                listener.onMessageArrived(paymentResult);
            } catch (Exception e) {
                VLog.d(TAG, "onNewMsgArrived:" + e);
            }
        }
        if (!mIsOverseas) {
            // Threshold start of the serial scans: the fifth result on a non-payment page or the
            // second on a payment page; it fires only when the size equals the threshold exactly,
            // so later results do not start another run.
            if (((pageFlag != PAYMENT_SCAN && mPaymentResults.size() == 5)
                    || (pageFlag == PAYMENT_SCAN && mPaymentResults.size() == 2))
                    && (2 != result_wlan_connect) && (!singleThreadPool.isShutdown())) {

                VLog.i(TAG, "onNewMsgArrived --- wlan check finish go on start payment env ");
                startSingleThreadPool(mHandler);
            }
        }
        if (mIsOverseas) {
            // Overseas there is no count threshold; the result with detailID 11 starts the serial
            // scans.
            if (paymentResult.detailID == 11 && (!singleThreadPool.isShutdown())) {
                startSingleThreadPool(mHandler);
            }
        }
        // Runs even after startSingleThreadPool, which only queues work, so the broadcast is
        // always closed.
        mListenerList.finishBroadcast();
    }

    /**
     * Builds a result and delivers it on the calling thread without reposting to mHandler's
     * looper.
     */
    private void sendPaymentResult(int sort, int detailID, int result, int rank) {
        PaymentResult paymentResult = new PaymentResultBuilder().sort(sort).detailID(detailID).result(result)
                .rank(rank).build();
        try {
            onNewMsgArrived(paymentResult);
        } catch (Exception e) {
            SafeCenterLog.logError(TAG, e);
        }
    }

    private void sendResult(final PaymentResult paymentResult) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    onNewMsgArrived(paymentResult);
                } catch (Exception e) {
                    SafeCenterLog.logError(TAG, e);
                }
            }
        };

        // Off mHandler's looper the delivery is posted, so mPaymentResults and the broadcast are
        // only touched from that one thread; on it the work runs at once.
        if (Looper.myLooper() != mHandler.getLooper()) {
            mHandler.post(run);
        } else {
            run.run();
        }
    }

    /**
     * Uses the MsgHandler, so these results go only to listeners' callback() and not through
     * mHandler; domestic runs add modes 6 and 5 and the agreement scan, while mode 2, SMS
     * default-app, SMS and virus scans always run.
     */
    private void startRefreshPaymentResult() {
        SafeCenterLog.logDebug(TAG, "startRefreshPaymentResult");
        if (!mIsOverseas) {
            RootScanner onceRootScanner = new RootScanner(mContext, handler, 6);
            fixedThreadPool.submit(onceRootScanner);
        }

        RootScanner rootScanner = new RootScanner(mContext, handler, 2);
        fixedThreadPool.submit(rootScanner);

        if (!mIsOverseas) {
            AgreementScanner aScanner = new AgreementScanner(mContext, handler);
            fixedThreadPool.submit(aScanner);
        }

        if (!mIsOverseas) {
            RootScanner foldRootScanner = new RootScanner(mContext, handler, 5);
            fixedThreadPool.submit(foldRootScanner);
        }

        if (PaySafeUtils.hasVivoSafeKeyboard(mContext)) {
            KeyboardScanner kScanner = new KeyboardScanner(mContext, handler);
            fixedThreadPool.submit(kScanner);
        }

        String secure = Settings.Secure.getString(mContext.getContentResolver(), "safe_screen_feature");
        // The password scan only runs when the secure setting reads exactly "1"; a missing setting
        // returns null and is skipped.
        if ("1".equals(secure)) {
            PasswordScanner pScanner = new PasswordScanner(mContext, handler);
            fixedThreadPool.submit(pScanner);
        }

        MmsDefaultAppScanner mmsDefaultAppScanner = new MmsDefaultAppScanner(mContext, handler);
        fixedThreadPool.submit(mmsDefaultAppScanner);

        MmsScanner mmsScanner = new MmsScanner(mContext, handler);
        fixedThreadPool.submit(mmsScanner);

        AppVirusScanner appScanner = new AppVirusScanner(mContext, handler);
        fixedThreadPool.submit(appScanner);
    }

    /**
     * Queues the scans in this fixed order on the single worker, so each one waits for the one
     * before; every shown caller passes mHandler, so their results go through onNewMsgArrived.
     */
    private void startSingleThreadPool(Handler handler) {
        try {
            if (!mIsOverseas) {
                RootScanner mOnceRootScanner = new RootScanner(mContext, handler, 2);
                singleThreadPool.execute(mOnceRootScanner);
            }

            if (!mIsOverseas) {
                AgreementScanner aScanner = new AgreementScanner(mContext, handler);
                singleThreadPool.execute(aScanner);
            }

            RootScanner rootScanner = new RootScanner(mContext, handler, 1);
            singleThreadPool.execute(rootScanner);
            RootScanner rootScanner2 = new RootScanner(mContext, handler, 3);
            singleThreadPool.execute(rootScanner2);

            if (!mIsOverseas) {
                RootScanner foldRootScanner = new RootScanner(mContext, handler, 5);
                singleThreadPool.execute(foldRootScanner);
            }

            if (PaySafeUtils.hasVivoSafeKeyboard(mContext)) {
                KeyboardScanner kScanner = new KeyboardScanner(mContext, handler);
                singleThreadPool.execute(kScanner);
            }

            String secure = Settings.Secure.getString(mContext.getContentResolver(), "safe_screen_feature");
            if ("1".equals(secure)) {
                PasswordScanner pScanner = new PasswordScanner(mContext, handler);
                singleThreadPool.execute(pScanner);
            }

            MmsDefaultAppScanner mmsDefaultAppScanner = new MmsDefaultAppScanner(mContext, handler);
            singleThreadPool.execute(mmsDefaultAppScanner);

            MmsScanner mmsScanner = new MmsScanner(mContext, handler);
            singleThreadPool.execute(mmsScanner);

            // The mode-0 root scan is queued after the SMS scans and before the virus scan.
            RootScanner rootScannerSingle = new RootScanner(mContext, handler, 0);
            singleThreadPool.execute(rootScannerSingle);

            AppVirusScanner appScanner = new AppVirusScanner(mContext, handler);
            singleThreadPool.execute(appScanner);
        } catch (RejectedExecutionException e) {
            SafeCenterLog.logError(TAG, e);
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        VLog.d(TAG, "intent" + intent);
        // The intent's flags select the page type, so a client chooses SECURE_SCAN, WALLET_SCAN or
        // PAYMENT_SCAN by the flags it binds with.
        pageFlag = intent.getFlags();
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VLog.d(TAG, "onCreate");
        // Every scanner, binder method and package check uses this application context, so
        // onCreate has to run before any of them, as Android does before onBind.
        mContext = getApplicationContext();
        mWifiCfgManager = new WifiCfgManager(mContext);
    }


    @Override
    public void onDestroy() {
        // shutdown lets queued scans finish but rejects new ones, which is why onNewMsgArrived
        // checks isShutdown before starting more.
        fixedThreadPool.shutdown();
        singleThreadPool.shutdown();
        if (mWlanDetectScanner != null) {
            mWlanDetectScanner.release();
            mWlanDetectScanner = null;
        }
        mPaymentResults.clear();
        VLog.d(TAG, "Remote Service onDestroy");
        super.onDestroy();
    }
}
