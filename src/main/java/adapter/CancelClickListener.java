/*
 * Handles the dialog's cancel button: sends a click event with button name "0" and the MD5, then
 * sets the adapter's confirmed flag to false so the dismissal that follows removes nothing, and
 * dismisses the dialog.
 */
package adapter;

import android.content.DialogInterface;

import model2.AppInfo;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final BackgroundRecordControlAdapter adapter;
    final AppInfo app;
    final String md5;

    CancelClickListener(BackgroundRecordControlAdapter adapter, AppInfo app, String md5) {
        this.adapter = adapter;
        this.app = app;
        this.md5 = md5;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pkgName = app.getPackageName();
        String appName = app.getAppName();
        BackgroundRecordControlAdapter.reportDialogClick(adapter,pkgName, appName, "0", md5);
        adapter.confirmed = false;
        dialog.dismiss();
    }
}
