/*
 * Caches whether the system setting user_experience_improve_plan equals 1, and keeps the cached
 * value current through a ContentObserver. The value is read once when the singleton is built.
 * Only after register() is called do later changes to the setting refresh it, and unregister()
 * stops the refreshes.
 */
package experience;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * 用户体验改进计划设置监听器
 * <p>
 * 使用单例模式，通过 ContentObserver 监听用户体验改进计划的开关变化
 */
public final class ExperienceSettings {

    private static final String TAG = RuleUtil.genTag(ExperienceSettings.class);

    private static final String USER_EXPERIENCE_IMPROVE_PLAN_KEY = "user_experience_improve_plan";

    private final ContentResolver resolver;
    private final SettingObserver observer;
    private final Context context;

    private boolean registered;
    /**
     * 是否开启用户体验改进计划
     */
    private volatile boolean enabled;

    /**
     * 获取单例实例
     *
     * @return ExperienceSettings 单例对象
     */
    public static ExperienceSettings getInstance() {
        return InstanceHolder.instance;
    }

    @SuppressLint("StaticFieldLeak")
    private static final class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so construction happens
         * once and is thread-safe through class initialization.
         */
        private static final ExperienceSettings instance = new ExperienceSettings();
    }

    /**
     * 私有构造函数，防止外部实例化
     * 初始化 ContentObserver 并读取当前开关状态
     */
    private ExperienceSettings() {
        // TrackerConfigImpl must already have a context when getInstance is first called, because
        // the constructor dereferences it.
        context = TrackerConfigImpl.getInstance().getContext();
        observer = new SettingObserver();
        resolver = context.getContentResolver();
        // Only the value 1 counts as enabled. A missing setting defaults to 0, so it reads as
        // disabled.
        enabled =
                Settings.System.getInt(context.getContentResolver(), USER_EXPERIENCE_IMPROVE_PLAN_KEY, 0) == 1;
    }

    /**
     * 获取当前用户体验改进计划状态
     *
     * @return true 表示已开启，false 表示未开启
     */
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * 注册 ContentObserver，开始监听设置变化
     */
    public synchronized void register() {
        // The flag and the synchronized methods stop the same observer from being registered twice
        // or unregistered when it was never registered.
        if (!registered) {
            final Uri uri = Settings.System.getUriFor(USER_EXPERIENCE_IMPROVE_PLAN_KEY);
            // Passing false means only this exact setting URI triggers the observer, not URIs that
            // descend from it.
            context.getContentResolver().registerContentObserver(uri, false, observer);
            registered = true;
        }
    }

    /**
     * 取消注册 ContentObserver，停止监听设置变化
     */
    public synchronized void unregister() {
        if (registered) {
            resolver.unregisterContentObserver(observer);
            registered = false;
        }
    }

    /**
     * 设置 ContentObserver 实现类
     * 当监听的设置项发生变化时，更新 enabled 状态
     */
    private final class SettingObserver extends ContentObserver {
        public SettingObserver() {
            // With a null Handler, onChange runs on a binder thread, which is why enabled is
            // volatile.
            super(null);
        }

        /**
         * 设置变化回调
         *
         * @param selfChange 是否为自身引起的变化
         */
        @Override
        public void onChange(boolean selfChange) {
            // The setting is read again instead of relying on selfChange, so the cached value
            // always matches the system setting.
            enabled = isPlanEnabled(ExperienceSettings.this);
            LogUtil.i(TAG, "onChange:" + enabled);
        }
    }

    /**
         * 检查用户体验改进计划是否已开启
         *
         * @param experienceSettings 类实例
         * @return true 表示已开启，false 表示未开启
         */
        static boolean isPlanEnabled(ExperienceSettings experienceSettings) {
            return Settings.System.getInt(experienceSettings.context.getContentResolver(), USER_EXPERIENCE_IMPROVE_PLAN_KEY, 0) == 1;
        }
}
