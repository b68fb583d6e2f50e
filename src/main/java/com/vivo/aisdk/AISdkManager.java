/*
 * Configures and starts the SDK through its Builder. Builder.init validates context, userId and
 * appId. The private constructor then copies the settings into SdkGlobalHolder and launches
 * InitThread, and only after that is the instance published as the singleton returned by
 * getInstance. The background thread checks access, sets up the domain, location, package, config,
 * HTTP-parameter and tracking helpers, and registers five router frames. It then reports 200 or
 * 301 to the optional callback on the main thread. The static use* methods fetch those frames by
 * the same path keys that initModule registers and destroy releases.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.datatrack.DataTracker;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.locate.LocationHolder;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.RouterManager;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;

public class AISdkManager {

    // ---- singleton ----
    private volatile static AISdkManager sInstance;

    /**
     * Bound to the main looper so that init results reach the callback on the UI thread, whichever
     * thread produced them.
     */
    private final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private String mUserId;
    private ISecurityCipher mSecurityCipher;
    private Application mApplication;

    private Context mContext;
    private String mAppId;

    private int mLogValue;

    private AISdkApiCallback mInitCallback;

    /**
     * Runs the setup off the caller's thread. A run that completes ends in one setSDKInitResult
     * call: 301 when verification fails, or 200 after initBg.
     */
    private class InitThread extends Thread {
        private InitThread() {
            super("AiSdk-InitThread");
            setPriority(MAX_PRIORITY);
        }

        @Override
        public void run() {
            // Thread.run only forwards to a Runnable target, and none is given here, so this call
            // has no effect.
            super.run();
            // Runs before the access check, so it happens even when init ends with 301.
            FbeCompat.appInit(mContext);

            if(!SdkGlobalHolder.getInstance().verify(mContext)) {
                LogUtils.e("init sdk HAS NO ACCESS!!");
                // Returns before any helper or router frame is set up.
                setSDKInitResult(301);
                return;
            }

            Context context = SdkGlobalHolder.getInstance().getContext();

            DomainHelper.getInstance().init(context, true);

            initBg();

            setSDKInitResult(200);
        }

        private void initBg() {
            LocationHolder.getInstance().init();// 初始化位置信息管理器
            PackageManager.getInstance().init();// 初始化包名服务
            ConfigManager.getInstance();
            HttpParamsUtils.init();// 初始化http通用参数管理器
            initModule();
            if (mApplication != null) {
                // Tracking is set up only when Builder.application was given. The numeric and
                // dotted versions passed here match the version logged in initSDK.
                DataTracker.getInstance().init(mApplication, String.valueOf(13970), "1.3.9.70");
            }
        }

        private void initModule(){
            // These five path keys must stay identical to the keys in destroy and in the use*
            // methods, since all three look frames up by these strings.
            RouterManager.getInstance().initFrame("nlp/");
            RouterManager.getInstance().initFrame("ir/");
            RouterManager.getInstance().initFrame("nmt/");
            RouterManager.getInstance().initFrame("scenesys/");
            RouterManager.getInstance().initFrame("awareness/");
        }
    }

    /**
     * Collects settings through chained setters. Nothing is validated or applied until init.
     */
    public static class Builder {
        private Context context;
        private String userId;
        private AISdkApiCallback callback;
        private int logValue;
        private ISecurityCipher securityCipher;
        private Application application;
        private String appId;

        public Builder() {
        }

        /**
         * <pre>
         *     desc: 设置上下文
         * </pre>
         *
         * @param context 上下文
         * @return AISdkManager.Builder
         */
        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * <pre>
         *     desc: 设置用户标识id
         * </pre>
         *
         * @param userId id
         * @return AISdkManager.Builder
         */
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * <pre>
         *     desc: 设置接口回调
         * </pre>
         * @param callback 接口回调
         * @return AISdkManager.Builder
         */
        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * <pre>
         *     desc: 设置log等级,以控制日志输出
         * </pre>
         * @param logValue 日志级别
         * @return AISdkManager.Builder
         */
        public Builder logValue(int logValue) {
            this.logValue = logValue;
            return this;
        }

        /**
         * <pre>
         *     desc: 设置SecurityCipher混淆加解密实现
         * </pre>
         *
         * @param securityCipher SecurityCipher实现
         * @return AISdkManager.Builder
         */
        public Builder securityCipher(ISecurityCipher securityCipher) {
            this.securityCipher = securityCipher;
            return this;
        }

        /**
         * desc : 设置application,不设置将影响datatrack的统计
         *
         * @param application application实例
         * @return AISdkManager.Builder
         */
        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        /**
         * desc : 设置appId
         *
         * @param appId application唯一标识
         * @return AISdkManager.Builder
         */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * <pre>
         *     desc: 执行初始化动作
         * </pre>
         */
        public void init() throws RuntimeException {
            // The checks run before any object is made, so a rejected call leaves any previous
            // singleton in place. TextUtils.isEmpty rejects both null and "" for userId and appId.
            if (context == null) {
                throw new IllegalArgumentException("Context should not be null!");
            }
            if (TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("userId should not be null!");
            }
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId should not be null!");
            }
            // The constructor already starts InitThread, so background setup is running before
            // setSingleton publishes the instance. Calling init again builds a second manager,
            // starts another init thread and replaces the singleton.
            AISdkManager config = new AISdkManager(this);
            setSingleton(config);
        }
    }

    /**
     * 根据配置实例化对象，用于封装配置参数
     *
     * @param In 用户的配置
     */
    private AISdkManager(Builder In) {
        mContext = In.context;
        mUserId = In.userId;
        mInitCallback = In.callback;
        mLogValue = In.logValue;
        mSecurityCipher = In.securityCipher;
        mApplication = In.application;
        mAppId = In.appId;

        // Pushes every setting into the shared SdkGlobalHolder before initSDK, so the init thread,
        // which reads its context back from the holder, finds them in place.
        SdkGlobalHolder.getInstance().setupSecurityCipher(mSecurityCipher);
        SdkGlobalHolder.getInstance().setupUserId(mUserId);
        SdkGlobalHolder.getInstance().setAppId(mAppId);
        SdkGlobalHolder.getInstance().setApplication(mApplication);
        // Records the pid of the process that built the manager.
        SdkGlobalHolder.getInstance().setPid(android.os.Process.myPid());
        if(mContext != null) {
            SdkGlobalHolder.getInstance().setPackageName(mContext.getPackageName());
        }

        initSDK();
    }

    /**
     * Releases the package service and the five frames. It does not clear sInstance, so
     * getInstance keeps returning the old manager.
     */
    public static void destroy(){
        PackageManager.getInstance().release();
        RouterManager.getInstance().releaseFrame("nlp/");
        RouterManager.getInstance().releaseFrame("ir/");
        RouterManager.getInstance().releaseFrame("nmt/");
        RouterManager.getInstance().releaseFrame("scenesys/");
        RouterManager.getInstance().releaseFrame("awareness/");
    }

    /**
     * <pre>
     *     desc: 获取全局单例AISdkManager
     * </pre>
     *
     * @return AISdkManager
     */
    public static AISdkManager getInstance() {
        // Throws until Builder.init has returned, though by then the init thread may already be
        // running.
        if (sInstance == null) {
            throw new IllegalUseException("You should init AISdkManager first.");
        }
        return sInstance;
    }

    public ISecurityCipher getSecurityCipher() {
        return mSecurityCipher;
    }

    private void initSDK() {
        // Logging is configured before the thread starts, so its messages use this level and the
        // package-name tag.
        LogUtils.setLogValue(mContext, mLogValue);
        if (mContext != null) {
            LogUtils.setTag(mContext.getPackageName());
        }
        LogUtils.i("init SDK version = 1.3.9.70");

        (new InitThread()).start();
    }

    /**
     * <pre>
     *     desc: 回调SDK初始化结果
     * </pre>
     */
    private void setSDKInitResult(final int resultCode) {
        // With no callback the result code is dropped. The posted Runnable calls onAiResult with
        // the code and a fixed second argument of 0.
        if (mInitCallback != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mInitCallback.onAiResult(resultCode, 0);
                }
            });
        }
    }

    /**
     * <pre>
     *     desc: 设置单例
     * </pre>
     *
     * @param AISdkManager 单例实例
     */
    private static void setSingleton(AISdkManager AISdkManager) {
        sInstance = AISdkManager;
    }

    /**
     * Static, so it works without getInstance. It depends only on what RouterManager holds for the
     * key that initModule registers.
     */
    public static IFrame useAwareness() {
        return RouterManager.getInstance().getFrame("awareness/");
    }

    public static IFrame useIR() {
        return RouterManager.getInstance().getFrame("ir/");
    }

    public static IFrame useNLP() {
        return RouterManager.getInstance().getFrame("nlp/");
    }

    public static IFrame useNmt() {
        return RouterManager.getInstance().getFrame("nmt/");
    }

    public static IFrame useSceneSys() {
        return RouterManager.getInstance().getFrame("scenesys/");
    }

}
