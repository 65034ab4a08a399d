/*
 * Tests ProxyDetector's answer for the active network under Robolectric. A shadow supplies the APN
 * proxy host and port, and ApnReaderTest's carriers provider supplies the preferred APN.
 * ProxyDetector keeps its result in static fields, so setUp resets those, the shadow and the
 * provider before every test.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.proxy.ApnReaderTest.CarriersProvider;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProxyDetectorTest.ShadowApnProxy.class)
public class ProxyDetectorTest {

    /* SDK 35 Proxy.getHost/getPort(Context) never answer; this stands for an APN proxy. */
    @Implements(android.net.Proxy.class)
    public static class ShadowApnProxy {
        static String host;
        static int port = -1;

        @Implementation protected static String getHost(Context context) { return host; }
        @Implementation protected static int getPort(Context context) { return port; }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);

    @Before
    public void setUp() {
        ShadowApnProxy.host = null;
        ShadowApnProxy.port = -1;
        CarriersProvider.setUp();
        // Both start at -1 so a value computed in an earlier test is not reused.
        ProxyDetector.proxyState = -1;
        ProxyDetector.networkType = -1;
    }

    /**
     * Makes a connected network of this type and subtype the active one; the last call wins.
     */
    private void connect(int type, int subtype) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void connectedFollowsTheActiveNetworkAndWifiIsNoProxy() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ProxyDetector.isConnected(context));
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(ProxyDetector.isConnected(context));
        assertFalse(ProxyDetector.isProxyActive(context));
        // Wi-Fi is recorded as type 1 and is decided without any query of the carriers table.
        assertEquals(1, ProxyDetector.networkType);
        assertTrue(CarriersProvider.asked.isEmpty());
    }

    @Test
    public void wapApnOnMobileDataIsProxyAndTheFirstAnswerIsKept() {
        CarriersProvider.setUp(new Object[] {"3", "wap", "cmwap"});
        ShadowApnProxy.host = "127.0.0.1";
        ShadowApnProxy.port = 80;
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(ProxyDetector.isProxyActive(context));
        // LTE is recorded as 4, and the shadow's host and port become an HTTP proxy address.
        assertEquals(4, ProxyDetector.networkType);
        assertEquals(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 80)), ProxyDetector.proxy);

        connect(ConnectivityManager.TYPE_WIFI, 0);
        // Switching to Wi-Fi still answers true: the first answer is kept because proxyState was
        // not reset.
        assertTrue(ProxyDetector.isProxyActive(context));
    }

    @Test
    public void apnDecidesOnMobileData() {
        // The setUp calls below reset the statics and the provider but not the active network, so
        // the later cases still run on UMTS mobile data.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        // A cmnet APN is not a proxy.
        CarriersProvider.setUp(new Object[] {"1", "net", "cmnet"});
        assertFalse(ProxyDetector.isProxyActive(context));

        // no preferred-APN row: WAP is assumed, and without a host there is no address
        setUp();
        assertTrue(ProxyDetector.isProxyActive(context));
        assertNull(ProxyDetector.proxy);

        setUp();
        CarriersProvider.denied = true;
        // A refused query also answers false, and UMTS is recorded as network type 3.
        assertFalse(ProxyDetector.isProxyActive(context));
        assertEquals(3, ProxyDetector.networkType);
    }
}
