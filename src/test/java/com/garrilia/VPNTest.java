package com.garrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

public class VPNTest extends SignedInTest {

	@Test
	public void anActiveVpnClosesProfileAndWalletWithNoRequestSent() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(VPN.isVpnActive(app));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
		shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
		assertTrue(VPN.isVpnActive(app));

		try (ServerSocket listener = new ServerSocket(0)) {
			setApi("http://127.0.0.1:" + listener.getLocalPort() + "/");
			Activity profile = Robolectric.buildActivity(ZenrixProfileActivity.class).setup().get();
			Activity wallet = Robolectric.buildActivity(ZenrixWalletActivity.class).setup().get();
			assertTrue(profile.isFinishing() && wallet.isFinishing());
			assertEquals(2, ShadowToast.shownToastCount());
			listener.setSoTimeout(500);
			listener.accept();
			throw new AssertionError("a request was sent");
		} catch (SocketTimeoutException expected) {
		}
	}
}
