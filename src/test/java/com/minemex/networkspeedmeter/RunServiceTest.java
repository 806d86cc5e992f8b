/*
 * Robolectric tests of RunService's speed notification. Each test writes index.html into a
 * temporary folder served by WebStandIn, fakes the networks with connect() and the byte counters
 * with ShadowTrafficStats. It then drives the service through start(), which saves the switch
 * state before each start command. The service's work reaches the main thread, so awaitSpeed runs
 * the main looper over and over until notification 0 shows the expected text.
 */
package com.minemex.networkspeedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RunServiceTest {

	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);
	private HttpServer server;
	private ServiceController<RunService> service;

	/** A device's networks, with their type names; the active one connected. */
	static void connect(Context context, int activeType) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Cleared first, so an activeType that matches neither type, such as -1, leaves no network
		// active.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean active = type == activeType;
			// Both networks are available, but only the active one is connected.
			NetworkInfo info = ShadowNetworkInfo.newInstance(active ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, active);
			// The notification shows this name as its connection type, as in "Type : WIFI".
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(connectivity).setNetworkInfo(type, info);
			if (active) {
				shadowOf(connectivity).setActiveNetworkInfo(info);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// Gives the folder's root a page, so a request for / answers 200 instead of 404.
		Files.write(new File(web.getRoot(), "index.html").toPath(), "<html></html>".getBytes());
		server = WebStandIn.serve(web.getRoot());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Runs the main thread until the speed notification reads text, within ten seconds. */
	private Notification awaitSpeed(String text) throws InterruptedException {
		// 200 rounds of 50 ms make up the ten seconds.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Notification notification = shadowOf(notifications).getNotification(0);
			if (notification != null && text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
				return notification;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no notification reads " + text);
	}

	private void start(boolean on) {
		new SaveSettingsPreference(app).saveChecked(on);
		// Created only once per test, so a later start(false) reaches the same running service.
		if (service == null) {
			service = Robolectric.buildService(RunService.class).create();
		}
		service.startCommand(0, 1);
	}

	@Test
	public void showsTheSpeedUntilSwitchedOff() throws Exception {
		connect(app, ConnectivityManager.TYPE_WIFI);
		ShadowTrafficStats.setTotalRxBytes(0);
		ShadowTrafficStats.setTotalTxBytes(0);
		start(true);
		Notification first = awaitSpeed("0Kb/s");
		assertEquals("Network Speed Meter", first.extras.getString(Notification.EXTRA_TITLE));
		assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(NextActivity.class.getName(),
				shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

		// Received bytes rising from 0 to 300 * 1024 = 307200 must show as 300Kb/s, with the icon
		// Ids.kb[300].
		ShadowTrafficStats.setTotalRxBytes(300 * 1024);
		Notification speed = awaitSpeed("300Kb/s");
		assertEquals(Ids.kb[300], speed.getSmallIcon().getResId());
		FrameLayout shown = new FrameLayout(app);
		// contentView is a RemoteViews; applying it inflates real views whose TextViews can be
		// read.
		shown.addView(speed.contentView.apply(app, shown));
		assertEquals("Type : WIFI", ((TextView) shown.findViewById(R.id.Conn)).getText().toString());
		assertEquals("300Kb/s", ((TextView) shown.findViewById(R.id.text)).getText().toString());

		start(false);
		// Lets the service handle the off state on the main thread before the notifications are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void offlineShowsNoSpeed() throws Exception {
		// -1 matches no network type, so no network is active.
		connect(app, -1);
		start(true);
		assertNotNull(awaitSpeed("0Kb/s"));
		start(false);
	}
}
