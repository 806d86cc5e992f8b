/*
 * Robolectric tests of NextActivity: each open() builds a fresh activity through its whole
 * start-up, and the checks read its switch image, its animation, the services it starts, its ad
 * object and its rating dialog. Activities opened within one test share the application's
 * preferences, so what the first one saves is what the next one reads.
 */
package com.minemex.networkspeedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.minemex.networkspeedmeter.ads.SavePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NextActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private NextActivity open() {
		return Robolectric.buildActivity(NextActivity.class).setup().get();
	}

	/**
	 * On means the on image and a running frame animation; off means the off image and the still
	 * animation_3 background.
	 */
	private void assertShowsOn(NextActivity activity, boolean on) {
		assertEquals(on ? R.drawable.on : R.drawable.off,
				shadowOf(activity.onoroff.getDrawable()).getCreatedFromResId());
		if (on) {
			assertTrue(((AnimationDrawable) activity.animation.getBackground()).isRunning());
		} else {
			assertEquals(R.drawable.animation_3,
					shadowOf(activity.animation.getBackground()).getCreatedFromResId());
		}
	}

	/**
	 * getNextStartedService removes the oldest queued start, so successive calls check both which
	 * services started and in what order.
	 */
	private void assertStarted(Class<?> service) {
		assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void openingShowsTheSavedSwitchAndStartsTheServices() {
		NextActivity activity = open();
		assertShowsOn(activity, true);
		assertStarted(RunService.class);
		assertStarted(TimeService.class);
		// shown is only copied from loaded, so both being true means loadAd ran before showAd.
		assertTrue(activity.startAppAd.loaded && activity.startAppAd.shown);
	}

	@Test
	public void tappingTheSwitchFlipsAndSavesIt() {
		NextActivity activity = open();
		// Empties the queue of starts made on opening, so the next check sees only the start that
		// the click causes.
		shadowOf(app).clearStartedServices();
		activity.onoroff.performClick();
		assertShowsOn(activity, false);
		assertStarted(RunService.class);
		assertFalse(new SaveSettingsPreference(app).returnChecked());

		// A second activity reads the saved off state and shows it before any tap.
		activity = open();
		assertShowsOn(activity, false);
		activity.onoroff.performClick();
		assertShowsOn(activity, true);
		assertTrue(new SaveSettingsPreference(app).returnChecked());
	}

	@Test
	public void rateOpensTheStoreAndIsRemembered() {
		NextActivity activity = open();
		assertTrue(activity.raterequest.isShowing());
		// Looked up among the dialog's own views, imageView2 is the rate button.
		activity.raterequest.findViewById(R.id.imageView2).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.ckr.networkspeedmeter"),
				store.getData());
		assertFalse(activity.raterequest.isShowing());
		assertFalse(new SavePreference(app).getRatingRequest());
		// Once false is saved, a new activity does not build the dialog at all.
		assertNull(open().raterequest);
	}

	@Test
	public void cancelOnlyClosesSoTheNextStartAsksAgain() {
		NextActivity activity = open();
		// imageView3 closes the dialog without opening the store or saving false, so the default
		// of true still stands.
		activity.raterequest.findViewById(R.id.imageView3).performClick();
		assertFalse(activity.raterequest.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(open().raterequest.isShowing());
	}

	@Test
	public void offlineNoRatingRequest() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertNull(open().raterequest);
	}
}
