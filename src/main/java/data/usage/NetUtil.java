/*
 * Reads the active network from ConnectivityManager and classifies it. getNetType maps it to a
 * NetType, isConnected checks only for the CONNECTED state, and isMobileNetwork treats a connected
 * mobile type as carrier data. A null context, a missing service or no active network gives NONE,
 * or false from isConnected.
 */
package data.usage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.safecenter.datausagelimit.NetType;

import java.util.Locale;

import vivo.util.VLog;

public final class NetUtil {
    public NetUtil() {
        super();
    }

    // 获取网络类型
    public static NetType getNetType(Context context) {
        NetworkInfo info = null;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                info = connectivityManager.getActiveNetworkInfo();
            }
        }

        if (info == null)
            return NetType.NONE;
        // Only a connected network gets a specific type; any other state gives UNKNOW, and the
        // connecting state is also logged.
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            int type = info.getType();
            NetType netType;
            if (type == ConnectivityManager.TYPE_WIFI) {
                netType = NetType.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype name is upper-cased and searched for GPRS and then EDGE; any other
                // mobile subtype, such as LTE, becomes MOBILE_3G.
                String subTypeName = info.getSubtypeName().toUpperCase(Locale.getDefault());
                if (subTypeName.indexOf("GPRS") > -1) {
                    netType = NetType.MOBILE_GPRS;
                } else if (subTypeName.indexOf("EDGE") > -1) {
                    netType = NetType.MOBILE_EDGE;
                } else {
                    // 其它移动网络类型按3G处理
                    netType = NetType.MOBILE_3G;
                }
            } else {
                // Connected types other than Wi-Fi and mobile give UNKNOW.
                netType = NetType.UNKNOW;
            }

            return netType;
        } else {
            if (info.getState() == NetworkInfo.State.CONNECTING) {
                VLog.d("NetUtil", "sb : " + ("connecting " + info.getType()));
            }

            return NetType.UNKNOW;
        }
    }

    // 网络是否连接
    public static boolean isConnected(Context context) {
        boolean cnted = false;

        NetworkInfo info = null;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                info = connectivityManager.getActiveNetworkInfo();
            }
        }

        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            cnted = true;
        }

        return cnted;
    }

    /**
     * Counts any NetType other than NONE, UNKNOW and WIFI as mobile; getNetType gives MOBILE_GPRS,
     * MOBILE_EDGE or MOBILE_3G for a connected mobile link.
     */
    public static boolean isMobileNetwork(Context context) {
        boolean ret = false;
        // 运营商，流量
        NetType netType = getNetType(context);
        // GPRS、EDGE、3G
        if (netType != NetType.NONE && netType != NetType.UNKNOW && netType != NetType.WIFI) {
            ret = true;
        }

        return ret;
    }
}
