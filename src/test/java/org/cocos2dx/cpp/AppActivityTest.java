/*
 * Drives verifyPurchase end to end under Robolectric. Each test starts a local BillingServer, or
 * leaves a port closed, and points the verify host there through a system property. It then checks
 * the returned verdict and the AppActivity log lines. The server is stopped after each test so its
 * port is freed.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import billing.BillingServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	// the app's start
	final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	BillingServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	boolean verify(int port) {
		// RedirectTraffic reads redirect.<host>, so URLs whose host is verify.example go to this
		// local port; each call overwrites the property.
		System.setProperty("redirect.verify.example", "127.0.0.1:" + port);
		return activity.verifyPurchase("cHVyY2hhc2U=", "signed", "{\"orderId\":\"GPA.1\"}", 1100);
	}

	static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	@Test
	public void unpaidPurchaseIsNotVerified() throws Exception {
		server = new BillingServer(0);
		assertFalse(verify(server.port()));
		assertTrue(logged("InAppBillingResult 2"));
		assertFalse(logged("verified purchase"));
	}

	@Test
	public void paidPurchaseIsVerifiedAndLogged() throws Exception {
		server = new BillingServer(0) {
			protected boolean paid() {
				return true;
			}
		};
		assertTrue(verify(server.port()));
		assertTrue(logged("verified purchase {\"orderId\":\"GPA.1\"} for 1100 KRW"));
	}

	@Test
	public void failedConnectionNeitherVerifiesNorGivesACode() throws Exception {
		// Binding port 0 and then closing the socket gives a port that was just free, so the
		// connection is most likely refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		assertFalse(verify(port));
		assertFalse(logged("InAppBillingResult"));
	}
}
