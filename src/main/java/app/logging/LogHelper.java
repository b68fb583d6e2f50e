/*
 * Writes a debug log line for a possibly sensitive message: the text itself is logged only in
 * sensitive-test mode, otherwise an empty string is logged; null input or disabled logging logs
 * nothing.
 */
package app.logging;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;

public final class LogHelper {

    private static final String TAG = RuleUtil.genTag(LogHelper.class);

    public static void logSensitive(String tag, String msg) {
        if (tag != null && msg != null && LogCtrl.isLogEnabled()) {
            String content = "";
            if (TestUtil.isLogSensitiveTestMode()) {
                content = msg;
            }
            LogUtil.d(tag, content);
        }
    }
}
