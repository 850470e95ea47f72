/*
 * Runs Robolectric tests of the battery service. Each test starts with the static running flag
 * cleared. A test can save one estimator event an hour back, then send a sticky
 * ACTION_BATTERY_CHANGED broadcast before it builds and starts the service, so the service finds
 * the battery state when it starts. tearDown destroys the service only when a test started one
 * that still runs.
 */
package personal.jhjeong.app.batterylite;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app on a sticky battery broadcast, with the service's statics reset between tests.
 */
public abstract class AppTestBase {
	static final long HOUR = 3600000;
	Application app;
	ServiceController<BatteryService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The flag is static and would otherwise carry over from an earlier test in the same JVM.
		BatteryService.mIsRunning = false;
	}

	@After
	public void tearDown() {
		// ServiceTest shows the flag is false after destroy(), so a service a test already
		// destroyed is not destroyed again here.
		if (service != null && BatteryService.mIsRunning)
			service.destroy();
	}

	/** Seeds the saved history with one Event an hour ago. */
	void seedHistory(int level, int plugged) {
		BatteryService.BatteryEstimator estimator = new BatteryService.BatteryEstimator();
		// The time is one HOUR back, so the service's next event at the current time lies an hour
		// after this one.
		estimator.update(System.currentTimeMillis() - HOUR, level, plugged, 300);
		estimator.save(app);
	}

	static Intent battery(int level, int plugged) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
	}

	BatteryService start(int level, int plugged) {
		// The broadcast is sticky, so the service still receives it when it registers after this
		// call.
		app.sendStickyBroadcast(battery(level, plugged));
		service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
		// Runs the main-looper work the start posted, so the broadcast is handled and the
		// notification is posted before the caller checks them.
		ShadowLooper.idleMainLooper();
		return service.get();
	}
}
