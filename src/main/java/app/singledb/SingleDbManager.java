/*
 * Supplies the store for SingleDbRecord rows through one lazily created shared instance, choosing
 * the storage backend when c() builds the store.
 */
package app.singledb;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.c_2;
import com.vivo.vcodeimpl.db.interf.d_2;

public final class SingleDbManager extends d_2<SingleDbRecord> {
    private static final String TAG = RuleUtil.genTag(SingleDbManager.class);

    private SingleDbManager() {
    }

    public static SingleDbManager getInstance() {
        return DbManagerHolder.INSTANCE;
    }

    // Picks the storage backend: WCDB, then SQLCipher, else plain SQLite.
    @Override
    protected final c_2<SingleDbRecord> c() {
        LogUtil.d(TAG, "start init single db");
        Object database;
        // The checks run in order and the first true one wins, so the SQLite factory is reached
        // only when both checks are false.
        if (com.vivo.vcodeimpl.db.interf.a_2.b()) {
            LogUtil.d(TAG, "start init single wcdb db!");
            database = com.vivo.vcodeimpl.db.wcdb.single.a_2.d();
        } else if (com.vivo.vcodeimpl.db.interf.a_2.a()) {
            LogUtil.d(TAG, "start init single sqlcipher db!");
            database = com.vivo.vcodeimpl.db.sqlcipher.single.a_2.d();
        } else {
            LogUtil.d(TAG, "start init single db sqlite db!");
            database = sqlitedb.SqliteDbFactory.create();
        }

        // Each branch's result is cast to c_2 here, so any backend object must be of that type or
        // this line throws ClassCastException.
        return (c_2) database;
    }

    /**
     * The instance is built on the first getInstance call, when this holder class is initialized.
     */
    private static final class DbManagerHolder {
        private static final SingleDbManager INSTANCE = new SingleDbManager();
    }
}
