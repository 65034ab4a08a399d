/*
 * Decides once per process whether traffic must go through a WAP proxy and caches the result in
 * static fields. isProxyActive classifies the active network into the networkType codes. For any
 * connection that is not Wi-Fi it asks ApnReader whether the preferred APN is a WAP APN, and for
 * mobile connections on such an APN it builds an HTTP Proxy from the system proxy settings.
 * isConnected is a separate, uncached connectivity check.
 */
package app.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyDetector {

    /* 0 = none, 1 = Wi-Fi, 2 / 3 / 4 = 2G / 3G / 4G mobile data */
    public static int networkType = -1;

    /* -1 = not checked, 0 = checked without result, -2 = no WAP proxy, -3 = WAP proxy */
    public static int proxyState = -1;

    /**
     * HTTP proxy built from the system proxy host and port during the WAP check. It stays null
     * when none is configured or the check did not reach that step.
     */
    public static Proxy proxy;

    public static boolean isProxyActive(Context context) {
        // The check runs at most once: the first call with a non-null context moves proxyState off
        // -1, and later calls only return the cached verdict. Because networkType is tested too,
        // resetting proxyState alone does not re-run the check once networkType has been set.
        if (-1 == proxyState && -1 == networkType && context != null) {
            // proxyState is set to 0 before any work, so a missing connectivity service or missing
            // active network still counts as checked and the method returns false.
            proxyState = 0;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int currentType;
                if (networkInfo.isConnected()) {
                    int connectionType = networkInfo.getType();
                    // Types 1 and 13 count as Wi-Fi and type 0 as mobile. Mobile subtype codes are
                    // grouped into the 2, 3 and 4 classes, and unlisted subtypes or other types
                    // give 0.
                    if (1 == connectionType || 13 == connectionType) {
                        currentType = 1;
                    } else if (connectionType == 0) {
                        switch (networkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                currentType = 2;
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                currentType = 3;
                                break;
                            case 13:
                                currentType = 4;
                                break;
                            default:
                                currentType = 0;
                                break;
                        }
                    } else {
                        currentType = 0;
                    }
                } else {
                    currentType = 0;
                }
                networkType = currentType;
                // Wi-Fi skips the APN check, so proxyState stays 0 and the result is false. A
                // network that is not connected (code 0) still goes through the check.
                if (1 != networkType) {
                    int type = networkInfo.getType();
                    boolean isWap;
                    try {
                        ApnReader.ApnInfo apnInfo = ApnReader.getPreferredApn(context);
                        if (apnInfo != null) {
                            String str = apnInfo.apn;
                            // Only an APN name containing "wap" counts; for example "mywap" gives
                            // true and "internet" gives false.
                            isWap = str != null && str.contains("wap");
                        } else {
                            // no preferred APN found: a WAP connection is assumed
                            isWap = true;
                        }
                    } catch (SecurityException error) {
                        // Without permission to read the carriers provider, no WAP proxy is
                        // assumed.
                        isWap = false;
                    }
                    boolean isProxy;
                    // Only a mobile connection (type 0) on a WAP APN reports a proxy. The flag is
                    // true even when the system host or port is missing and proxy is left null.
                    if (type == 0 && isWap) {
                        String strHost = android.net.Proxy.getHost(context);
                        int port = android.net.Proxy.getPort(context);
                        // An empty host or a port of -1 from android.net.Proxy means no system
                        // proxy is set.
                        if (strHost == null || strHost.length() <= 0 || port == -1) {
                            proxy = null;
                        } else {
                            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(strHost, port));
                        }
                        isProxy = true;
                    } else {
                        isProxy = false;
                    }
                    proxyState = isProxy ? -3 : -2;
                }
            }
        }
        return -3 == proxyState;
    }

    /**
     * Unlike isProxyActive, this queries the active network on every call and caches nothing. It
     * returns false for a null context or a missing connectivity service.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo = null;
        if (context != null && (connectivityManager = (ConnectivityManager) context.getSystemService("connectivity")) != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
