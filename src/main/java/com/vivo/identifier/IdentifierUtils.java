/*
 * Provides one shared instance that reports device identifiers (AAID, OAID, VAID, UDID, OAID
 * status and a support flag) from one of two sources. init stores the context. It picks the
 * external com.bun.miitmdid SDK when its JLibrary class can be loaded, and IdentifierManager
 * otherwise. It then starts IdentifierThread, which runs initNewThread on another thread and waits
 * up to five seconds for it. In external mode the getters read the IdSupplier that the SDK passes
 * to its listener, so they return null or false until that callback arrives; UDID and OAID status
 * always return null there.
 */
package com.vivo.identifier;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import vivo.util.VLog;

public class IdentifierUtils {
    private static final String TAG = "IdentifierUtils";
    private Context mContext;
    private boolean mIsInitialized = false;
    /**
     * Starts true, so before init every getter takes the external branch and, with no supplier
     * yet, returns null or false.
     */
    private boolean mIsExternal = true;
    private IdSupplier idSupplier = null;
    /**
     * Static, with a count of one; IdentifierThread counts it down only when the initialization
     * result arrives within the timeout.
     */
    private static CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * Holder idiom: JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class Holder{
        private static final IdentifierUtils INSTANCE = new IdentifierUtils();
    }

    public static IdentifierUtils getInstance(){
        return Holder.INSTANCE;
    }
    private boolean initNewThread(){
        if (mIsExternal) {
            try {
                VLog.d(TAG, "initNewThread mas sdk");
                int retCode = MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener(){
                    @Override
                    public void OnSupport(boolean supported, IdSupplier supplier) {
                        VLog.d("IdentifierCallbackImpl", "OnSupport");
                        // The callback may fire after InitSdk has returned; only a supported
                        // result with a non-null supplier is kept.
                        if (supported && supplier != null) {
                            idSupplier = supplier;
                            mIsInitialized = true;
                        }
                    }
                });
                VLog.d(TAG, "initNewThread mas sdk code: "+retCode);
                if (retCode == 1008615) {
                    mIsInitialized = true;
                }
            }catch (Exception e) {
                VLog.d(TAG, e.toString());
                mIsInitialized = true;
            }
        }else {
            VLog.d(TAG, "initNewThread inner sdk");
            mIsInitialized = true;
        }
        // Returns the flag as it stands now; a listener callback that comes later still sets the
        // fields, but the value returned here does not show it.
        return mIsInitialized;
    }
    /**
     * Probes for the SDK by loading its JLibrary class by name; a missing class is logged and
     * selects the IdentifierManager path.
     */
    private boolean isExternal(){
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
            return true;
       }catch (ClassNotFoundException e) {
            VLog.e(TAG, "JLibrary class not found", e);
       }

       return false;
    }
    public String getAAID(){
        if(mIsExternal){
            if (idSupplier == null) {
                return null;
            }
            return idSupplier.getAAID();
        }
        return IdentifierManager.getAAID(mContext);
    }

    public String getOAID(){
        if (mIsExternal){
            if (idSupplier == null) {
                return null;
            }
            return idSupplier.getOAID();
        }
        return IdentifierManager.getOAID(mContext);
    }

    public String getOAIDStatus(){
        if (mIsExternal) {
            return null;
        }
        return IdentifierManager.getOAIDStatus(mContext);
    }

    public String getUDID(){
        if (mIsExternal) {
            return null;
        }
        return IdentifierManager.getUDID(mContext);
    }

    public String getVAID(){
        if (mIsExternal) {
            if (idSupplier == null) {
                return null;
            }
            return idSupplier.getVAID();
        }
        return IdentifierManager.getVAID(mContext);
    }

    public void init(Context context){
        mContext = context;
        mIsExternal = isExternal();
        if (mIsExternal) {
            try {
                VLog.d(TAG, "init mas sdk");
                JLibrary.InitEntry(mContext);
            }catch (Exception e) {
                VLog.d(TAG, e.toString());
            }
        }

        Thread identifierThread = new IdentifierThread();
        identifierThread.start();

    }

    public boolean isSupported(){
        if (mIsExternal) {
            if (idSupplier == null) {
                return false;
            }
            return idSupplier.isSupported();
        }
        return IdentifierManager.isSupported(mContext);
    }

    private class IdentifierThread extends Thread {

        @Override
        public void run() {
            super.run();
            FutureTask<Boolean> ft = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return initNewThread();
                }
            });

            Thread thread = new Thread(ft);
            thread.start();

            try {
                // get blocks for at most five seconds; on timeout or failure the catch below logs
                // the error and the latch is left untouched, while the worker thread keeps running
                // and may still fill in the supplier later.
                VLog.i(TAG,"initConfig Identifier: " + (ft.get(5, TimeUnit.SECONDS)));
                countDownLatch.countDown();
                VLog.i(TAG, "IdentifierThread run complete");
            } catch (Exception e) {
                VLog.e(TAG,"IdentifierThread error: "+e.toString());
            }
        }
    }
}
