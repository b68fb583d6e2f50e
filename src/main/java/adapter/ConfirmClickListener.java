/*
 * Handles the dialog's confirm button: sends a click event with button name "1" and the MD5, then
 * sets the adapter's confirmed flag to true before dismissing, so DialogDismissListener goes on to
 * remove the app.
 */
package adapter;

import android.content.DialogInterface;

import model2.AppInfo;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BackgroundRecordControlAdapter adapter;
    final AppInfo app;
    final String md5;

    ConfirmClickListener(BackgroundRecordControlAdapter adapter, AppInfo app, String md5) {
        this.adapter = adapter;
        this.app = app;
        this.md5 = md5;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pkgName = app.getPackageName();
        String appName = app.getAppName();
        BackgroundRecordControlAdapter.reportDialogClick(adapter,pkgName, appName, "1", md5);
        adapter.confirmed = true;
        dialog.dismiss();
    }
}
