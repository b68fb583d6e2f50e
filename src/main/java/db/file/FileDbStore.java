/*
 * Provides the single file-record store and picks its storage backend when createDao is called:
 * WCDB if enabled, otherwise SQLCipher, otherwise plain SQLite.
 */
package db.file;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.BaseDao;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbSupport;

public final class FileDbStore extends BaseDbManager<FileDbEntity> {

    /**
     * Private, so the holder's instance is the only one.
     */
    private FileDbStore(){}

    private final static String tag = RuleUtil.genTag(FileDbStore.class);

    /**
     * The JVM initializes this holder once, on the first getInstance call, which creates the store
     * lazily.
     */
    private static final class SingletonHolder {
        private static final FileDbStore instance = new FileDbStore();
    }

    public static FileDbStore getInstance() {
        return FileDbStore.SingletonHolder.instance;
    }

    @Override
    protected final BaseDao<FileDbEntity> createDao() {
        BaseDao<FileDbEntity> historyDao;
        LogUtil.d(tag, "start init file db");
        // The checks run in this order, so WCDB wins when both it and SQLCipher are enabled.
        if (DbSupport.isWcdbEnabled()) {
            LogUtil.d(tag, "start init file wcdb db!");
            historyDao = wcdbstore.WcdbFileDao.getInstance();
        } else if (DbSupport.isSqlCipherEnabled()) {
            LogUtil.d(tag, "start init file sqlcipher db!");
            historyDao = cipherstore.CipherFileDao.getInstance();
        } else {
            LogUtil.d(tag, "start init file sqlite db!");
            historyDao = sqlitestore.SqliteFileDao.getInstance();
        }
        return historyDao;
    }
}
