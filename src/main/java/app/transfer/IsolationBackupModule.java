/*
 * Backs up and restores the app isolation list as IsolationEntity rows from IsolationDao. On
 * backup, each count or data request reloads the full list from the database, or yields an empty
 * list when isolation is unsupported. On restore, incoming entities are filtered to installed,
 * not-yet-isolated packages and written in one batch. The module keeps no fields, so every call
 * works from the live database.
 */
package app.transfer;

import app.isolation.dao.IsolationDao;

import app.isolation.IsolationUtils;

import app.forbidden2.AppForbiddenUtils;

import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.utils.SafeCenterLog;

import java.util.ArrayList;

import vivo.util.VLog;

/**
 * Declared with its data type, so SafeCenterBackupHandler reads the type argument and Gson turns the
 * "cloud_backup" JSON into a list of IsolationEntity for restoreData.
 */
public final class IsolationBackupModule extends BackupModule<ArrayList<IsolationEntity>> {


    @Override
    public String[] getPermissions() {
        // An empty array means this module declares no permissions.
        return new String[]{};
    }

    @Override
    public void prepareData() {

    }

    /**
     * Starts from an empty list so that an unsupported device still gets a non-null result;
     * otherwise the DAO query's result is returned as is.
     */
    public static ArrayList<IsolationEntity> loadIsolationEntities() {

        SafeCenterLog.logDebug("IsolationTransfer", "prepareTransferDataBeforeBackup");
        ArrayList<IsolationEntity> allIsolationDetails = new ArrayList<>();
        if (IsolationUtils.isIsolationSupported(SafeCenterApp.getInstance())) {
            allIsolationDetails = IsolationDao.getInstance(SafeCenterApp.getInstance()).queryAllIsolationDetails();
        }
        return allIsolationDetails;

    }

    @Override
    public int getDataCount() {
        // Runs a full database load just to take its size.
        return loadIsolationEntities().size();
    }

    @Override
    public void restoreData(ArrayList<IsolationEntity> data) {
        ArrayList<IsolationEntity> isolationEntityArrayList = data;

        if (IsolationUtils.isIsolationSupported(SafeCenterApp.getInstance())) {
            SafeCenterLog.logDebug("IsolationTransfer", "isSupportIsolation to onRestore");
            try {
                // Null or empty input ends restore after a debug log, before any database access.
                if (isolationEntityArrayList == null || isolationEntityArrayList.size() <= 0) {
                    SafeCenterLog.logDebug("IsolationTransfer", "parseTransferDataAfterRestore data is null!");
                    return;
                }
                // Already-isolated package names are fetched once up front; a null result only
                // disables the duplicate check below.
                ArrayList<String> alreadyIsolatedList = IsolationDao.getInstance(SafeCenterApp.getInstance()).queryAllIsolatedPackageNames();
                ArrayList<IsolationEntity> notInstallIsolatedList = new ArrayList<>();
                for (int i = 0; i < isolationEntityArrayList.size(); i++) {
                    IsolationEntity isolationEntity = isolationEntityArrayList.get(i);
                    String pkgName = isolationEntity.packageName;
                    // Packages not installed on this device are skipped.
                    if (!AppForbiddenUtils.isAppInstalled(SafeCenterApp.getInstance(), pkgName)) {
                        VLog.i("IsolationTransfer", pkgName + " not install contains");
                        continue;
                    }

                    if (alreadyIsolatedList != null && alreadyIsolatedList.contains(pkgName)) {
                        VLog.i("IsolationTransfer", "parseTransferDataAfterRestore, " + pkgName + " has already in app_isolation_list_table "
                        );
                        continue;
                    }
                    VLog.i("IsolationTransfer", "parseTransferDataAfterRestore, " + pkgName + " is app_isolation_list_table  insert");
                    notInstallIsolatedList.add(isolationEntity);
                }
                // Entries that passed both checks are written with flag true in one batch call,
                // even when none passed.
                IsolationDao.getInstance(SafeCenterApp.getInstance()).batchSetIsolated(notInstallIsolatedList, true);
            } catch (Exception e) {
                // Any failure is logged and swallowed, so the handler sees restoreData return
                // normally.
                VLog.e("IsolationTransfer", "parseTransferDataAfterRestore error" + e);
            }
        }

    }

    @Override
    public ArrayList getBackupData() {
        return loadIsolationEntities();
    }

}
