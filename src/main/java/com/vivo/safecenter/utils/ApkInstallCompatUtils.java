/*
 * Decides whether this app may run on the current device by reading its own manifest meta-data.
 * isInstallCompatible runs four checks in order: OS name, Android SDK version, overseas or
 * domestic build, then ROM version. It returns false at the first check that fails. isOsNameMatch
 * and isRomVersionMatch both read the same os_name entry. The SDK and ROM checks share
 * isVersionMatch, which turns a '|'-separated rule string into ParsedVersionRule objects. A
 * missing meta-data bundle or an empty entry lets a check pass.
 */
package com.vivo.safecenter.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.FtBuild;
import android.text.TextUtils;

import com.vivo.safecenter.SafeCenterApp;

import java.util.ArrayList;
import java.util.regex.Pattern;

import vivo.util.VLog;

public final class ApkInstallCompatUtils {

    static final class CompatLog {
        public static void log(String msg) {
            VLog.e("ApkInstallCompatUtils", msg);
        }
    }

    /**
     * A null application or ApplicationInfo counts as compatible. An exception that escapes the
     * inner blocks, such as the lookup of the app's own package failing, counts as incompatible.
     */
    public static boolean isInstallCompatible(SafeCenterApp application) {
        boolean romVersionCompatible;
        try {
            if (application == null) {
                CompatLog.log("application is null !");
                return true;
            }
            String packageName = application.getPackageName();
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai == null) {
                CompatLog.log("applicationInfo is null!");
                return true;
            }
            if (!isOsNameMatch(ai)) {
                return false;
            }
            // This block catches its own errors and passes on them, so a malformed SDK rule such
            // as "abc" does not block the app. That rule would make isVersionMatch throw
            // NumberFormatException.
            boolean androidVersionCompatible = true;
            try {
                BaseBundle metaData = ai.metaData;
                if (metaData != null) {
                    String versions = metaData.getString("vivo.install.compatibility.android_version");
                    if (!TextUtils.isEmpty(versions)) {
                        // SDK_INT is widened to float. With the rule "28-|33+", an SDK of 30 fails
                        // and 33 passes.
                        androidVersionCompatible = isVersionMatch(versions, Build.VERSION.SDK_INT);
                    }
                }
            } catch (Throwable th) {
                CompatLog.log(th.toString());
                androidVersionCompatible = true;
            }
            if (!androidVersionCompatible) {
                return false;
            }
            boolean overseasCompatible = true;
            try {
                BaseBundle metaData = ai.metaData;
                if (metaData != null) {
                    String overseas = metaData.getString("vivo.install.compatibility.overseas");
                    // "1" allows overseas builds, "0" allows domestic builds
                    if (!TextUtils.isEmpty(overseas) && (!FtBuild.isOverSeas() || !overseas.contains("1"))
                            && (FtBuild.isOverSeas() || !overseas.contains("0"))) {
                        // Reached when the value allows neither build type for this device. On an
                        // overseas build "0" fails, while "1" or "01" passes; on a domestic build
                        // "1" fails.
                        overseasCompatible = false;
                    }
                }
            } catch (Throwable th2) {
                CompatLog.log(th2.toString());
                overseasCompatible = true;
            }
            if (!overseasCompatible) {
                return false;
            }
            // isRomVersionMatch catches its own errors and returns true, so its result is returned
            // as it stands.
            romVersionCompatible = isRomVersionMatch(ai);
        } catch (Throwable th3) {
            CompatLog.log(th3.toString());
            return false;
        }
        return romVersionCompatible;
    }

    /**
     * Returns true when the current OS name equals one entry of os_name exactly, or when there is
     * nothing to check. Any exception yields false.
     */
    public static boolean isOsNameMatch(ApplicationInfo ai) {
        try {
            boolean isOsMatch = false;
            BaseBundle metaData = ai.metaData;
            if (metaData == null) {
                return true;
            }
            String osNameString = metaData.getString("vivo.install.compatibility.os_name");
            if (TextUtils.isEmpty(osNameString)) {
                return true;
            }
            // String.split drops trailing empty pieces, so "Funtouch|" becomes a single entry and
            // passes the check below. "|Funtouch" keeps a leading empty entry and is rejected.
            String[] osNames = osNameString.split("\\|");
            // Kept when the reflective lookup throws. If getOsName itself returns null, the method
            // returns true below.
            String currentOsName = "Funtouch";
            try {
                currentOsName = (String) Class.forName("android.os.FtBuild").getDeclaredMethod("getOsName").invoke(null);
            } catch (Throwable th) {
            }
            if (currentOsName == null || osNames == null) {
                return true;
            }
            boolean allOsNamesValid = true;
            int i = 0;
            while (true) {
                if (i >= osNames.length) {
                    break;
                }
                // An empty entry or the literal text "null" rejects the whole list, not just that
                // entry.
                if (TextUtils.isEmpty(osNames[i]) || "null".equals(osNames[i])) {
                    allOsNamesValid = false;
                    break;
                } else {
                    i++;
                }
            }
            if (!allOsNamesValid) {
                CompatLog.log("配置项|之间存在空配置，请检查！");
                return false;
            }
            int matchIndex = 0;
            while (true) {
                if (matchIndex >= osNames.length) {
                    break;
                } else if (currentOsName.equals(osNames[matchIndex])) {
                    isOsMatch = true;
                    break;
                } else {
                    matchIndex++;
                }
            }
            return isOsMatch;
        } catch (Throwable th2) {
            return false;
        }
    }

    /**
     * Unlike isOsNameMatch, errors here count as a pass. The current OS name only has to occur as
     * a substring of os_name, and its ROM rule is then read from a key built from that name.
     */
    public static boolean isRomVersionMatch(ApplicationInfo ai) {
        String currentOsName = "Funtouch";
        try {
            BaseBundle metaData = ai.metaData;
            if (metaData == null) {
                return true;
            }
            String osNameString = metaData.getString("vivo.install.compatibility.os_name");
            if (TextUtils.isEmpty(osNameString)) {
                return true;
            }
            try {
                currentOsName = (String) Class.forName("android.os.FtBuild").getDeclaredMethod("getOsName").invoke(null);
            } catch (Throwable th) {
            }
            if (!osNameString.contains(currentOsName)) {
                return false;
            }
            // With the fallback name this gives "vivo.install.compatibility.Funtouch.rom_version".
            String versionKeyString = String.format("vivo.install.compatibility.%s.rom_version", currentOsName);
            String rom = metaData.getString(versionKeyString);
            if (TextUtils.isEmpty(rom)) {
                return true;
            }
            return isVersionMatch(rom, FtBuild.getRomVersion());
        } catch (Throwable th2) {
            CompatLog.log(th2.toString());
            return true;
        }
    }

    /**
     * Returns true as soon as one rule matches compareValue, and false when none does. That
     * includes an empty string, or rules that are all empty after stripping. Float.valueOf errors
     * are not caught here and reach the caller.
     */
    public static boolean isVersionMatch(String versions, float compareValue) {
        ArrayList<ParsedVersionRule> parsedVersionRules = new ArrayList<>();
        if (!TextUtils.isEmpty(versions)) {
            String[] versionRuleStrings = versions.split("\\|");
            if (versionRuleStrings != null) {
                for (int i = 0; i < versionRuleStrings.length; i++) {
                    ParsedVersionRule parsedVersionRule = new ParsedVersionRule();
                    // Removes every '+', '!' and '-' anywhere in the rule and trims the result, so
                    // "28-" yields "28". The suffix and prefix tests below still run on the
                    // untrimmed text.
                    String version = Pattern.compile("[+!-]").matcher(versionRuleStrings[i]).replaceAll("").trim();
                    if (versionRuleStrings[i].endsWith("-")) {
                        parsedVersionRule.setOperator(2);
                    } else if (versionRuleStrings[i].endsWith("+")) {
                        parsedVersionRule.setOperator(3);
                    } else if (versionRuleStrings[i].startsWith("!")) {
                        parsedVersionRule.setOperator(4);
                    } else {
                        // Plain rules use the raw text; Float.valueOf ignores surrounding
                        // whitespace, so " 29 " still parses as 29.
                        version = versionRuleStrings[i];
                        parsedVersionRule.setOperator(1);
                    }
                    // A rule made only of symbols, such as "+", is skipped.
                    if (!TextUtils.isEmpty(version)) {
                        parsedVersionRule.setValue(Float.valueOf(version).floatValue());
                        parsedVersionRules.add(parsedVersionRule);
                    }
                }
            }
        }
        // 1: equal, 2 ("x-"): at most x, 3 ("x+"): at least x, 4 ("!x"): not x; any matching rule is enough
        for (ParsedVersionRule rule : parsedVersionRules) {
            // Worked example for "28-|33+": 27 matches through "28-", 30 matches nothing and ends
            // in false, and 33 matches through "33+". A lone "!30" accepts every value except 30.
            if (!(rule.getOperator() == 1 ? rule.getValue() != compareValue
                    : rule.getOperator() == 2 ? rule.getValue() < compareValue
                    : rule.getOperator() == 3 ? rule.getValue() > compareValue
                    : rule.getOperator() == 4 && rule.getValue() == compareValue)) {
                return true;
            }
        }
        return false;
    }
}
