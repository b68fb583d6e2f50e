/*
 * Holds the content URI for a provider's data_usage_record table; BaseColumns adds the _ID and
 * _COUNT column names.
 */
package app.safecenter.uri;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DataUsageRecordTable implements BaseColumns {
    public static final Uri DataUsageInfoData_URI;

    static {
        DataUsageInfoData_URI = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/data_usage_record");
    }

}
