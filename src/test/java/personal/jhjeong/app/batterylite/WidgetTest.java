/*
 * Robolectric tests for the home-screen battery widgets. Each test places widgets through the
 * shadow widget manager, then reads text, images and visibility back from the rendered views. Some
 * tests feed hand-built estimators straight into a provider's static updateWidgets. Others check
 * which service and activity intents are queued on the shadow application. The helpers below share
 * the manager and shadow set in setUp. KINDS and LAYOUTS pair each provider with its layout by
 * index.
 */
package personal.jhjeong.app.batterylite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {
	AppWidgetManager manager;
	ShadowAppWidgetManager widgets;

	@Before
	public void setUpWidgets() {
		manager = AppWidgetManager.getInstance(app);
		widgets = shadowOf(manager);
		// The estimator is a static field, so it would otherwise survive from one test into the
		// next; clearing it starts each test with no estimator set.
		BatteryService.mBatteryEstimator = null;
	}

	/** One level lost an hour ago and a sticky battery broadcast at 57 %. */
	void startService() {
		seedHistory(60, 0);
		start(57, 0);
	}

	int place(Class<? extends AppWidgetProvider> kind, int layout) {
		int id = widgets.createWidget(kind, layout);
		// Runs work posted to the main looper, so the widget views hold their first update before
		// a test reads them.
		ShadowLooper.idleMainLooper();
		return id;
	}

	String text(int id, int viewId) {
		return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
	}

	int image(int id, int viewId) {
		// getCreatedFromResId gives the resource id the drawable was built from, so it can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	int visibility(int id, int viewId) {
		return widgets.getViewFor(id).findViewById(viewId).getVisibility();
	}

	void type(int batteryType) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("batteryType", batteryType).commit();
	}

	Intent click(int id, int viewId) {
		// Clearing first means the activity returned is the one this click started, not one left
		// over from earlier.
		shadowOf(app).clearNextStartedActivities();
		widgets.getViewFor(id).findViewById(viewId).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * These are parallel to LAYOUTS: index 0 and 1 both use widget2x2, 2 uses widget2 and 3 uses
	 * widget4, and tests loop over indices 0 to 3.
	 */
	static final Class<?>[] KINDS = {BatteryWidget.class, BatteryWidget2x2.class, BatteryWidget2.class, BatteryWidget4.class};
	static final int[] LAYOUTS = {R.layout.widget2x2, R.layout.widget2x2, R.layout.widget2, R.layout.widget4};

	@SuppressWarnings("unchecked")
	int place(int kind) {
		return place((Class<? extends AppWidgetProvider>) KINDS[kind], LAYOUTS[kind]);
	}

	String started() {
		// Each call takes one intent off the queue, so a second call returns the next one, or null
		// once it is empty.
		Intent i = shadowOf(app).getNextStartedService();
		return i == null ? null : i.getComponent().getClassName();
	}

	String stopped() {
		Intent i = shadowOf(app).getNextStoppedService();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * The deleted broadcast goes straight to onReceive on a new provider instance, not through the
	 * widget manager, with widget id 99.
	 */
	void delete(int kind) throws Exception {
		((AppWidgetProvider) KINDS[kind].getDeclaredConstructor().newInstance()).onReceive(app,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 99));
	}

	void notification(boolean on) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", on).commit();
		// Idling the looper after the commit lets any work the preference change posted finish
		// before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	BatteryService.BatteryEstimator estimator(int level, int minutesPerLevel, int temperature) {
		BatteryService.BatteryEstimator e = new BatteryService.BatteryEstimator();
		// With minutesPerLevel above 0, a first reading at level+1 at time 0 is followed by one at
		// level, minutesPerLevel minutes later. For example, (50, 3) gives 51 at 0 ms, then 50 at
		// 180000 ms. With 0, only the single reading exists.
		if (minutesPerLevel > 0) e.update(0, level + 1, 0, temperature);
		e.update(minutesPerLevel * 60000L, level, 0, temperature);
		return e;
	}

	@Test
	public void largeWidgetShowsLevelEstimateTemperatureAndStorage() {
		startService();
		int id = place(BatteryWidget2.class, R.layout.widget2);
		assertEquals("57%", text(id, R.id.TextLevel));
		assertEquals("19h", text(id, R.id.TextTime));
		assertEquals("31.5°C", text(id, R.id.TextTemperature));
		assertEquals(R.drawable.thermometer_cold, image(id, R.id.ImageThermometer));
		File dir = app.getExternalCacheDirs()[0];
		assertEquals(R.drawable.microsd_i, image(id, R.id.ImageSD));
		assertEquals("(" + PartitionInfo.formatSize(dir.getTotalSpace()) + ")", text(id, R.id.TextInternalSD));
	}

	@Test
	public void smallWidgetsFollowBatteryType() {
		startService();
		int one = place(BatteryWidget.class, R.layout.widget2x2);
		int two = place(BatteryWidget2x2.class, R.layout.widget2x2);
		for (int id : new int[] {one, two}) {
			assertEquals(View.VISIBLE, visibility(id, R.id.basicLayout));
			assertEquals(View.INVISIBLE, visibility(id, R.id.circleLayout));
			assertEquals("57", text(id, R.id.Left));
			assertEquals("31.5°C", text(id, R.id.Temperature));
			assertEquals("19h", text(id, R.id.Estimation));
		}
		type(1);
		// The batteryType change only shows in the views after posted work has run.
		ShadowLooper.idleMainLooper();
		for (int id : new int[] {one, two}) {
			assertEquals(View.INVISIBLE, visibility(id, R.id.basicLayout));
			assertEquals(View.VISIBLE, visibility(id, R.id.circleLayout));
			ImageView circle = widgets.getViewFor(id).findViewById(R.id.Background_circle);
			assertTrue(circle.getDrawable() instanceof BitmapDrawable);
		}
	}

	@Test
	public void wideWidgetShowsVoltageTechnologyAndButtons() {
		startService();
		int id = place(BatteryWidget4.class, R.layout.widget4);
		assertEquals("57", text(id, R.id.Left));
		// The full estimate starts with the range "19~20 hours left (", and the rest of the text
		// is not checked.
		assertTrue(text(id, R.id.EstimationFull), text(id, R.id.EstimationFull).startsWith("19~20 hours left ("));
		assertEquals("4.012 V", text(id, R.id.VoltageText));
		assertEquals("(Li-ion)", text(id, R.id.TechText));
		assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, click(id, R.id.sys_storage).getAction());
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, click(id, R.id.sys_battery).getAction());
		assertEquals(BatteryPreferences.class.getName(), click(id, R.id.app_menu).getComponent().getClassName());
	}

	@Test
	public void clickOnWidgetOpensQuickMenu() {
		startService();
		int id = place(1);
		assertEquals(GridBubbleMenuActivity.class.getName(), click(id, R.id.Background).getComponent().getClassName());
	}
	@Test
	public void widgetUpdateStartsServiceOrRestartsOneWithoutLevel() {
		String name = BatteryService.class.getName();
		// For each kind, the first placement is expected to start the service. After mIsRunning is
		// set, a second placement is expected to stop it and then start it again, in that order on
		// the queues.
		for (int kind = 0; kind < 4; kind++) {
				place(kind);
			assertEquals(KINDS[kind].getName(), name, started());
			BatteryService.mIsRunning = true;
			place(kind);
			assertEquals(KINDS[kind].getName(), name, stopped());
			assertEquals(KINDS[kind].getName(), name, started());
		}
	}

	@Test
	public void deletingLastWidgetWithNotificationOffStopsService() throws Exception {
		String name = BatteryService.class.getName();
		notification(false);
		startService();
		while (stopped() != null);
		for (int kind = 0; kind < 4; kind++) {
			delete(kind);
			assertEquals(KINDS[kind].getName(), name, stopped());
		}
		// With notification on, or with another widget still placed, deleting is expected to leave
		// the service running.
		notification(true);
		delete(2);
		assertNull(stopped());
		notification(false);
		place(3);
		delete(2);
		assertNull(stopped());
	}

	@Test
	public void thermometerFollowsWholeDegreeThresholds() {
		int id = place(2);
		// Temperatures are in tenths of a degree, as 315 shows as 31.5°C above. The icon changes
		// at 22.0, 33.0 and 40.0 degrees, and 0 shows "!" as text.
		int[][] cases = {{0, R.drawable.thermometer_ice}, {219, R.drawable.thermometer_ice},
				{220, R.drawable.thermometer_cold}, {329, R.drawable.thermometer_cold}, {330, R.drawable.thermometer_warm},
				{399, R.drawable.thermometer_warm}, {400, R.drawable.thermometer_hot}};
		for (int[] c : cases) {
			BatteryWidget2.updateWidgets(app, manager, new int[] {id}, estimator(50, 0, c[0]), R.drawable.battery2);
			assertEquals("t=" + c[0], c[1], image(id, R.id.ImageThermometer));
			if (c[0] == 0) assertEquals("!", text(id, R.id.TextTemperature));
		}
	}

	@Test
	public void estimateShowsHoursOrMinutesAndNothingWithoutHistory() {
		int small = place(1), large = place(2);
		// Each row is level, minutes per level and expected text. 50 levels at 3 minutes is 150
		// minutes, expected as "2h". 60 and 45 levels at 1 minute stay in minutes. 0 minutes means
		// no history, so "!" is expected, and the small widget hides its estimate.
		Object[][] cases = {{50, 3, "2h"}, {60, 1, "60m"}, {45, 1, "45m"}, {50, 0, "!"}};
		for (Object[] c : cases) {
			BatteryService.BatteryEstimator e = estimator((Integer) c[0], (Integer) c[1], 315);
			BatteryWidget2x2.updateWidgets(app, manager, new int[] {small}, e, R.drawable.battery2);
			BatteryWidget2.updateWidgets(app, manager, new int[] {large}, e, R.drawable.battery2);
			assertEquals(c[2], text(large, R.id.TextTime));
			boolean shown = !"!".equals(c[2]);
			assertEquals(shown ? View.VISIBLE : View.INVISIBLE, visibility(small, R.id.Estimation));
			if (shown) assertEquals(c[2], text(small, R.id.Estimation));
		}
	}

	@Test
	public void formatSizeSteps() {
		// -1 gives "!" and 1023 stays in bytes. 1500 bytes, about 1.46 KB, is expected as "1K".
		// 1536 MiB is expected as "1.5G".
		assertEquals("!", PartitionInfo.formatSize(-1));
		assertEquals("1023B", PartitionInfo.formatSize(1023));
		assertEquals("1K", PartitionInfo.formatSize(1500));
		assertEquals("1.5G", PartitionInfo.formatSize(1536L * 1024 * 1024));
	}
}
