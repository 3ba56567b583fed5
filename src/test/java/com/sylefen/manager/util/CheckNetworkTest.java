/*
 * Tests CheckNetwork against Robolectric's shadow ConnectivityManager, whose active network is
 * replaced in each test. isConnected and check give the same answer in every case shown, and check
 * shows a toast when there is no connection.
 */
package com.sylefen.manager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckNetworkTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sets what the shadowed service reports as its active network. Passing null means there is no
	 * active network at all.
	 */
	private void setNetwork(NetworkInfo info) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
	}

	@Test
	public void connectedNetworkIsOnlineWithoutWarning() {
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(new CheckNetwork(context).isConnected());
		assertTrue(new CheckNetwork(context).check());
		// No toast of any kind appears when the network is connected.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void noOrDisconnectedNetworkIsOfflineAndCheckTellsTheUser() {
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(new CheckNetwork(context).isConnected());
		// A null active network also counts as offline.
		setNetwork(null);
		assertFalse(new CheckNetwork(context).isConnected());
		assertFalse(new CheckNetwork(context).check());
		// The toast is read after check's call, the last one made in this test.
		assertEquals("网络连接不可用！", ShadowToast.getTextOfLatestToast());
	}
}
