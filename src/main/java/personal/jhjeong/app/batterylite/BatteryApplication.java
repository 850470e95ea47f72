/*
 * Gives the app one analytics Tracker, created from TRACKING_ID on the first request and reused
 * afterwards.
 */
package personal.jhjeong.app.batterylite;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class BatteryApplication extends Application {
	static final String TRACKING_ID = "UA-00000000-0";
	private Tracker mTracker;

	/**
	 * Synchronized so two first calls cannot each create a tracker.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null)
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		return mTracker;
	}
}
