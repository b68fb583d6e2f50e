/*
 * Builds and shows the upgrade dialog for one isolated app on the main thread and records the
 * user's answer. run shows at most one dialog at a time, resets the outcome flags kept in
 * IsolationAppStartListener and wires the listeners. The show listener registers the system-key
 * receiver; the check box, positive button and back key set the flags. The dismiss listener hands
 * a DismissTask to BackgroundExecutor, which turns the flags into a migration tip update and
 * unregisters the receiver.
 */
package app.isolation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.safecenter.R;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.BackgroundExecutor;
import com.vivo.safecenter.utils.SafeCenterLog;

import app.isolation.dao.IsolationDao;
import dialog.VigourAlertDialog;

final class UpgradeDialogTask implements Runnable {
    /**
     * Also read by DismissTask to get the DAO after dismissal.
     */
    final Context context;

    private final IsolationEntity entity;

    UpgradeDialogTask(Context context, IsolationEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override // java.lang.Runnable
    @SuppressLint({"ObsoleteSdkInt"})
    public void run() {
        // Skips when a dialog is already showing, so repeated resumes do not stack dialogs; a
        // dismissed dialog is replaced by a new one.
        if (IsolationAppStartListener.upgradeDialog == null || !IsolationAppStartListener.upgradeDialog.isShowing()) {
            // Reset for each dialog, so the choices made in an earlier dialog cannot decide this
            // one's outcome.
            IsolationAppStartListener.hasSelectedNotTip = false;
            IsolationAppStartListener.hasClickBack = false;
            IsolationAppStartListener.hasClickKnow = false;
            SafeCenterLog.logDebug("IsolationAppStartListener", "showIsolationOpenUpgradeDialog");
            VigourAlertDialog dialogBuilder = new VigourAlertDialog(this.context, -1);
            dialogBuilder.m(this.context.getString(R.string.isolation_open_dialog_title));
            // The message, then the "don't remind again" check box that b() returns.
            dialogBuilder.o(this.context.getString(R.string.isolation_open_dialog_message));
            dialogBuilder.p(this.context.getString(R.string.isolation_open_dialog_not_remind));
            ((VCheckBox) dialogBuilder.b()).setOnCheckedChangeListener(new NotTipCheckListener());
            dialogBuilder.j(this.context.getString(R.string.isolation_open_dialog_positive_button), new PositiveClickListener());
            dialogBuilder.i(new BackKeyListener());
            IsolationAppStartListener.upgradeDialog = dialogBuilder.a();
            IsolationAppStartListener.upgradeDialog.setOnShowListener(new ShowListener());
            IsolationAppStartListener.upgradeDialog.setOnDismissListener(new DismissListener(this));
            // An application context cannot host an ordinary dialog window, so the window is typed
            // as an application overlay; a null window skips this.
            Window window = IsolationAppStartListener.upgradeDialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            IsolationAppStartListener.upgradeDialog.setCanceledOnTouchOutside(false);
            IsolationAppStartListener.upgradeDialog.show();
        }
    }

    /**
     * Only sets the flag; the database write waits for dismissal, where this flag and the check
     * box choose between the batch and the single update.
     */
    public static final class PositiveClickListener implements DialogInterface.OnClickListener {
        private PositiveClickListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int which) {
            IsolationAppStartListener.hasClickKnow = true;
            SafeCenterLog.logDebug("IsolationAppStartListener", "PositiveButton >> mHasSelectedNotTip = " + IsolationAppStartListener.hasSelectedNotTip);
        }
    }

    /**
     * Acts only on the release of the back key and consumes it; other keys and the press fall
     * through. Setting hasClickBack here means a ticked check box is ignored and only the single
     * update runs.
     */
    public static final class BackKeyListener implements DialogInterface.OnKeyListener {
        private BackKeyListener() {
        }

        @Override // android.content.DialogInterface.OnKeyListener
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            SafeCenterLog.logDebug("IsolationAppStartListener", "KeyEvent.KEYCODE_BACK");
            IsolationAppStartListener.hasClickBack = true;
            if (IsolationAppStartListener.upgradeDialog != null) {
                IsolationAppStartListener.upgradeDialog.dismiss();
            }
            return true;
        }
    }

    /**
     * Mirrors the check box, so only its state at dismissal counts, and only when the positive
     * button was also pressed.
     */
    public static final class NotTipCheckListener implements CompoundButton.OnCheckedChangeListener {
        private NotTipCheckListener() {
        }

        @Override // android.widget.CompoundButton.OnCheckedChangeListener
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            IsolationAppStartListener.hasSelectedNotTip = isChecked;
            SafeCenterLog.logDebug("IsolationAppStartListener", "onCheckedChanged >> mHasSelectedNotTip = " + IsolationAppStartListener.hasSelectedNotTip + " ,isChecked = " + isChecked);
        }
    }

    public static final class DismissListener implements DialogInterface.OnDismissListener {
        private final UpgradeDialogTask task;

        DismissListener(UpgradeDialogTask upgradeDialogTask) {
            this.task = upgradeDialogTask;
        }

        @Override // android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialogInterface) {
            // Dismissal runs on the dialog's thread, so the database work is moved to
            // BackgroundExecutor.
            BackgroundExecutor.getInstance().execute(new DismissTask(this));
        }

        public static final class DismissTask implements Runnable {

            private final DismissListener dismissListener;

            DismissTask(DismissListener dismissListener) {
                this.dismissListener = dismissListener;
            }

            @Override // java.lang.Runnable
            public void run() {
                SafeCenterLog.logDebug("IsolationAppStartListener", "mAppOpenUpgradeDialog >> onDismiss >> mHasClickKnow = " + IsolationAppStartListener.hasClickKnow + " ,mHasClickBack = " + IsolationAppStartListener.hasClickBack + " ,mHasSelectedNotTip = " + IsolationAppStartListener.hasSelectedNotTip);
                // Button with the box ticked calls the batch update; button alone, or the back
                // key, updates only this entity. Home, recents or the gesture set neither flag, so
                // nothing is stored and the dialog can appear on a later resume.
                if (IsolationAppStartListener.hasClickKnow && IsolationAppStartListener.hasSelectedNotTip) {
                    IsolationDao.getInstance(this.dismissListener.task.context).batchUpdateMigrationTips();
                } else if (IsolationAppStartListener.hasClickKnow || IsolationAppStartListener.hasClickBack) {
                    IsolationDao.getInstance(this.dismissListener.task.context).singleUpdateMigrationTip2(this.dismissListener.task.entity);
                }
                // Runs after each dismissal, whichever branch was taken, pairing with the
                // registration in ShowListener.
                IsolationAppStartListener.unregisterSystemClickListener();
                SafeCenterLog.logDebug("IsolationAppStartListener", "unRegisterSystemClickListener");
            }
        }
    }

    public static final class ShowListener implements DialogInterface.OnShowListener {
        private ShowListener() {
        }

        @Override // android.content.DialogInterface.OnShowListener
        public void onShow(DialogInterface dialogInterface) {
            // Registered only once the dialog is visible, so home and recents are watched only
            // while there is a dialog to dismiss.
            IsolationAppStartListener.registerSystemClickListener();
            SafeCenterLog.logDebug("IsolationAppStartListener", "registerSystemClickListener");
        }
    }
}
