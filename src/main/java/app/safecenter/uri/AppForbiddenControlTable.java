/*
 * Defines the content URI of a provider's app_forbidden_control_table; BaseColumns contributes the
 * _ID and _COUNT column names.
 */
package app.safecenter.uri;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppForbiddenControlTable implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/app_forbidden_control_table");
}
