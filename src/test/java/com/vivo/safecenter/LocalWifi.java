package com.vivo.safecenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The host's side of a Wi-Fi connection for tests: a connected access point as WifiManager and
 * ConnectivityManager report it, and a TLS context for a local HTTPS server (certificate for localhost
 * and 127.0.0.1 in localhost.p12) that clients can trust.
 */
public final class LocalWifi {
    private LocalWifi() {
    }

    /** Connects to ssid (BSSID bssid, own address ip, gateway) whose scan result shows capabilities. */
    public static void connect(Context context, String ssid, String bssid, String ip, String gateway,
                               String capabilities) throws Exception {
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcpInfo = new DhcpInfo();
        byte[] gw = InetAddress.getByName(gateway).getAddress();
        dhcpInfo.gateway = (gw[0] & 255) | (gw[1] & 255) << 8 | (gw[2] & 255) << 16 | (gw[3] & 255) << 24;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = ssid;
        scanResult.BSSID = bssid;
        scanResult.capabilities = capabilities;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scanResult));
        wifiManager.setWifiEnabled(true);

        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = networkInfo();
        shadowOf(connectivityManager).clearAllNetworks();
        shadowOf(connectivityManager).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(connectivityManager).setActiveNetworkInfo(wifi);
    }

    /** A connected Wi-Fi network as ConnectivityManager reports it. */
    public static NetworkInfo networkInfo() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** TLS for a local server (server side) or trusting it (client side). */
    public static SSLContext tls(boolean server) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = LocalWifi.class.getResourceAsStream("/localhost.p12")) {
            keyStore.load(in, "password".toCharArray());
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "password".toCharArray());
            sslContext.init(keys.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            sslContext.init(null, trust.getTrustManagers(), null);
        }
        return sslContext;
    }
}
