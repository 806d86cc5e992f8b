/*
 * Persists one flag, whether to ask the user for a rating, in the private SaveRating preferences
 * file.
 */
package com.minemex.networkspeedmeter.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class SavePreference {
	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Sharedpref file name
	private static final String PREF_NAME = "SaveRating";

	// Shared Preferences Key
	public static final String KEY_NAME_RatingRequest = "RatingRequest";

	// Constructor
	public SavePreference(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public void SaveRatingRequest(boolean RatingRequest) {
		editor.putBoolean(KEY_NAME_RatingRequest, RatingRequest);
		// commit writes synchronously, so a SavePreference created right afterwards already reads
		// the new value.
		editor.commit();
	}

	public boolean getRatingRequest() {
		// Defaults to true, so the request keeps being made until false has been saved.
		return pref.getBoolean(KEY_NAME_RatingRequest, true);
	}
}
