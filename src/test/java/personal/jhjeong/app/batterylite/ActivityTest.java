/*
 * Robolectric tests of BatteryActivity. The launch helper sends a sticky battery broadcast, builds
 * the activity from the launcher intent, then creates and starts the BatteryService the activity
 * asked for. It idles the main looper so the broadcasts reach both the activity and the service.
 * The tests then read views, tap panels and menu items, draw the history popup onto a counting
 * canvas, and check stored preferences. app, service, battery() and seedHistory() are inherited
 * from AppTestBase.
 */
package personal.jhjeong.app.batterylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The main screen, its history popup, its options menu, the key and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest extends AppTestBase {
	/** Opens the main screen through the launcher intent and runs the service it starts. */
	BatteryActivity launch(int level, int plugged) {
		// Sticky, so that receivers registered later, such as the service's, still get this
		// reading when they register.
		app.sendStickyBroadcast(battery(level, plugged));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, launcher).setup().get();
		// Robolectric only records the start request, so the test checks that the request targets
		// BatteryService and then builds and starts the service itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
		// Runs the queued handler messages, which include the first MSG_SAMPLE posted in onCreate.
		ShadowLooper.idleMainLooper();
		// the next battery broadcast finds the service's estimate
		app.sendStickyBroadcast(battery(level, plugged));
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static String text(BatteryActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int imageOf(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mainScreenShowsBatteryCpuAndMemory() {
		seedHistory(60, 0);
		BatteryActivity a = launch(57, 0);

		assertEquals("57", text(a, R.id.Left));
		// battery() must supply 315 tenths and 4012 mV: 315 / 10.0 formats as 31.5°C and 4012 /
		// 1000 as 4.012 V.
		assertEquals("31.5°C", text(a, R.id.Temperature));
		assertEquals("4.012 V", text(a, R.id.VoltageText));
		assertEquals("Li-ion", text(a, R.id.TechnologyText));
		assertEquals("19h", text(a, R.id.Estimation));
		assertEquals(View.VISIBLE, a.findViewById(R.id.Estimation).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.Charging).getVisibility());
		// 57 lies in the 45 to 74 band of getImage, so the image is battery2.
		assertEquals(R.drawable.battery2, imageOf(a.findViewById(R.id.Battery)));

		// Advancing the looper by two seconds lets the delayed CPU and memory updates run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(text(a, R.id.CPUUsage).matches("\\d+%.*"));
		assertTrue(text(a, R.id.MemAvailable).matches("\\d+"));
		assertEquals(a.mMemInfo.mTotalMemory, a.mMemInfo.getTotalMemoryInKB());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.PieHolder)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.relativePerf).getVisibility());
		// the notification is on by default: no guide
		assertEquals(View.INVISIBLE, a.findViewById(R.id.textGuide).getVisibility());
	}

	@Test
	public void chargingAnimatesAndGuideShowsWithoutWidgetOrNotification() {
		// With the notification off and no widget placed, isIdle is true, so onStartCommand makes
		// the service stop itself.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", false).commit();
		BatteryActivity a = launch(57, 2);

		assertEquals(View.VISIBLE, a.findViewById(R.id.Charging).getVisibility());
		// While charging, the battery image changes over time: battery0 at first, then battery1
		// after three seconds.
		assertEquals(R.drawable.battery0, imageOf(a.findViewById(R.id.Battery)));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(R.drawable.battery1, imageOf(a.findViewById(R.id.Battery)));
		// the idle service stopped itself, so no estimate is shown
		assertEquals(View.INVISIBLE, a.findViewById(R.id.Estimation).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.textGuide).getVisibility());
	}

	@Test
	public void panelTapsAreRemembered() {
		BatteryActivity a = launch(57, 0);
		// Each tap hides a panel. The hidden state is kept, so the second activity b starts with
		// all three panels invisible.
		a.findViewById(R.id.Background).performClick();
		((ViewGroup) a.findViewById(R.id.PieHolder)).getChildAt(0).performClick();
		a.findViewById(R.id.memInfo).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.batteryInfo).getVisibility());

		BatteryActivity b = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		for (int id : new int[] { R.id.batteryInfo, R.id.cpuInfo, R.id.memInfo })
			assertEquals(View.INVISIBLE, b.findViewById(id).getVisibility());
		b.findViewById(R.id.batteryInfo).performClick();
		// Tapping the hidden batteryInfo panel stores true under batteryInfo.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("batteryInfo", false));
	}

	@Test
	public void historyPopupDrawsStoredRows() {
		BatteryActivity a = launch(57, 0);
		// A second battery row is written straight to the event database, after the one the
		// service stored.
		EventSQLiteAdapter db = new EventSQLiteAdapter(app).open();
		db.addBattery(0, 56);
		db.close();
		a.findViewById(R.id.imageViewBar).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View history = popup.getContentView();
		ViewGroup track = (ViewGroup) history.findViewById(R.id.RelativeLayoutS);
		View trackView = track.getChildAt(track.getChildCount() - 1);

		final int[] batteryLines = { 0 };
		trackView.layout(0, 0, 400, 200);
		// Overrides drawLine to count the lines drawn in the battery colour 0xFFF0F0F0.
		trackView.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				if (paint.getColor() == 0xFFF0F0F0)
					batteryLines[0]++;
				super.drawLine(x0, y0, x1, y1, paint);
			}
		});
		// the row the service stored, the one added, and the line to now
		assertEquals(3, batteryLines[0]);
		assertTrue(((TextView) history.findViewById(R.id.TextNow)).getText().toString().startsWith("Now ("));
		assertEquals("48 hours ago", ((TextView) history.findViewById(R.id.TextPast)).getText().toString());

		// Back dismisses the popup.
		a.onBackPressed();
		assertTrue(!popup.isShowing());
	}

	@Test
	public void optionsMenu() {
		BatteryActivity a = launch(57, 0);
		shadowOf(a).clickMenuItem(R.id.Setting);
		assertEquals(BatteryPreferences.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.Tips);
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The Key item opens an ACTION_VIEW intent, checked on the next line.
		shadowOf(a).clickMenuItem(R.id.Key);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.imageSetting).performClick();
		assertEquals(BatteryPreferences.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keyIntentStoresKeyAndFinishes() {
		ActivityController<BatteryActivity> c = Robolectric.buildActivity(BatteryActivity.class,
				new Intent(app, BatteryActivity.class).putExtra("key", true)).setup();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key", false));
		assertEquals(Long.MAX_VALUE, PreferenceManager.getDefaultSharedPreferences(app).getLong("due", 0));
		assertTrue(c.get().isFinishing());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void tallScreenWithoutKeyShowsAd() {
		BatteryActivity a = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		assertTrue(((ViewGroup) a.findViewById(R.id.ad)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
		a.findViewById(R.id.imageDonate).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void shortScreenHidesAds() {
		// Under the default qualifiers the ads layout is GONE.
		BatteryActivity a = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.adsLayout).getVisibility());
	}
}
