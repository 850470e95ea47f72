/*
 * Runs BatteryService on the seeded history and sticky broadcast from AppTestBase. It checks the
 * estimator's fields, the rows recorded through EventSQLiteAdapter, and the foreground
 * notification's text, small icon and layout. Preferences are changed after the service starts,
 * and the latest foreground notification is read again, so these tests show the service reacting
 * to preference writes. The last two tests drive BatteryEstimator directly, with timestamps built
 * from HOUR.
 */
package personal.jhjeong.app.batterylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The service, its notification, and the estimate rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppTestBase {
	@Test
	public void serviceEstimatesRecordsAndNotifies() {
		seedHistory(60, 0);
		BatteryService s = start(57, 0);

		assertTrue(BatteryService.mIsRunning);
		// The broadcast's 315 is in tenths, shown as 31.5°C in the notification below.
		assertEquals(57, BatteryService.mBatteryEstimator.mScaledLevel);
		assertEquals(315, BatteryService.mBatteryEstimator.mTemperature);
		// 3 levels an hour, 57 left
		assertEquals(57 * 60 / 3, BatteryService.mBatteryEstimator.getTime());

		EventSQLiteAdapter db = new EventSQLiteAdapter(app).open();
		Cursor battery = db.queryBattery();
		assertTrue(battery.moveToLast());
		// Columns 2 and 3 of the last battery row match the broadcast's plugged 0 and level 57.
		assertEquals(0, battery.getInt(2));
		assertEquals(57, battery.getInt(3));
		battery.close();
		assertEquals(1, count(db.queryCPU()));
		assertEquals(1, count(db.queryWifi()));
		// The running service records a screen row when the screen-off broadcast reaches it.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertEquals(1, count(db.queryScreen()));
		db.close();

		Notification n = shadowOf(s).getLastForegroundNotification();
		// 1140 minutes is the 19h shown, and getDate formats the time the estimate points to.
		assertEquals("57%, 31.5°C, 19h(" + BatteryService.getDate(app, 1140) + ")", shadowOf(n).getContentText().toString());
	}

	static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void historySurvivesRestart() {
		seedHistory(60, 0);
		start(57, 0);
		service.destroy();
		assertFalse(BatteryService.mIsRunning);

		start(57, 0);
		// Two events, the seeded 60 and the 57 saved on destroy; the second start's 57 repeats the
		// level, is not added, and the estimate stays 1140.
		assertEquals(2, BatteryService.mBatteryEstimator.mHistory.size());
		assertEquals(1140, BatteryService.mBatteryEstimator.getTime());
	}

	@Test
	public void stopsWhenIdleAndLeavesForeground() {
		BatteryService s = start(57, 0);
		assertTrue(shadowOf(s).getLastForegroundNotification() != null);

		// With no widget placed, writing the preference alone makes the service stop itself.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", false).commit();
		assertTrue(shadowOf(s).isStoppedBySelf());
		service.destroy();
		assertTrue(shadowOf(s).isForegroundStopped());
		assertFalse(BatteryService.mIsRunning);
	}

	/** Small icon per number type and status-bar theme; the level is 57, the estimate 1140 min. */
	@Test
	public void notificationIconFollowsSettings() {
		seedHistory(60, 0);
		BatteryService s = start(57, 0);
		// In the cases, index 19 matches the estimate, 1140 / 60 hours, and index 31 the
		// temperature, 315 / 10 cut down to whole degrees.
		Object[][] cases = {
				// numberType, theme, icon
				{ "0", "0", BatteryNotification.mBatteryStatusIcon[2][57] },
				{ "1", "1", BatteryNotification.mCircularStatusIcons[1][57] },
				{ "2", "2", BatteryNotification.mCircularWhiteStatusIcons[1][19] },
				{ "3", "0", BatteryNotification.mBatteryStatusIcon[2][31] }, };
		for (Object[] c : cases) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("numberType", (String) c[0])
					.putString("statusbarTheme", (String) c[1]).commit();
			assertEquals("type " + c[0] + " theme " + c[1], c[2], shadowOf(s).getLastForegroundNotification().getSmallIcon().getResId());
		}
	}

	@Test
	public void notificationLayoutFollowsBatteryType() {
		BatteryService s = start(57, 0);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("batteryType", 1).commit();
		FrameLayout parent = new FrameLayout(app);
		View v = shadowOf(s).getLastForegroundNotification().contentView.apply(app, parent);
		parent.addView(v);
		assertEquals(View.VISIBLE, v.findViewById(R.id.circleLayout).getVisibility());
		assertEquals("57%", ((android.widget.TextView) v.findViewById(R.id.Left_circle)).getText().toString());

		// the ring's square at the left, as high as the notification, the level in it, the texts beside
		parent.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
		// The notification is laid out 1000 px wide at its measured height, so the ring's square
		// can be compared with the view's height.
		parent.layout(0, 0, 1000, parent.getMeasuredHeight());
		View ring = v.findViewById(R.id.Background), level = v.findViewById(R.id.Left_circle);
		assertEquals(Arrays.asList(0, 0, v.getHeight(), v.getHeight()),
				Arrays.asList(ring.getLeft(), ring.getTop(), ring.getRight(), ring.getBottom()));
		assertEquals(ring.getWidth() / 2.0, level.getLeft() + level.getWidth() / 2.0, 1);
		assertEquals(ring.getHeight() / 2.0, level.getTop() + level.getHeight() / 2.0, 1);
		assertTrue(v.findViewById(R.id.EstimationText).getLeft() >= ring.getRight());
		assertTrue(v.findViewById(R.id.Hint).getLeft() >= ring.getRight());
	}

	@Test
	public void estimateRule() {
		BatteryService.BatteryEstimator e = new BatteryService.BatteryEstimator();
		// The first event returns true but gives no estimate; the same level a quarter hour later
		// returns false.
		assertTrue(e.update(0, 40, 2, 0));
		assertEquals("one event is too little", 0, e.getTime());
		assertFalse(e.update(HOUR / 4, 40, 2, 0));
		e.update(HOUR / 2, 45, 2, 0);
		// Charging from 40 to 45 in half an hour leaves 55 levels to 100, which is 11 half hours,
		// or 330 minutes.
		assertEquals("to full: 55 levels at 5 a half hour", 330, e.getTime());

		// The plug state changes from 2 to 0, so the history restarts from this single event.
		e.update(HOUR, 45, 0, 0);
		assertEquals("unplugging starts anew", 1, e.mHistory.size());
		e.update(2 * HOUR, 46, 0, 0);
		assertEquals("a rise on battery gives no estimate", 0, e.getTime());
	}

	@Test
	public void fastDrain() {
		BatteryService.BatteryEstimator e = new BatteryService.BatteryEstimator();
		// One level an hour is a steady pace; the next level after only 6 minutes counts as a fast
		// drain, and plugging in clears it.
		e.update(0, 100, 0, 0);
		e.update(HOUR, 99, 0, 0);
		e.update(2 * HOUR, 98, 0, 0);
		assertFalse("steady pace", e.isFastDrain());
		e.update(2 * HOUR + HOUR / 10, 97, 0, 0);
		assertTrue("last level in 6 minutes", e.isFastDrain());
		e.update(2 * HOUR + HOUR / 5, 97, 1, 0);
		assertFalse("plugged", e.isFastDrain());
	}
}
