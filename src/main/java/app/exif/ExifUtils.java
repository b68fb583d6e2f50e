/*
 * Overwrites GPS fields, camera-parameter fields or both in an image's EXIF data with fixed
 * placeholder values, and checks whether an image still carries real location or camera-parameter
 * data. stripExif picks which field groups to overwrite, and strip writes them back to the same
 * file. hasLocation and hasPhotoParameters treat exactly those placeholder values as absent, so a
 * file that strip has processed reports false. Every failure is logged under one shared VLog tag,
 * and a failed strip also submits a report built from the image path and the stack trace.
 */
package app.exif;

import android.annotation.SuppressLint;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import com.vivo.safecenter.utils.SafeCenterUtils;

import app.fault.events.ExceptionEventBuilder;
import vivo.util.VLog;

public final class ExifUtils {
    /**
     * The tag match is case-sensitive, and a null tag takes the default branch. Example:
     * "location" calls strip(file, true, false); "all" clears both groups; "Location" or null
     * clears only the camera parameters.
     */
    public static boolean stripExif(File imageFile, String tag) {
        if ("all".equals(tag)) {
            return strip(imageFile, true, true);
        }
        if ("location".equals(tag)) {
            return strip(imageFile, true, false);
        }
        return strip(imageFile, false, true);
    }

    /**
     * With both flags false, the HEIC check is skipped and the file is still opened and saved with
     * no attributes changed; stripExif never passes that combination.
     */
    private static boolean strip(File imageFile, boolean needDeleteLocInfo, boolean needDeleteImageInfo) {
        if (needDeleteLocInfo || needDeleteImageInfo) {
            String fileName = imageFile.getAbsolutePath();
            // The extension is empty when the path has no separator or no dot after the last
            // separator, so such files skip the HEIC check and are processed.
            String extension = FileNameUtils.getFileExtension(fileName);
            // HEIC files are left untouched
            if (!TextUtils.isEmpty(extension) && TextUtils.equals(extension.toLowerCase(Locale.getDefault()), "heic")) {
                return false;
            }
        }
        // An unreadable or unsupported file makes the ExifInterface constructor or saveAttributes
        // throw, which leads to the report, the log and a false result.
        try {
            ExifInterface writer = new ExifInterface(imageFile.getAbsolutePath());
            if (needDeleteLocInfo) {
                // Fields are overwritten with placeholders, not removed; the altitude "0/0" and
                // the latitude and longitude "0/1,0/1,0/1" are the values hasLocation reads as no
                // location.
                writer.setAttribute("GPSAltitudeRef", "");
                writer.setAttribute("GPSAltitude", "0/0");
                writer.setAttribute("GPSLatitudeRef", "");
                writer.setAttribute("GPSLatitude", "0/1,0/1,0/1");
                writer.setAttribute("GPSLongitudeRef", "");
                writer.setAttribute("GPSLongitude", "0/1,0/1,0/1");
                writer.setAttribute("GPSTimeStamp", "00:00:00");
                writer.setAttribute("GPSProcessingMethod", "");
                writer.setAttribute("GPSDateStamp", "0");
            }
            if (needDeleteImageInfo) {
                // Make "--", Flash "0" and FocalLength "0/0" are the values hasPhotoParameters
                // reads as no parameters.
                writer.setAttribute("FNumber", "0");
                writer.setAttribute("ShutterSpeedValue", "0/0");
                writer.setAttribute("ApertureValue", "0/0");
                writer.setAttribute("MaxApertureValue", "0/0");
                writer.setAttribute("DateTime", "1970:01:01 08:00:00");
                writer.setAttribute("ExposureTime", "0");
                writer.setAttribute("FocalLength", "0/0");
                writer.setAttribute("Model", "--");
                writer.setAttribute("Make", "--");
                writer.setAttribute("ISOSpeedRatings", "0");
                writer.setAttribute("WhiteBalance", "0");
                writer.setAttribute("Flash", "0");
                writer.setAttribute("DateTimeOriginal", "1970:01:01 08:00:00");
                writer.setAttribute("DateTimeDigitized", "1970:01:01 08:00:00");
                writer.setAttribute("SubSecTime", "");
                writer.setAttribute("SubSecTimeOriginal", "");
                writer.setAttribute("SubSecTimeDigitized", "");
            }
            // Attributes set above stay in memory until this call writes them into the file at the
            // same path.
            writer.saveAttributes();
            return true;
        } catch (Exception e) {
            safeCenterReport(imageFile, e);
            logException("ImageInfoUtils", "needDeleteImageInfo," + e.getMessage(), e);
            return false;
        }
    }

    private static void safeCenterReport(File imageFile, Exception e) {
        // The report uses fixed type and reason codes; data slot 1 holds the image path and slot 2
        // the stack trace.
        ExceptionEventBuilder builder = SafeCenterUtils.newReport(4, 1);
        builder.setSubType("10095_5");
        builder.setReason("10095_5_1");
        builder.setData(1, "imagePath=" + imageFile.getAbsolutePath());
        builder.setData(2, VLog.getStackTraceString(e));
        builder.submit();
    }

    /**
     * All four log helpers prefix the message with the caller's tag and log under the shared
     * "secure_share_img" tag, so output from every method here can be filtered together.
     */
    public static void logDebug(String tag, String message) {
        VLog.d("secure_share_img", tag + ":" + message);
    }

    public static void logError(String tag, String message) {
        VLog.e("secure_share_img", tag + ":" + message);
    }

    public static void logWarn(String tag, String message) {
        VLog.w("secure_share_img", tag + ":" + message);
    }

    public static void logException(String tag, String message, Exception e) {
        VLog.e("secure_share_img", tag + ":" + message, e);
    }

    @SuppressLint({"SecDev_Quality_03_1"})
    public static boolean hasLocation(File imageFile) {
        try {
            ExifInterface exifWriter = new ExifInterface(imageFile.getAbsolutePath());
            logDebug("ImageInfoUtils", "haveLoc  GPSAltitude:" + exifWriter.getAttribute("GPSAltitude") + " GPSLatitude:" + exifWriter.getAttribute("GPSLatitude") + " GPSLongitude:" + exifWriter.getAttribute("GPSLongitude"));
            // Any one non-empty field out of altitude, latitude and longitude counts as a
            // location.
            boolean haveLoc = !TextUtils.isEmpty(exifWriter.getAttribute("GPSAltitude")) || !TextUtils.isEmpty(exifWriter.getAttribute("GPSLatitude")) || !TextUtils.isEmpty(exifWriter.getAttribute("GPSLongitude"));
            // The placeholder test needs all three fields: altitude "0/0" or "0/1", and latitude
            // and longitude both "0/1,0/1,0/1". Example: altitude "0/1" with those placeholders
            // gives false, but a real latitude with placeholder altitude and longitude stays true.
            if (haveLoc && (TextUtils.equals(exifWriter.getAttribute("GPSAltitude"), "0/0") || TextUtils.equals(exifWriter.getAttribute("GPSAltitude"), "0/1")) && TextUtils.equals(exifWriter.getAttribute("GPSLatitude"), "0/1,0/1,0/1") && TextUtils.equals(exifWriter.getAttribute("GPSLongitude"), "0/1,0/1,0/1")) {
                haveLoc = false;
            }
            logDebug("ImageInfoUtils", "result= " + haveLoc);
            return haveLoc;
        } catch (Exception e) {
            logException("ImageInfoUtils", "haveLoc error ", e);
            // An unreadable file counts as having no location.
            return false;
        }
    }

    @SuppressLint({"SecDev_Quality_03_1"})
    public static boolean hasPhotoParameters(File imageFile) {
        try {
            ExifInterface exifWriter = new ExifInterface(imageFile.getAbsolutePath());
            logDebug("ImageInfoUtils", "havePhotoParameters  Make:" + exifWriter.getAttribute("Make") + " Flash:" + exifWriter.getAttribute("Flash") + " ISO:" + exifWriter.getAttribute("ISO") + " FocalLength:" + exifWriter.getAttribute("FocalLength"));
            // ISO counts toward the first test, but the placeholder test on the next line does not
            // look at it, so an ISO value alone does not keep the result true.
            boolean haveParams = !TextUtils.isEmpty(exifWriter.getAttribute("Make")) || !TextUtils.isEmpty(exifWriter.getAttribute("Flash")) || !TextUtils.isEmpty(exifWriter.getAttribute("FocalLength")) || !TextUtils.isEmpty(exifWriter.getAttribute("ISO"));
            // The result turns false when Make is "--" or empty, Flash is "0" or empty, and
            // FocalLength is "0/0", "0/1" or empty. Example: Make "--", Flash "0", FocalLength
            // "0/0" gives false.
            if (haveParams && (TextUtils.equals(exifWriter.getAttribute("Make"), "--") || TextUtils.isEmpty(exifWriter.getAttribute("Make"))) && ((TextUtils.equals(exifWriter.getAttribute("Flash"), "0") || TextUtils.isEmpty(exifWriter.getAttribute("Flash"))) && (TextUtils.equals(exifWriter.getAttribute("FocalLength"), "0/0") || TextUtils.equals(exifWriter.getAttribute("FocalLength"), "0/1") || TextUtils.isEmpty(exifWriter.getAttribute("FocalLength"))))) {
                haveParams = false;
            }
            logDebug("ImageInfoUtils", "result= " + haveParams);
            return haveParams;
        } catch (Exception e) {
            // Unlike strip, a failure here only logs the message, without the stack trace, and
            // submits no report.
            logError("ImageInfoUtils", "havePhotoParameters," + e.getMessage());
            return false;
        }
    }
}
