/*
 * Runs when the confirm dialog closes. If the adapter's confirmed flag is set, it deletes the
 * app's control record, notifies the manager of the change, drops the app's row and passes the
 * remaining list to the activity's empty-state update.
 */
package adapter;

import android.content.DialogInterface;

import com.vivo.safecenter.appforbidden.activity.BackgroundRecordControlActivity;

import app.forbidden.AppForbiddenManager;
import model2.AppInfo;
import dao.AppForbiddenDao;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BackgroundRecordControlAdapter adapter;
    final AppInfo app;

    DialogDismissListener(BackgroundRecordControlAdapter adapter, AppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }


    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {

        if (adapter.confirmed) {
            AppForbiddenDao.getInstance(adapter.context).deleteForbiddenControlApp(app.getPackageName());
            AppForbiddenManager.getInstance(adapter.context).notifyForbiddenDataChange();

            // When the app is no longer in the list, removal is skipped but the empty-state update
            // still runs.
            if (adapter.apps!=null&& adapter.apps.contains(app)){
                adapter.apps.remove(app);
                adapter.notifyDataSetChanged();

            }
            if (adapter.listener!=null)
            {
                ((BackgroundRecordControlActivity) adapter.listener).updateEmptyState(adapter.apps);

            }
        }
    }
}
