/*
 * Holds the content URI for a provider's background_app_list_table, set once in a static
 * initializer.
 */
package app.safecenter.uri;

import android.net.Uri;
import android.provider.BaseColumns;

public final class BackgroundAppListTable implements BaseColumns {
    public static final Uri contentUri;

    static {
        contentUri = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/background_app_list_table");
    }
}
