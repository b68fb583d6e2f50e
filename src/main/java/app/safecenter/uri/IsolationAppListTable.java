/*
 * Holds the content URI for a provider's isolation_app_list_table, assigned in a static
 * initializer; BaseColumns supplies _ID and _COUNT.
 */
package app.safecenter.uri;

import android.net.Uri;
import android.provider.BaseColumns;

public final class IsolationAppListTable implements BaseColumns {
    public static final Uri SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI;

    static {
        SAFECENTER_BACKGROUND_SHUTDOWN_APP_URI = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/isolation_app_list_table");

    }
}
