/*
 * Checks NetState's answers against the active network that Robolectric's connectivity service
 * reports, set through its shadow. Each test swaps the active NetworkInfo and then calls the
 * NetState queries again, so the answers follow the latest network rather than one read at
 * startup. The second test also shows that getDeviceSignalStatus keeps its previous label when the
 * type is neither wifi nor mobile, and that a missing network makes every query report no network.
 */
package com.zensatec.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lua.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStateTest {

    private ConnectivityManager connectivity;

    @Before
    public void start() throws Exception {
        // Launches the app as Android would, so NetState is queried in the state the app leaves
        // after its own startup.
        Host.start();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Makes a connected network of the given type the active one; the 0 is its subtype and true
     * marks it available.
     */
    private void connect(int type) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void tellsWifi() {
        connect(ConnectivityManager.TYPE_WIFI);

        assertTrue(NetState.isNetwork());
        assertEquals("networkAble", NetState.isNetworkAvailable());
        assertTrue(NetState.isWifi());
        assertFalse(NetState.isWAN());
        // Wifi gives 1 here, while no active network gives -1.
        assertEquals(1, NetState.getNetype());
        assertEquals("WIFI", NetState.getDeviceSignalStatus());
        assertEquals("良好", NetState.getDeviceNoWifiLevel());
        assertEquals("良好", NetState.getDeviceSignalLevel());
    }

    @Test
    public void tellsMobileAnotherTypeAndNoNetwork() {
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(NetState.isWAN());
        assertFalse(NetState.isWifi());
        assertEquals("4G", NetState.getDeviceSignalStatus());

        // Another type counts as no network and keeps the last label.
        connect(ConnectivityManager.TYPE_ETHERNET);
        assertFalse(NetState.isNetwork());
        assertEquals("4G", NetState.getDeviceSignalStatus());

        // A null active network is the case with no network at all: the label then changes instead
        // of staying at 4G.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("networkUnAble", NetState.isNetworkAvailable());
        assertEquals(-1, NetState.getNetype());
        assertEquals("无", NetState.getDeviceSignalStatus());
    }
}
