/*
 * Abstract contract for one backup unit: permissions, data preparation, item count, backup list,
 * typed restore.
 */
package app.transfer;

import java.util.ArrayList;

public abstract class BackupModule<T> {

    public abstract String[] getPermissions();

    public abstract void prepareData();

    public abstract int getDataCount();

    public abstract void restoreData(T data);

    public abstract ArrayList getBackupData();

}
