package personal.jhjeong.app.batterylite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.preference.PreferenceManager;

/**
 * Receives ACTION_BATTERY_CHANGED, keeps its figures and sends MSG_BATTERY to the handler, if one
 * is given.
 */
public class BatteryStatus extends BroadcastReceiver {
	static final String TAG = "BatteryStatus";
	static final int MSG_BATTERY = 1;

	Handler mHandler;

	int mScaledLevel;
	int mPlugged;
	int mTemperature;	// tenths of a degree Celsius
	int mVoltage;		// mV
	String mTechnology = "";

	BatteryStatus(Context context, Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

		mScaledLevel = (scale > 0) ? level * 100 / scale : level;
		mPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		mTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		mVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		if (intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) != null)
			mTechnology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

		if (mHandler != null)
			mHandler.sendEmptyMessage(MSG_BATTERY);
	}

	/**
	 * Stores the longest due date there is where the app keeps its settings.
	 */
	static void extendLongestDue(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("due", Long.MAX_VALUE).commit();
	}
}
