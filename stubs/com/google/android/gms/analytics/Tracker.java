/*
 * Stand-in for the analytics service's tracker: keeps the screen name and the last hit sent,
 * sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	final String mTrackingId;
	String mScreenName;
	Map<String, String> mLastHit;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		mLastHit = hit;
	}
}
