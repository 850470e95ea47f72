/*
 * Drives the BatteryPreferences screen and ColorPickerDialogBuilder under Robolectric. Most screen
 * tests start the service on a seeded drop from 60 to 57 in an hour and open the screen. They then
 * find preview rows by a child view id, or click preferences by key through the list adapter. They
 * check the stored preferences, the placed widgets' views and the service's foreground state. The
 * picker tests lay out its bar or panel at a fixed size, send one touch-down at chosen coordinates
 * and read mChoiceColor directly.
 */
package personal.jhjeong.app.batterylite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppTestBase {
	SharedPreferences pref;
	ShadowAppWidgetManager widgets;

	@Before
	public void setUpWidgets() {
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Cleared so that an estimator a previous test left in the static field is not reused by
		// this test's service or previews.
		BatteryService.mBatteryEstimator = null;
	}

	/** One level lost an hour ago and a sticky battery broadcast at 57 %. */
	BatteryService startService() {
		// 60 an hour ago and 57 now is 3 levels an hour, so 57 / 3 gives the 19 hours the previews
		// show.
		seedHistory(60, 0);
		return start(57, 0);
	}

	BatteryPreferences open() {
		BatteryPreferences activity = Robolectric.buildActivity(BatteryPreferences.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The bound row of the list that holds viewId. */
	View row(BatteryPreferences activity, int viewId) {
		ListView list = activity.getListView();
		// Only the list's current children are searched, so the row must be laid out on screen;
		// otherwise the AssertionError below is thrown.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(viewId) != null) return list.getChildAt(i);
		throw new AssertionError("no row with " + viewId);
	}

	String text(View row, int viewId) {
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	void click(BatteryPreferences activity, String key) {
		ListView list = activity.getListView();
		Preference p = activity.findPreference(key);
		// The Preference is found by identity among the adapter items and clicked at its position,
		// as a tap on that row would do.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == p) list.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	void touch(View v, int w, int h, float x, float y) {
		// Sets the view's size first; the asserts below show the picker maps a touch against that
		// width or height (x 600 and 900 on a 600-wide bar give the same colour).
		v.layout(0, 0, w, h);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the asserts show that a down alone changes the choice.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void screenShowsBothPreviewsFromService() {
		startService();
		BatteryPreferences activity = open();
		View widget = row(activity, R.id.basic);
		assertEquals("57", text(widget, R.id.Left));
		assertEquals("19h", text(widget, R.id.Estimation));
		assertEquals("31.5°C", text(widget, R.id.Temperature));
		View notify = row(activity, R.id.InNotification);
		assertEquals("57%", text(notify, R.id.Left));
		// The notification preview draws the level in the service's static font colour.
		assertEquals(BatteryService.mFontColor, ((TextView) notify.findViewById(R.id.Left)).getCurrentTextColor());
		// The notification preview gives a range, 19 to 20 hours for the 1140-minute estimate; the
		// text in the brackets is not checked.
		assertTrue(text(notify, R.id.EstimationText).startsWith("19~20 hours left ("));
	}

	@Test
	public void choosingCircleSwitchesPlacedWidget() {
		startService();
		int id = widgets.createWidget(BatteryWidget2x2.class, R.layout.widget2x2);
		BatteryPreferences activity = open();
		// Clicking the circle preview stores batteryType 1, and the placed 2x2 widget is redrawn
		// with the circle layout shown and the basic one hidden.
		row(activity, R.id.circle).findViewById(R.id.circle).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pref.getInt("batteryType", 0));
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.circleLayout).getVisibility());
		assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.basicLayout).getVisibility());
	}

	@Test
	public void notificationOffStopsIdleService() {
		BatteryService s = startService();
		assertNotNull(shadowOf(s).getLastForegroundNotification());
		// With no widget placed, turning the notification off leaves the service nothing to do, so
		// it stops itself.
		click(open(), "notification");
		assertFalse(pref.getBoolean("notification", true));
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void notificationOffLeavesForegroundButKeepsServiceForWidget() {
		BatteryService s = startService();
		// A placed widget keeps the service running; only the foreground notification is removed.
		widgets.createWidget(BatteryWidget4.class, R.layout.widget4);
		click(open(), "notification");
		assertTrue(shadowOf(s).isForegroundStopped());
		assertFalse(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void pickedFontColorIsStoredAndUsedByWidget() {
		startService();
		int id = widgets.createWidget(BatteryWidget2x2.class, R.layout.widget2x2);
		BatteryPreferences activity = open();
		click(activity, "fontColor");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		View bar = dialog.findViewById(R.id.cp_color);
		// On a first run the bar touch reveals the panel and the panel touch reveals the alpha
		// bar; the last touch at x 0 picks the first table colour, opaque red here.
		touch(bar, 600, 32, 300, 5);
		touch(dialog.findViewById(R.id.cp_panel), 256, 256, 10, 10);
		touch(bar, 600, 32, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0xFFFF0000, pref.getInt("fontColor", 0));
		// Confirming a colour clears the first-run flag, so later pickers open fully revealed.
		assertFalse(pref.getBoolean("color_picker_first", true));
		TextView left = widgets.getViewFor(id).findViewById(R.id.Left);
		assertEquals(0xFFFF0000, left.getCurrentTextColor());
	}

	@Test
	public void cancelledPickerStoresNothing() {
		BatteryPreferences activity = open();
		click(activity, "bgColor");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		touch(dialog.findViewById(R.id.cp_color), 600, 32, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancelling stores no colour and leaves the first-run flag unset, so the next picker
		// still starts hidden.
		assertFalse(pref.contains("bgColor"));
		assertTrue(pref.getBoolean("color_picker_first", true));
	}

	ColorPickerDialogBuilder picker(int color) {
		return new ColorPickerDialogBuilder(app, c -> {}, "t", color);
	}

	@Test
	public void colorBarPicksTableColourKeepingAlpha() {
		ColorPickerDialogBuilder p = picker(0x80123456);
		View bar = p.mView.findViewById(R.id.cp_color);
		// Pairs of touch x and expected colour on a 600-wide bar: x past the right edge gives the
		// same colour as x 600, and the start colour's 0x80 alpha is kept in every case.
		int[][] cases = {{0, 0x80FF0000}, {301, 0x8000FF81}, {600, 0x80FFFCFC}, {900, 0x80FFFCFC}};
		for (int[] c : cases) {
			touch(bar, 600, 32, c[0], 5);
			assertEquals("x=" + c[0], c[1], p.mChoiceColor);
		}
	}

	@Test
	public void alphaBarSetsAlphaKeepingRgb() {
		ColorPickerDialogBuilder p = picker(0x80123456);
		View bar = p.mView.findViewById(R.id.cp_transparent);
		// Pairs of touch y and expected colour on a 510-high bar: y 255 gives 0x7F (127.5 cut
		// down), the ends give 0x00 and 0xFF, and y below 0 is held at 0x00; the RGB 0x123456
		// stays.
		int[][] cases = {{0, 0x00123456}, {255, 0x7F123456}, {510, 0xFF123456}, {-10, 0x00123456}};
		for (int[] c : cases) {
			touch(bar, 32, 510, 5, c[0]);
			assertEquals("y=" + c[0], c[1], p.mChoiceColor);
		}
	}

	@Test
	public void firstRunRevealsPanelThenAlphaBar() {
		ColorPickerDialogBuilder p = picker(0xFF000000);
		// While color_picker_first is unset, both the panel and the alpha bar start invisible and
		// are revealed one touch at a time.
		View panel = p.mView.findViewById(R.id.cp_fr_pl), alpha = p.mView.findViewById(R.id.alpha_layout);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(View.INVISIBLE, alpha.getVisibility());
		touch(p.mView.findViewById(R.id.cp_color), 600, 32, 0, 5);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.INVISIBLE, alpha.getVisibility());
		touch(p.mView.findViewById(R.id.cp_panel), 256, 256, 10, 10);
		assertEquals(View.VISIBLE, alpha.getVisibility());

		// With the first-run flag false, a new picker shows the panel and the alpha bar from the
		// start.
		pref.edit().putBoolean("color_picker_first", false).commit();
		p = picker(0xFF000000);
		assertEquals(View.VISIBLE, p.mView.findViewById(R.id.cp_fr_pl).getVisibility());
		assertEquals(View.VISIBLE, p.mView.findViewById(R.id.alpha_layout).getVisibility());
	}
}
