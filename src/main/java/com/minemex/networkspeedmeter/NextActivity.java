/*
 * Main screen: shows a full-screen ad, may ask the user to rate the app, and lets the user switch
 * the speed meter on or off. The switch state lives in SaveSettingsPreference, which RunService
 * also reads. Each change is saved first, then RunService is started, and the service uses the
 * stored flag to decide whether to run its timer or cancel its notification. TimeService is also
 * started on every creation.
 */
package com.minemex.networkspeedmeter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.minemex.networkspeedmeter.ads.ConnectionDetector;
import com.minemex.networkspeedmeter.ads.SavePreference;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Timer;

public class NextActivity extends Activity {

	SaveSettingsPreference mPreference;
	Timer timer;
	SavePreference mSavePreference;
	StartAppAd startAppAd;
	ConnectionDetector detect_connection;
	ImageView animation,onoroff;
	AnimationDrawable anim;
	Handler handler;
	ProgressDialog dialog;
	Dialog raterequest;
	ProgressBar pbar;
	/**
	 * Inverse of the stored switch: true means the meter is off, so the next tap on onoroff turns
	 * it on.
	 */
	boolean checked;
	int a = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detect_connection = new ConnectionDetector(NextActivity.this);
		mSavePreference = new SavePreference(this);
		setContentView(R.layout.next_activity);
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();
		// The ad is loaded and shown at once; onResume and onPause forward the lifecycle to the
		// same ad object.
		startAppAd.showAd();
		IntializeWidgets();
		startService(new Intent(NextActivity.this, TimeService.class));
	}

	protected void IntializeWidgets() {

		mPreference = new SaveSettingsPreference(NextActivity.this);
		onoroff = (ImageView) findViewById(R.id.imageView2);
		animation = (ImageView) findViewById(R.id.Anim);
		// The prompt appears only when online and while the rating flag is still set. Tapping rate
		// clears the flag so the prompt stops, while cancel leaves it set so it returns on the
		// next creation.
		if (detect_connection.isConnectingToInternet() && mSavePreference.getRatingRequest()) {
		raterequest = new Dialog(NextActivity.this);
		raterequest.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		raterequest.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		raterequest.setContentView(R.layout.alert);
		ImageView rate = (ImageView) raterequest.findViewById(R.id.imageView2);
		ImageView cancel = (ImageView) raterequest.findViewById(R.id.imageView3);
		rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.ckr.networkspeedmeter"));
				startActivity(browserIntent);	
				mSavePreference.SaveRatingRequest(false);
				raterequest.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				raterequest.dismiss();
				
			}
		});
		
		// Not cancelable, so back or outside taps cannot close it; only the rate and cancel images
		// dismiss it.
		raterequest.setCancelable(false);
		raterequest.show();
		}
		// Defaults to true, so a first launch shows the meter as on and starts the animation.
		boolean value = mPreference.returnChecked();
	
		
		if (value) {
			onoroff.setImageResource(R.drawable.on);
			checked = false;
			animation.setBackgroundResource(R.anim.animation);

			anim = (AnimationDrawable) animation.getBackground();
			anim.start();
			Intent i = new Intent(NextActivity.this, RunService.class);
			startService(i);

		} else {
			onoroff.setImageResource(R.drawable.off);
			checked = true;
			animation.setBackgroundResource(R.drawable.animation_3);

			Intent i = new Intent(NextActivity.this, RunService.class);
			startService(i);
		}

		onoroff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checked) {
					// Saved before startService because RunService rereads the flag in
					// onStartCommand to choose between scheduling and stopping.
					mPreference.saveChecked(true);
					checked = false;
					animation.setBackgroundResource(R.anim.animation);

					anim = (AnimationDrawable) animation.getBackground();
					anim.start();
					onoroff.setImageResource(R.drawable.on);
					Intent i = new Intent(NextActivity.this, RunService.class);
					startService(i);

				} else {
					mPreference.saveChecked(false);
					checked = true;
					animation.setBackgroundResource(R.drawable.animation_3);

					onoroff.setImageResource(R.drawable.off);
					Intent i = new Intent(NextActivity.this, RunService.class);
					startService(i);
				}
			}
		});
	}
	
	
	
	@Override
	 public void onResume() {
	  super.onResume();
	  startAppAd.onResume();
	 }

	 @Override
	 public void onPause() {
	  super.onPause();
	  startAppAd.onPause();
	 }

}
