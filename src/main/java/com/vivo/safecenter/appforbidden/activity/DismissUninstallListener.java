/*
 * When the risk dialog closes, starts the uninstall only if confirmed was set. In that case it
 * shows the loading dialog first and then hands an AppUninstallTask to the shared executor.
 */
package com.vivo.safecenter.appforbidden.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.safecenter.utils.MainThreadExecutorHolder;

final class DismissUninstallListener implements DialogInterface.OnDismissListener {

    final BackgroundRecordDetailActivity activity;
    final String packageName;
    final Context context;

    /**
     * c is stored as the context that is passed to the uninstall task; both arguments have the
     * activity type.
     */
    DismissUninstallListener(BackgroundRecordDetailActivity c, BackgroundRecordDetailActivity activity, String packageName) {
        this.activity = activity;
        this.context = c;
        this.packageName = packageName;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The positive and negative dialog listeners write confirmed before calling dismiss, so by
        // the time this runs it holds the user's latest choice.
        if (activity.confirmed) {
            BackgroundRecordDetailActivity.showLoadingDialog(activity);
            MainThreadExecutorHolder.getInstance().execute(new AppUninstallTask(context, activity, packageName));
        }
    }
}
