/*
 * Finds flagged apps that are currently running and posts a pass or fail result to the handler.
 * scanAppVirus takes the stored scan results and, when isolation is supported, drops packages
 * already isolated. It then collects package names from running processes and keeps only the
 * flagged entries whose package is among them. run wraps that call, maps the outcome to a rank and
 * sends a PaymentResult message. The kept entries stay in virusEntities for getVirusEntities, and
 * openVirusScanActivity opens an external scan screen for the user.
 */
package app.scanner;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.safecenter.aidl.payment.PaymentResult;
import com.vivo.safecenter.aidl.payment.PaymentResultBuilder;
import com.vivo.safecenter.utils.PaySafeUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.VivoVirusEntity;

import app.isolation.IsolationUtils;
import app.isolation.dao.IsolationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import vivo.util.VLog;

/**
 * <p>Description: 检测app病毒</p>
 *
 */
public final class AppVirusScanner extends BaseScanner {
    /** 病毒列表 */
    private ArrayList<VivoVirusEntity> virusEntities = new ArrayList<VivoVirusEntity>();
    /** 扫描状态 */
    private int virusState;

    /**
     * 初始化程序病毒检测对象
     *
     * @param context 上下文
     * @param handler handler对象
     */
    public AppVirusScanner(Context context, Handler handler) {
        // run posts its result through this handler. The one-argument constructor leaves it null,
        // so that form only suits calls to scanAppVirus, openVirusScanActivity or
        // getVirusEntities.
        this.context = context;
        this.handler = handler;
    }

    public AppVirusScanner(Context context) {
       this.context = context;
    }

    /**
     * <p>检测是否有app病毒</p>
     *
     */
    public int scanAppVirus() {
        ArrayList<VivoVirusEntity> list = PaySafeUtils.findScanResults(context);

        /**
         * 处理隔离app:
         * 已隔离的应用从病毒列表中移除
         */
        if(IsolationUtils.isIsolationBoxSupported() && IsolationUtils.isIsolationSupported(context)) {
            // Isolation filtering runs only when both the box and the device support it. A null
            // isolation list leaves every entry in place.
            ArrayList<String> isolationList =IsolationDao.getInstance(context).queryAllIsolatedPackageNames();
            SafeCenterLog.logDebug("SafePay.Scanner","checkAppVirusState IsolationList="+(isolationList==null?"null":isolationList));
            // A ListIterator lets entries be removed while walking the list without a
            // ConcurrentModificationException.
            for (ListIterator<VivoVirusEntity> iterator = list.listIterator(); iterator.hasNext();) {
                VivoVirusEntity entity = iterator.next();
                SafeCenterLog.logDebug("SafePay.Scanner","checkAppVirusState entity="+entity);
                if (isolationList!=null && isolationList.contains(entity.packageName)) {
                    iterator.remove();
                    isolationList.remove(entity.name);
                }
            }
        }
        Context context = this.context;
        ArrayList<String> packageList = new ArrayList();
        // A null ActivityManager leaves packageList empty, so nothing matches and the scan passes
        // with 6.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager !=null){
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                String[] pkgList = procInfo.pkgList;
                if (pkgList != null) {
                    // At most one name is added per process: the first non-empty name not already
                    // collected, after which break leaves the inner loop. For pkgList {"", "a",
                    // "b"} only "a" is taken.
                    for (String s : pkgList) {
                        if (!TextUtils.isEmpty(s) && !packageList.contains(s)) {
                            packageList.add(s);
                            break;
                        }
                    }

                }
            }
        }
        // Matching is by whole package name: "com.a" does not match a running "com.ab".
        String packageListString = String.valueOf(packageList);
        // Each match is appended to the virusEntities field, the same list getVirusEntities
        // returns.
        for(VivoVirusEntity virus:list){
            if(packageList.contains(virus.packageName)){
                virusEntities.add(virus);
                SafeCenterLog.logDebug("SafePay.Scanner","checkAppVirusState add="+virus);
            }
        }
        // Any running flagged app fails the scan with 0. With none running, the result is 6.
        if (virusEntities.size() > 0) {
            /**扫描结果不通过**/
            virusState = 0;
        } else {
            /**扫描结果通过**/
            virusState = 6;
        }
        return virusState;
    }

    /**
     * <p>当有病毒时，打开病毒查杀界面</p>
     *
     */
    public void openVirusScanActivity() {
        // The activity is started in a new task, as Android requires when starting from a
        // non-Activity context. If the target is not installed, the ActivityNotFoundException is
        // logged and nothing opens.
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.ui.virusscan.VirusScanActivity"));
        mIntent.putExtra("justShowVirus", true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            SafeCenterLog.logError("SafePay.Scanner", e);
        }
    }

    /**
     * <p>获得应用程序病毒列表</p>
     *
     * @return 应用程序病毒列表
     */
    public List<VivoVirusEntity> getVirusEntities() {
        // Returns the field itself rather than a copy, so callers see later additions.
        return virusEntities;
    }

    /***
     *
     *  AppVirusScanner启动入口
     *
     */
    @Override
    public void run() {
        //////////////////////////////////////////////////////////////////////////////
        // 程序病毒扫描
        /////////////////////////////////////////////////////////////////////////////
        try {
            // If scanAppVirus throws, result keeps its earlier value. On a new object that value
            // is 0, which is reported as a failure.
            result = this.scanAppVirus();
        } catch (Exception e) {
            VLog.d("SafePay.Scanner", "AppVirusScanner doScan error:" + e);
        }
        SafeCenterLog.logDebug("SafePay.Scanner","AppVirusScanner:" + Thread.currentThread().getName());
        int rank = 0;
        Message msg = handler.obtainMessage();
        // A failing result of 0 gets rank 3, and a pass keeps rank 0. msg.what repeats the
        // detailID 32.
        if (result == 0) {
            rank = 3;
        }
        PaymentResult paymentResult = new PaymentResultBuilder().sort(4).detailID
                (32).result(result).rank(rank).build();
        msg.what = 32;
        msg.obj = paymentResult;
        handler.sendMessage(msg);
    }

}
