/*
 * Opens GridBubbleMenuActivity with source bounds, as a widget click does, and works on its popup
 * mQA. The popup's content holds the six items in two rows, linearLayoutF with two and
 * linearLayoutS with four. item() maps an index across the two rows. click() runs the main looper
 * for 200 ms after a click and returns the next activity the application started. The placement
 * test opens the menu near the top and near the bottom of the screen and checks which arrow is
 * visible.
 */
package personal.jhjeong.app.batterylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The quick menu that a widget or the notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Opens the menu as a widget click does, with the widget's bounds. */
	GridBubbleMenuActivity open(Rect bounds) {
		Intent intent = new Intent(app, GridBubbleMenuActivity.class);
		// The popup is placed against these bounds, which is what the arrow checks in
		// placementAroundAnchor depend on.
		intent.setSourceBounds(bounds);
		GridBubbleMenuActivity a = Robolectric.buildActivity(GridBubbleMenuActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// Window focus is given by hand; after it the tests expect the popup to be showing.
		a.onWindowFocusChanged(true);
		return a;
	}

	static View item(GridBubbleMenuActivity a, int i) {
		View root = a.mQA.window.getContentView();
		ViewGroup first = (ViewGroup) root.findViewById(R.id.linearLayoutF);
		ViewGroup second = (ViewGroup) root.findViewById(R.id.linearLayoutS);
		// Indexes 0 and 1 are in the first row, 2 to 5 in the second; index 4, for example, is
		// child 2 of the second row.
		return (i < 2) ? first.getChildAt(i) : second.getChildAt(i - 2);
	}

	Intent click(GridBubbleMenuActivity a, int i) {
		item(a, i).performClick();
		// The looper runs 200 ms ahead, so work the click posts with a delay has run before the
		// started activity is read.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void sixActionsStartTheirScreens() {
		GridBubbleMenuActivity a = open(new Rect(10, 10, 110, 110));
		assertTrue(a.mQA.window.isShowing());
		assertEquals(2, ((ViewGroup) a.mQA.window.getContentView().findViewById(R.id.linearLayoutF)).getChildCount());
		assertEquals(4, ((ViewGroup) a.mQA.window.getContentView().findViewById(R.id.linearLayoutS)).getChildCount());

		// Item 0 opens BatteryActivityS and finishes the menu activity.
		assertEquals(BatteryActivityS.class.getName(), click(a, 0).getComponent().getClassName());
		assertTrue(a.isFinishing());
		String[] actions = { Intent.ACTION_POWER_USAGE_SUMMARY, Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS,
				Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS };
		for (int i = 0; i < actions.length; i++)
			assertEquals(actions[i], click(a, i + 1).getAction());
		// shown again after the clicks dismissed it, it holds the same six items
		a.mQA.show(0, 0);
		assertEquals(4, ((ViewGroup) a.mQA.window.getContentView().findViewById(R.id.linearLayoutS)).getChildCount());
	}

	@Test
	public void mainActionFollowsTransparentWindow() {
		// With transparentWindow set, item 0 opens BatteryActivity instead of BatteryActivityS.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("transparentWindow", true).commit();
		GridBubbleMenuActivity a = open(new Rect(10, 10, 110, 110));
		assertEquals(BatteryActivity.class.getName(), click(a, 0).getComponent().getClassName());
	}

	@Test
	public void unhandledActionShowsToast() {
		// checkActivities makes a start fail when no activity handles the intent; item 2, the
		// Wi-Fi settings action, then shows the no_activity_label toast.
		shadowOf(app).checkActivities(true);
		GridBubbleMenuActivity a = open(new Rect(10, 10, 110, 110));
		click(a, 2);
		assertEquals(app.getString(R.string.no_activity_label), ShadowToast.getTextOfLatestToast());
	}

	/** The popup goes below an anchor near the top and above one near the bottom. */
	@Test
	public void placementAroundAnchor() {
		// The screen height puts the second anchor 10 to 80 px above the bottom edge.
		int height = app.getResources().getDisplayMetrics().heightPixels;
		View root = open(new Rect(10, 10, 110, 110)).mQA.window.getContentView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.arrow_up).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.arrow_down).getVisibility());

		root = open(new Rect(10, height - 80, 110, height - 10)).mQA.window.getContentView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.arrow_down).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.arrow_up).getVisibility());
	}
}
