/*
 * Wraps a private SharedPreferences file that holds the meter's on/off switch; the service reads
 * it with returnChecked and callers write it with saveChecked.
 */
package com.minemex.networkspeedmeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SaveSettingsPreference {
	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Sharedpref file name
	private static final String PREF_NAME = "SaveCheckBox";

	// All Shared Preferences Keys
	public static final String KEY_NAME_Checked = "Checked";
	public static final String Key_Save_name = "Save_Name";
	public static final String Key_name_RepeatCheckedIndex = "RepeatIndex";

	// Constructor
	public SaveSettingsPreference(Context context) {
		Log.i("test", "Its calling save settings perference");
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One Editor is taken here and reused by every write below.
		editor = pref.edit();
	}

	public void saveChecked(boolean Checked) {
		editor.putBoolean(KEY_NAME_Checked, Checked);
		// commit writes synchronously and blocks until stored.
		editor.commit();
	}

	public boolean returnChecked() {
		// Defaults to true, so the meter runs until false has been saved.
		return pref.getBoolean(KEY_NAME_Checked, true);

	}

	public void ClearData() {
		// Removes every key in this file, after which returnChecked reports true again.
		editor.clear();
		editor.commit();
	}

}
