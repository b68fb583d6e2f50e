/*
 * Stand-in for the vendor framework class android.os.FtBuild (OS name, ROM version and market of
 * the phone's system build), which no registry serves. Values come from system properties.
 */
package android.os;

import android.text.TextUtils;

public final class FtBuild {
    private FtBuild() {
    }

    /**
     * ROM version from "ro.vivo.rom.version" (for example "rom_4.5" gives 4.5); 0 when unset or
     * unreadable.
     */
    public static float getRomVersion() {
        String value = SystemProperties.get("ro.vivo.rom.version", "");
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isDigit(c) || (c == '.' && number.length() > 0)) {
                number.append(c);
            } else if (number.length() > 0) {
                break;
            }
        }
        try {
            return number.length() == 0 ? 0f : Float.parseFloat(number.toString());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * OS name from "ro.vivo.os.name"; empty when unset.
     */
    public static String getOsName() {
        return SystemProperties.get("ro.vivo.os.name", "");
    }

    /**
     * True when the build is for a market outside China ("ro.product.country.region" set and not
     * "CN").
     */
    public static boolean isOverSeas() {
        String region = SystemProperties.get("ro.product.country.region", "");
        return !TextUtils.isEmpty(region) && !"CN".equalsIgnoreCase(region);
    }
}
