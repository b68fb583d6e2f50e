/*
 * Stand-in for the cloud backup SDK's callback
 * (com.evmerel.cloud.backupsdk.open.ResultCallBack), which no registry serves:
 * the app hands back the result of a step (1 = done).
 */
package com.evmerel.cloud.backupsdk.open;

public interface ResultCallBack {
    void onFinish(int resultCode);
}
