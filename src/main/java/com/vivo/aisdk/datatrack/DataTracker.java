/*
 * Process-wide singleton that registers this SDK as a module with the vcode tracker and then sends
 * single events through it. init must succeed before upload does anything: the static flag is set
 * only after TrackerConfig.initByComponent runs, and upload silently drops events while the flag
 * is false. On builds where Utils.isOverseas is true, both methods return at once.
 */
package com.vivo.aisdk.datatrack;

import android.app.Application;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import androidx.annotation.Keep;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>ai sdk数据上报管理类
 */
@Keep
public class DataTracker {
  public static final String MODULE_ID = "S352";
  private static final String TAG = "DataTracker";
  private static final String SDK_PACKAGE_NAME = "com.vivo.aisdk";
  /**
   * Static, so it is shared by every caller; it is only ever set to true.
   */
  private static AtomicBoolean mHasInit = new AtomicBoolean(false);

  private static class DataTrackerHolder {
    private static final DataTracker sDataTracker = new DataTracker();
  }

  public static DataTracker getInstance() {
    return DataTrackerHolder.sDataTracker;
  }

  /**
   * Vcode 初始化
   */
  public void init(Application application, String aisdkVer, String appVer) {
    if (Utils.isOverseas()) {
      LogUtils.d(TAG, "isOverseas product no init data tracker");
      return;
    }
    if (!mHasInit.get()) {
      LogUtils.i(TAG, "DataTracker init");
      try {
        // 加载并初始化 TrackerConfig 类
        Class.forName(TrackerConfig.class.getName());
      } catch (ClassNotFoundException e) {
        LogUtils.e(TAG, "can not found vcode sdk");
        // Leaves the flag false, so later upload calls drop their events and a later init call
        // tries again.
        return;
      }
      TrackerConfig.initByComponent(application, false,
              new ModuleInfo(MODULE_ID, aisdkVer, appVer, SDK_PACKAGE_NAME, 1));
      mHasInit.set(true);
    }
  }

  /**
   * 即时上传数据埋点
   * @param eventId 事件id
   * @param params 携带的参数
   */
  public void upload(String eventId, Map<String, String> params) {
    if (Utils.isOverseas()) {
      return;
    }

    if (mHasInit.get()) {
      LogUtils.d("VCode", "eventId: " + eventId + " params="
              + (params == null ? null : params.toString()));
      // The event is stamped with the current wall-clock time in milliseconds.
      Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(),
              0, params));
    }
  }
}
