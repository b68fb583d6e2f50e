/*
 * Stamps trace events with session, network, SIM, net-limit, trace-id and pass-through fields
 * before they are stored. Each instance keeps one session id and, for each module id, a history of
 * recorded events in eventListsByModule that holds at most five after each call. setup reads that
 * history to build the trace id and the pass-through params, then may append the current event to
 * it. setup is synchronized because the history lists are plain LinkedLists changed in place.
 * Where an event config exists, the stored size is the length of the event's JSON once its fields
 * are set.
 */
package app.trace2;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import util.UserTagManager;

/**
 * @Description: Trace组装辅助类
 */
public final class TraceSetupManager {

    private static final String TAG = RuleUtil.genTag(TraceSetupManager.class);

    /**
     * One random UUID per instance, so every event set up by the same manager shares it.
     */
    private final String sessionId;

    /**
     * Maps a module id to a LinkedList of its recently recorded events, oldest first.
     */
    private final ConcurrentHashMap eventListsByModule;

    TraceSetupManager() {
        this.sessionId = UUID.randomUUID().toString();
        this.eventListsByModule = new ConcurrentHashMap();
    }

    private static HashMap buildPierceParams(java.util.LinkedList events) {
        if (events.isEmpty()) {
            return null;
        }
        HashMap map = new HashMap();
        StringBuilder paramKey = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            paramKey.append("@");
        }

        for (int i = 0; i < events.size(); i++) {
            // 透传参数键前缀，由若干个@组成
            String prefix = paramKey.toString();
            // 获取当前事件
            TraceDbEntity event = (TraceDbEntity) events.get(i);
            // 获取当前事件参数
            Map params = event.getPierceParams();
            if (params != null) {

                // 获取用户标签参数
                Map<String, String> tags = UserTagManager.applyUserTags(event.getModuleId(), event.getEventId(), params);

                // 应用用户标签替换（如果有）
                if (tags != null) {
                    params = tags;
                }

                // 合并所有参数到Map 格式：@@@key
                for (String key : (Set<String>) params.keySet()) {
                    String paramKeyName = androidx.activity.SharedHelpers.concat(prefix, key);
                    map.put(paramKeyName, (String) params.get(key));
                }

                // 当前前缀不可复用，需要删除最后一个@
                paramKey.deleteCharAt(prefix.length() - 1);
            }
        }
        return map;
    }

    /**
     * Appends each event id followed by '-', then trims the final dash. Returns null when the
     * history is empty.
     */
    private static String joinEventIds(java.util.LinkedList events) {
        if (events.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        Iterator iterator = events.iterator();
        while (iterator.hasNext()) {
            TraceDbEntity event = (TraceDbEntity) iterator.next();
            builder.append(event.getEventId());
            builder.append("-");
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    public final synchronized void setup(TraceDbEntity event) {
        if (event == null) {
            return;
        }

        if (event.isSetup()) {
            LogUtil.i(TAG, "has already setup, do not setup again");
            return;
        }

        // 设置Session ID
        event.setSid(this.sessionId);

        // 设置网络类型
        event.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));

        // 设置主卡信息
        event.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));

        // 初始化为未完成状态
        event.setSetup(false);
        // When there is no event config the method returns here, so the event is left not set up
        // with only its session, network and SIM fields stamped, and a later setup call will stamp
        // it again.
        ModuleConfig.EventConfig config = com.vivo.vcodeimpl.config.b_2.c().a(event.getModuleId(), event.getEventId());
        if (config == null) {
            return;
        }

        //设置网络限制
        event.setNetLimit(config.i());

        //获取当前模块的事件列表
        java.util.LinkedList moduleEvents = (java.util.LinkedList) this.eventListsByModule.get(event.getModuleId());
        if (moduleEvents == null) {
            moduleEvents = new java.util.LinkedList();
            this.eventListsByModule.put(event.getModuleId(), moduleEvents);
        }
        //是否透传 透传则设置透传参数
        if ("1".equals(config.e())) {

            // Reads the history before the current event is appended, so an event never receives
            // its own params as pass-through params.
            event.setPreParams(buildPierceParams(moduleEvents));
        }
        //合并当前模块的事件ID 成traceId ex "10000-10001-10002"
        event.setTraceId(joinEventIds(moduleEvents));

        // The flag is set before the history update, so both exits below leave it true.
        event.setSetup(true);
        // Only events whose config.f() is "1" join the history. A repeat of the last recorded
        // event id is not added, but it still gets its size.
        if ("1".equals(config.f())) {
            //记录到当前模块的事件列表
            if (!moduleEvents.isEmpty() && ((TraceDbEntity) moduleEvents.getLast()).getEventId().equals(event.getEventId())) {
                //不重复添加
                event.setSize(JsonUtil.traceDbEntity2json(event).length());
                return;
            }

            //超过5个长度就删除第一个事件
            moduleEvents.addLast(event);
            if (moduleEvents.size() > 5) {
                moduleEvents.removeFirst();
            }
        }
        event.setSize(JsonUtil.traceDbEntity2json(event).length());
    }
}
