/*
 * Binds to an external risk monitoring service, asks it for one risk check, reports a root status
 * built from the answer and a stored earlier result, then unbinds. bindRiskService starts the
 * connection. onServiceConnected then runs queryRiskData, reportRootResult and unbindRiskService
 * in that order. setOldResult must be called before the connection completes for its value to
 * appear in the report.
 */
package app.scanner;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import app.syradex.SyraDexService;

import com.vivo.safecenter.utils.DataReportUtils;

import java.util.HashMap;

import org.json.JSONObject;

import vivo.util.VLog;

public final class SyraDexClient {
    private Context context;
    private SyraDexService riskService;
    /**
     * The single instance keeps only the application context set in bindRiskService.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static SyraDexClient instance;
    /**
     * Each connection is used once: the service is unbound right after one query and report.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            riskService = SyraDexService.SyraDexStub.asInterface(service);
            VLog.i("SyraDexClient", "Service connection successful");

            //查询
            long startTime = System.currentTimeMillis();
            String result = queryRiskData();
            VLog.d("SyraDexClient", (System.currentTimeMillis() - startTime) + " quest result : " + result + "   setOldResult=" + oldResult);

            reportRootResult(result);
            unbindRiskService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The reference is cleared, so a later query fails and returns an empty string.
            riskService = null;
            unbindRiskService();
            VLog.i("SyraDexClient", "Service connection failure");
        }
    };

    /**
     * Static and shared by every report. Left unset it is 0, which is reported as ds_root "1".
     */
    private static int oldResult;

    /**
     * 解析风险监测结果，上报 ds_root 与 vms_root
     */
    private void reportRootResult(String result) {
        // An empty answer reports vms_root as empty. retCode 0 takes data.checkResult.F001, or
        // empty when it is absent. Any other retCode, or a parse error, gives "-2". For
        // {"retCode":3} with oldResult 5, the map holds ds_root "0" and vms_root "-2".
        String vmsRoot = "";
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int retCode = jsonObject.optInt("retCode", -1);
                if (retCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if(dataObject!=null){
                        JSONObject checkResultObject = dataObject.optJSONObject("checkResult");
                        if(checkResultObject!=null){
                            vmsRoot = checkResultObject.optString("F001", "");
                        }
                    }
                }else{
                    vmsRoot = String.valueOf(-2);
                }
            } catch (Exception e) {
                VLog.e("SyraDexClient", "collectData error", e);
                vmsRoot = String.valueOf(-2);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("ds_root", oldResult == 0 ? "1" : "0");
        map.put("vms_root", vmsRoot);
        VLog.d("SyraDexClient", "ds_root=" + (oldResult != 0 ? "0" : "1") + "  vms_root=" + vmsRoot);
        DataReportUtils.reportEvent("25|10029", map);
    }

    public static SyraDexClient getInstance(){
        // Double-checked locking, where the volatile field makes the fully built instance visible
        // to other threads.
        if (instance == null){
            synchronized (SyraDexClient.class){
                if (instance == null){
                    instance = new SyraDexClient();
                }
            }
        }
        return instance;
    }

    public void bindRiskService(Context context) {
        // The application context is kept so the static instance does not hold an Activity.
        this.context = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setAction("com.vivo.intent.action.VMS_RISK_MONITOR_SERVICE");
        intent.setComponent(new ComponentName("com.vivo.vms", "com.vivo.vms.services.SyraDexService"));

        VLog.i("SyraDexClient", "Start connecting to service");
        try {
            // Bind failures are only logged, and no report is sent unless the connection is made.
            this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            VLog.e("SyraDexClient", "bindService:" + e.getLocalizedMessage());
        }
    }

    public String queryRiskData() {
        JSONObject query = new JSONObject();
        String result = "";
        try {
            query.put("case", "paysafe");
            // A null riskService or a remote error is swallowed, and the empty string is returned.
            result = riskService.checkRisk(query.toString());
        } catch (Exception e) {
        }
        return result;
    }

    public static void setOldResult(int result) {
        SyraDexClient.oldResult = result;
    }

    public void unbindRiskService() {
        try {
            // Unbinding before any bind, or a second time, throws. The exception is caught and
            // logged.
            context.unbindService(connection);
        } catch (Exception e) {
            VLog.e("SyraDexClient", "unbindService error", e);
        }
    }
}
