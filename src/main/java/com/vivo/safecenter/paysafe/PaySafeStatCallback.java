/*
 * Handles the reply to the payment stat request that is sent when a scan found risks. The reply is
 * parsed with the manager's Gson into PaymentStatInfo. With retcode 0 and data present, the server
 * switches filter the scan results into RiskPopEntity items, which go to the attached UI service,
 * and one analytics event is sent. A failed request, bad JSON, a nonzero retcode or missing data
 * only logs, and no report is sent.
 */
package com.vivo.safecenter.paysafe;

import com.vivo.network.okhttp3.w_2;

import java.io.IOException;
import java.util.ArrayList;

import payment.StatCallback;
import vivo.util.VLog;

final class PaySafeStatCallback implements StatCallback {
    final PaySafeManager manager;

    PaySafeStatCallback(PaySafeManager paySafeManager) {
        this.manager = paySafeManager;
    }

    @Override // payment.StatCallback
    public final void onResponse(String response) {
        PaySafeManager paySafeManager = this.manager;
        VLog.d("PaySafeScannersManager", "Post Payment stat Success");
        try {
            PaymentStatInfo paymentStatInfo = paySafeManager.gson.fromJson(response, PaymentStatInfo.class);
            if (paymentStatInfo != null && paymentStatInfo.getRetcode() == 0) {
                PaymentStatInfoData statInfoData = paymentStatInfo.getData();
                if (statInfoData != null) {
                    VLog.i("PaySafeScannersManager", "post Payment stat Response isUsbSwitch: " + statInfoData.isUsbSwitch() + ", isVirusSwitch: " + statInfoData.isVirusSwitch() + ", isFmSwitch: " + statInfoData.isFmSwitch() + ", isWLAN: " + statInfoData.isWifiTipSwitch());
                    ArrayList<RiskPopEntity> riskPopEntities = PaySafeManager.getRiskPopEntities(paySafeManager, paySafeManager.paymentResults, statInfoData);
                    // Any pop-up entry makes the report "high" and none makes it "low": statResult
                    // 1 marks the scan as risky and popResult picks the level.
                    if (riskPopEntities.size() > 0) {
                        // Without an attached service the list is dropped, but the report still
                        // goes out.
                        if (paySafeManager.callback != null) {
                            ((PaySafeUIService) paySafeManager.callback).setRiskList(riskPopEntities);
                        }
                        paySafeManager.collectScanResult(paySafeManager.pkgName, paySafeManager.paymentResults, statInfoData, 1, 1);
                        return;
                    }
                    paySafeManager.collectScanResult(paySafeManager.pkgName, paySafeManager.paymentResults, statInfoData, 1, 0);
                }
            }
        } catch (Exception e) {
            VLog.e("PaySafeScannersManager", "Post Payment pares result error ", e);
        }
    }

    @Override // payment.StatCallback
    public final void onFailure(w_2 request, IOException e) {
        VLog.e("PaySafeScannersManager", "Post Payment stat Fail  >> url:" + request.h(), e);
    }
}
