/*
 * Shows the settings from R.xml.preferences and turns the background and font colour entries into
 * colour-picker dialogs that store an int under the entry's key. The static getters read those
 * keys from the same default preferences with the same defaults, so the service and the widgets
 * see what the dialogs stored. When nothing has been stored yet, the defaults are used.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen. The service listens to the same preferences and picks every change up.
 */
public class BatteryPreferences extends PreferenceActivity {
	static final String TAG = "BatteryPreferences";

	static final String KEY_BG_COLOR = "bgColor";
	static final String KEY_FONT_COLOR = "fontColor";
	/**
	 * ARGB ints: the background defaults to black at alpha 0x80, which is half transparent, and
	 * the font defaults to opaque white.
	 */
	static final int DEFAULT_BG_COLOR = 0x80000000;
	static final int DEFAULT_FONT_COLOR = 0xFFFFFFFF;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// findPreference must find both keys in the preferences XML, because bindColor calls
		// methods on the result without checking it.
		bindColor(findPreference(KEY_BG_COLOR), DEFAULT_BG_COLOR);
		bindColor(findPreference(KEY_FONT_COLOR), DEFAULT_FONT_COLOR);
	}

	/**
	 * A click opens the colour picker on the stored colour; OK stores the chosen one.
	 */
	void bindColor(final Preference preference, final int defaultColor) {
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference p) {
				new ColorPickerDialogBuilder(BatteryPreferences.this, new ColorPickerDialogBuilder.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						// The colour is stored as an int, matching the getInt calls in getBGColor
						// and getFontColor. commit writes it before the list is redrawn.
						preference.getEditor().putInt(preference.getKey(), color).commit();
						// Redraws the list rows once the new value is stored.
						getListView().invalidateViews();
					}
				}, preference.getTitle(), preference.getSharedPreferences().getInt(preference.getKey(), defaultColor)).show();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	static int getBatteryType(Context context) {
		// 0 when the key has never been set.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("batteryType", 0);
	}

	static int getBGColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_BG_COLOR, DEFAULT_BG_COLOR);
	}

	static int getFontColor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FONT_COLOR, DEFAULT_FONT_COLOR);
	}
}
