package com.minemex.networkspeedmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;

/**
 * The app's start, in its host Robolectric: does the phone's part and no more. It opens the
 * manifest's launcher activity on a connected WIFI network with rising traffic counters, the web
 * stand-in serving stubs/sample, runs the services that the app starts for a few seconds, and
 * prints what the screen and the notification show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WebStandIn.serve(new File("stubs/sample"));
		RunServiceTest.connect(app, ConnectivityManager.TYPE_WIFI);
		int received = 0;
		ShadowTrafficStats.setTotalRxBytes(received);
		ShadowTrafficStats.setTotalTxBytes(0);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
					started).create().startCommand(0, 1);
		}
		for (int i = 0; i < 50; i++) {
			ShadowTrafficStats.setTotalRxBytes(received += 20 * 1024);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}

		ImageView onoroff = (ImageView) screen.findViewById(R.id.imageView2);
		System.out.println("Switch: " + (shadowOf(onoroff.getDrawable()).getCreatedFromResId() == R.drawable.on ? "ON" : "OFF"));
		System.out.println("Rating request shown: " + ShadowDialog.getLatestDialog().isShowing());
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		System.out.println("Notification: " + notification.extras.get(Notification.EXTRA_TITLE) + ", "
				+ notification.extras.get(Notification.EXTRA_TEXT));
	}
}
