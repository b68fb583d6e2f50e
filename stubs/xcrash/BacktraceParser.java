/*
 * Stand-in for the backtrace reader the vendor added to the xCrash package (xcrash.BacktraceParser), which
 * no registry serves (xcrash-android-lib has no such class): the lines of the "backtrace:" section of an
 * xCrash tombstone file, as written (e.g. "    #00 pc 000000000001e6f4  /system/lib64/libc.so (abort+164)").
 */
package xcrash;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class BacktraceParser {
    private BacktraceParser() {
    }

    /** The backtrace lines of the tombstone at logPath; empty when it has none or cannot be read. */
    public static ArrayList<String> a(String logPath) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logPath),
                StandardCharsets.UTF_8))) {
            boolean inBacktrace = false;
            String line;
            while ((line = reader.readLine()) != null) {
                if (inBacktrace) {
                    if (line.trim().isEmpty()) {
                        break;
                    }
                    lines.add(line);
                } else if ("backtrace:".equals(line.trim())) {
                    inBacktrace = true;
                }
            }
        } catch (IOException e) {
            lines.clear();
        }
        return lines;
    }
}
