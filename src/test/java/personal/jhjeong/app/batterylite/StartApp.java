/*
 * Runs the app once as the launcher would and prints what it shows, with no asserts. It builds a
 * battery broadcast from battery.* system properties and, when battery.hourAgo is set, saves an
 * estimator event an hour back. It then launches BatteryActivity and creates the service from the
 * intent that start-up issued. Next it places one widget of each provider and sends the broadcast
 * again so the widgets update. Standard output lists the main-screen fields, the notification's
 * title and text, and each widget's visible text views.
 */
package personal.jhjeong.app.batterylite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does, on the battery given by -Dbattery.* properties, places one
 * widget of each kind and prints what the main screen, the notification and the widgets show.
 * Not part of the test run: mvn test -Dtest=StartApp (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	static int property(String name, int value) {
		// A -Dbattery.<name> property replaces the default; a value that is not a whole number
		// makes parseInt throw.
		return Integer.parseInt(System.getProperty("battery." + name, String.valueOf(value)));
	}

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		int level = property("level", 57), plugged = property("plugged", 0);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, property("scale", 100)).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, property("temperature", 315))
				.putExtra(BatteryManager.EXTRA_VOLTAGE, property("voltage", 4012))
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("battery.technology", "Li-ion"));
		if (System.getProperty("battery.hourAgo") != null) {
			// the history a previous run of the service saved: the level an hour earlier
			BatteryService.BatteryEstimator history = new BatteryService.BatteryEstimator();
			history.update(System.currentTimeMillis() - 3600000, property("hourAgo", level), plugged, 0);
			history.save(app);
		}
		app.sendStickyBroadcast(battery);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		BatteryActivity main = Robolectric.buildActivity(BatteryActivity.class, launcher).setup().get();
		// The service is built from the start intent the launch issued, so it runs the way the
		// main screen starts it.
		BatteryService service = Robolectric.buildService(BatteryService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).get();
		ShadowLooper.idleMainLooper();

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int[] ids = { widgets.createWidget(BatteryWidget.class, R.layout.widget2x2),
				widgets.createWidget(BatteryWidget2x2.class, R.layout.widget2x2), widgets.createWidget(BatteryWidget2.class, R.layout.widget2),
				widgets.createWidget(BatteryWidget4.class, R.layout.widget4) };
		// Sent again after the widgets exist, so each provider gets a battery update to draw.
		app.sendStickyBroadcast(battery);
		// Two seconds of main-looper time let delayed widget and service work run before printing.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

		System.out.println("Main screen:");
		for (int id : new int[] { R.id.Left, R.id.Temperature, R.id.VoltageText, R.id.TechnologyText, R.id.Estimation, R.id.CPUUsage,
				R.id.MemAvailable })
			print(main.findViewById(id));
		Notification n = shadowOf(service).getLastForegroundNotification();
		// Null when the service is not in the foreground, for example with the notification turned
		// off.
		if (n != null)
			System.out.println("Notification: " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
		for (int id : ids) {
			AppWidgetProvider provider = widgets.getAppWidgetProviderFor(id);
			System.out.println("Widget " + provider.getClass().getSimpleName() + ":");
			printTexts(widgets.getViewFor(id));
		}
	}

	static void printTexts(View view) {
		// Only visible groups are walked, so a hidden layout's texts are left out, while a hidden
		// TextView reached inside a visible group is printed as (hidden).
		if (view instanceof TextView)
			print(view);
		else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	static void print(View view) {
		String name = view.getResources().getResourceEntryName(view.getId());
		boolean shown = view.getVisibility() == View.VISIBLE;
		// Hidden views show "(hidden)" instead of their text, so stale text is not printed as if
		// it were shown.
		System.out.println("  " + name + ": " + (shown ? ((TextView) view).getText() : "(hidden)"));
	}
}
