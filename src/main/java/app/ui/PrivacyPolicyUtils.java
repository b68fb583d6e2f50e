/*
 * Loads the privacy policy and user agreement HTML bundled as app assets, choosing a localized
 * copy when one exists. getPrivacyPolicy and getUserAgreement pick one of two file names depending
 * on whether the device reports a system feature. getAssetPath maps that name into a folder for
 * the current locale or the en_US fallback, and readAsset reads the asset as UTF-8 text. An I/O
 * failure while reading yields an empty string instead of an exception.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.LocaleList;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import vivo.util.VLog;

public final class PrivacyPolicyUtils {
    /**
     * Asset directory under which folders named language_country hold the documents.
     */
    private static final String assetRoot = "com.vivo.safecenter" + File.separator + "vivo";

    // Resolves the asset path for the current locale, falling back to en_US when the file is missing.
    private static String getAssetPath(Context context, String fileName) {
        // Returns an empty string for a null context or an empty file name.
        String folderName = "";
        if (context == null || TextUtils.isEmpty(fileName)) {
            return folderName;
        }
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        boolean found = false;
        // Only the first, most preferred locale is tried; its language and country form the folder
        // name, e.g. fr_FR, or fr_ with a trailing underscore when the locale has no country.
        Locale locale = locales.get(0);
        if (locale != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(locale.getLanguage());
            sb.append("_");
            sb.append(locale.getCountry());
            folderName = sb.toString();
        }
        VLog.d("PrivacyPolicyUtils", "assetFolderName: " + folderName);
        AssetManager assets = context.getAssets();
        String root = assetRoot;
        if (assets != null && !TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(fileName)) {
            try {
                // Listing the locale folder checks that this exact file name exists there; an
                // IOException leaves found false, as does a folder without the file.
                String[] list = assets.list(root + "/" + folderName);
                int length = list.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (fileName.equals(list[i])) {
                        found = true;
                        break;
                    } else {
                        i++;
                    }
                }
            } catch (IOException e) {
            }
        }
        // Any miss falls back to en_US without checking that folder; e.g. de_DE without the file
        // gives root/en_US/fileName.
        if (!found) {
            folderName = "en_US";
        }
        StringBuilder path = new StringBuilder();
        path.append(root);
        path.append(File.separator);
        path.append(folderName);
        path.append(File.separator);
        path.append(fileName);
        return path.toString();
    }

    /**
     * The context must be non-null, since its package manager is read before getAssetPath's null
     * check; a feature reported at version 1 or above selects the 20000 file name over the 10000
     * one.
     */
    public static String getPrivacyPolicy(Context context) {
        return readAsset(context, getAssetPath(context, context.getPackageManager().hasSystemFeature("vendor.vivo.hardware.aon", 1) ? "safecenter_anti_peep_privacy_version_20000.html" : "safecenter_anti_peep_privacy_version_10000.html"));
    }

    /**
     * Reads the whole asset line by line; readLine drops line terminators, so the returned text
     * has its lines joined with no separators.
     */
    private static String readAsset(Context context, String path) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getResources().getAssets().open(path);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            // Closes the stream, reader and buffered reader separately, logging but otherwise
            // ignoring each close failure, before returning the content.
            String content = sb.toString();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            return content;
        } catch (IOException e) {
            VLog.e("PrivacyPolicyUtils", "", e);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            return "";
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception closeError) {
                    VLog.e("PrivacyPolicyUtils", "", closeError);
                }
            }
            throw t;
        }
    }

    /**
     * Same selection and locale fallback as getPrivacyPolicy, applied to the user agreement file.
     */
    public static String getUserAgreement(Context context) {
        return readAsset(context, getAssetPath(context, context.getPackageManager().hasSystemFeature("vendor.vivo.hardware.aon", 1) ? "safecenter_anti_peep_user_agreement_version_20000.html" : "safecenter_anti_peep_user_agreement_version_10000.html"));
    }
}
