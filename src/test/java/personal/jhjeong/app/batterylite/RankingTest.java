/*
 * Tests two app rankings. TodayUsage keeps weights in TodayUsage.FILE under "pkg|||activity" keys,
 * with a log in TodayUsage.LOG. EventFileAdapter keeps weights in "packageList" under
 * "pkg||activity" keys. The file also tests the boot receiver's purge and service start, and the
 * power collector's fallback. setUp registers a home app and three apps as launchable activities
 * named pkg + ".Main". It also sets a static BatteryStatus at level 57, which the usage log
 * records. Running and recent tasks are set on ShadowActivityManager, each pointing at the same
 * pkg.Main, so the rankings can resolve them.
 */
package personal.jhjeong.app.batterylite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	static final String HOME = "com.home", A = "com.a", B = "com.b", C = "com.c";

	Application app;
	ShadowActivityManager sam;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		sam = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// A device always has a home app; this one is also launchable, so only the home check
		// keeps it out of the ranking.
		launchable(HOME, Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
		launchable(A);
		launchable(B);
		launchable(C);
		// The level 57 that the usage log entries record.
		BatteryService.mBatteryStatus = new BatteryStatus(app, null);
		BatteryService.mBatteryStatus.mScaledLevel = 57;
		// Cleared so the boot tests expect BootCompletion to start the service.
		BatteryService.mIsRunning = false;
	}

	/**
	 * Each package gets the activity pkg.Main answering MAIN with LAUNCHER plus any extra
	 * categories, so the launch checks in the rankings accept it.
	 */
	void launchable(String pkg, String... categories) throws Exception {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String c : categories)
			filter.addCategory(c);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	void running(String... pkgs) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		for (String p : pkgs) {
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			t.baseActivity = new ComponentName(p, p + ".Main");
			tasks.add(t);
		}
		sam.setTasks(tasks);
	}

	void recent(String... pkgs) {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
		for (String p : pkgs) {
			ActivityManager.RecentTaskInfo t = new ActivityManager.RecentTaskInfo();
			t.baseIntent = new Intent().setComponent(new ComponentName(p, p + ".Main"));
			tasks.add(t);
		}
		sam.setRecentTasks(tasks);
	}

	/**
	 * The [package, activity] pair that the queries return for each ranked app.
	 */
	static String[] entry(String pkg) {
		return new String[] {pkg, pkg + ".Main"};
	}

	static void assertRanking(List<String[]> actual, String... pkgs) {
		assertEquals(pkgs.length, actual.size());
		for (int i = 0; i < pkgs.length; i++)
			assertArrayEquals(entry(pkgs[i]), actual.get(i));
	}

	static int rank(TodayUsage u, String pkg) {
		return u.getRanking(pkg, pkg + ".Main");
	}

	// The foreground app is ranked and logged; clear() empties the ranking, which is then
	// seeded again from recent tasks.
	@Test
	public void todayUsageRanksForegroundAppLogsItAndReseedsAfterClear() throws Exception {
		running(B);
		recent(A, B);
		TodayUsage usage = new TodayUsage(app);

		// B is the only running app, so it alone is ranked and logged with factor 12; the level is
		// logged as -57 before mPlugged is set to 2 below.
		usage.updateRankingOfRunningApps();

		assertRanking(usage.queryPackageRanking(), B);
		List<TodayUsage.Log> logs = usage.getLogs(0);
		assertEquals(1, logs.size());
		assertEquals(-57, logs.get(0).battery);
		assertEquals(Map.of(B, 12), logs.get(0).factors);

		usage.clear();
		// Set so the log line written by the seeding below records 57 rather than -57.
		BatteryService.mBatteryStatus.mPlugged = 2;
		Thread.sleep(2); // log keys are epoch millis
		// The cleared ranking is seeded again from recent tasks A, B with weights 6 and 5, in that
		// order.
		assertRanking(usage.queryPackageRanking(), A, B);
		assertEquals(6, rank(usage, A));
		assertEquals(5, rank(usage, B));
		logs = usage.getLogs(0);
		TodayUsage.Log seeded = logs.get(logs.size() - 1);
		assertEquals(57, seeded.battery);
		assertEquals(Map.of(A, 6, B, 5), seeded.factors);
	}

	// New apps and apps that moved ahead get 12; apps at the same or a later position get
	// DELTA[i].
	@Test
	public void recentAppsWeighedAgainstTheirPreviousPositions() {
		TodayUsage usage = new TodayUsage(app);

		recent(A, B, C);
		usage.updateRankingOfRecentApps();   // all new: 12 each
		usage.updateRankingOfRecentApps();   // same places: 12, 6, 2
		recent(C, A, B);
		usage.updateRankingOfRecentApps();   // C moved ahead: 12; A and B moved back: 6, 2

		assertEquals(12 + 12 + 6, rank(usage, A));
		assertEquals(12 + 6 + 2, rank(usage, B));
		assertEquals(12 + 2 + 12, rank(usage, C));

		TodayUsage restarted = new TodayUsage(app);   // reads back C, A, B as places 0, 1, 2
		recent(A, B, C);
		restarted.updateRankingOfRecentApps();   // A and B moved ahead: 12; C moved back: 2
		// The weights persist in shared preferences, so the new instance adds its fourth pass to
		// the totals the first instance left.
		assertEquals(12 + 12 + 6 + 12, rank(restarted, A));
		assertEquals(12 + 6 + 2 + 12, rank(restarted, B));
		assertEquals(12 + 2 + 12 + 2, rank(restarted, C));
	}

	// Places are compared among ranked apps: skipped tasks don't push an app back.
	@Test
	public void appMovedAheadAmongRankedAppsGetsFullWeight() {
		// The saved order is A, C, x, B, so B was at place 3; HOME and gone.pkg in the tasks are
		// skipped, which leaves B at ranked place 1, ahead of 3, worth the full 12.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("recentHistory", A + ";" + C + ";x;" + B + ";").commit();
		recent(HOME, "gone.pkg", A, B);
		TodayUsage usage = new TodayUsage(app);

		usage.updateRankingOfRecentApps();   // B: ranked place 1, was 3

		assertEquals(12, rank(usage, B));
	}

	// Nothing rankable in the recent tasks: the seeding gives up instead of calling itself.
	@Test
	public void rankingWithNothingToSeedIsEmpty() {
		// Only the home app and an uninstalled package are recent, so nothing can be seeded.
		recent(HOME, "gone.pkg");

		assertTrue(new TodayUsage(app).queryPackageRanking().isEmpty());
	}

	// With no home app, the home name is "" and boot still purges and starts the service.
	@Test
	public void noHomeAppGivesEmptyNameAndBootStillWorks() {
		// Without this activity no app answers CATEGORY_HOME.
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName(HOME, HOME + ".Main"));
		// A weight for an uninstalled package gives boot something to purge.
		new EventFileAdapter(app).updatePackageRanking("gone.pkg", "X", 4);

		assertEquals("", TodayUsage.getDefaultHome(app));
		new BootCompletion().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertTrue(app.getSharedPreferences("packageList", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(BatteryService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void homeLauncherIsNeverRankedAndTakesNoWeight() {
		SharedPreferences ranks = app.getSharedPreferences(TodayUsage.FILE, Context.MODE_PRIVATE);
		// TodayUsage joins package and activity with three bars; EventFileAdapter uses two, as
		// homeKey below shows.
		String homeKey = HOME + "|||" + HOME + ".Main";
		// A home weight is planted first, so the asserts check that the updates remove the key
		// rather than only skip adding to it.
		ranks.edit().putInt(homeKey, 5).commit();
		TodayUsage usage = new TodayUsage(app);

		running(HOME);
		usage.updateRankingOfRunningApps();
		assertFalse(ranks.contains(homeKey));

		ranks.edit().putInt(homeKey, 5).commit();
		recent(HOME, A);
		usage.updateRankingOfRecentApps();
		usage.updateRankingOfRecentApps();
		assertFalse(ranks.contains(homeKey));
		// A is the first ranked app both times, so it gets DELTA[0] twice, not DELTA[1].
		assertEquals(24, rank(usage, A));

		// After clear, A is seeded again alone at 6, the weight of the first seeded place, as A
		// got in the first test.
		usage.clear();
		assertRanking(usage.queryPackageRanking(), A);
		assertEquals(6, rank(usage, A));
	}

	@Test
	public void getLogsParsesSortsAndPrunesOldAndLevelOnlyLines() {
		SharedPreferences log = app.getSharedPreferences(TodayUsage.LOG, Context.MODE_PRIVATE);
		// Keys are epoch millis; each value is the level followed by package and factor pairs, and
		// "40 " holds a level with no pairs.
		log.edit()
				.putString("1000", "-50 com.a 12 ")
				.putString("10000", "20 com.b 2 ")
				.putString("9000", "-30 com.a 12 com.b 6 ")
				.putString("11000", "40 ")
				.commit();

		// With cutoff 2000 the line at 1000 is too old and the level-only line at 11000 has no
		// factors; both are dropped and deleted from storage, and the rest come back in time
		// order.
		List<TodayUsage.Log> logs = new TodayUsage(app).getLogs(2000);

		assertEquals(2, logs.size());
		assertEquals(9000, logs.get(0).at);
		assertEquals(-30, logs.get(0).battery);
		assertEquals(new HashSet<>(Arrays.asList(A, B)), logs.get(0).packages);
		assertEquals(Map.of(A, 12, B, 6), logs.get(0).factors);
		assertEquals(10000, logs.get(1).at);
		assertEquals(Map.of(B, 2), logs.get(1).factors);
		assertEquals(new HashSet<>(Arrays.asList("9000", "10000")), log.getAll().keySet());
	}

	@Test
	public void equalRanksAreAllKeptHighestFirst() {
		// A and C share weight 5 in both stores; both must be returned after B's 9, in either
		// order.
		app.getSharedPreferences(TodayUsage.FILE, Context.MODE_PRIVATE).edit()
				.putInt(A + "|||" + A + ".Main", 5)
				.putInt(B + "|||" + B + ".Main", 9)
				.putInt(C + "|||" + C + ".Main", 5)
				.commit();
		EventFileAdapter events = new EventFileAdapter(app);
		events.updatePackageRanking(A, A + ".Main", 5);
		events.updatePackageRanking(B, B + ".Main", 9);
		events.updatePackageRanking(C, C + ".Main", 5);

		for (List<String[]> list : Arrays.asList(
				new TodayUsage(app).queryPackageRanking(), events.queryPackageRanking())) {
			assertEquals(3, list.size());
			assertArrayEquals(entry(B), list.get(0));
			assertEquals(new HashSet<>(Arrays.asList(A, C)),
					new HashSet<>(Arrays.asList(list.get(1)[0], list.get(2)[0])));
		}
	}

	// First, second and third place add 3, 2 and 1; the query is highest first and limited.
	@Test
	public void eventFileAdapterRanksByPlacesAndSkipsHome() {
		SharedPreferences ranks = app.getSharedPreferences("packageList", Context.MODE_PRIVATE);
		// The home key planted with 9 must be gone after the updates below.
		String homeKey = HOME + "||" + HOME + ".Main";
		ranks.edit().putInt(homeKey, 9).commit();
		EventFileAdapter events = new EventFileAdapter(app);

		// The places add 3, 2 and 1, so A ends at 3, B at 2 and C at 1 + 3 = 4; the home update
		// removes its key instead of adding.
		events.updatePackageRankingAsFirst(A, A + ".Main");
		events.updatePackageRankingAsSecond(B, B + ".Main");
		events.updatePackageRankingAsThird(C, C + ".Main");
		events.updatePackageRankingAsFirst(C, C + ".Main");
		events.updatePackageRankingAsFirst(HOME, HOME + ".Main");

		assertFalse(ranks.contains(homeKey));
		assertEquals(Arrays.asList(3, 2, 4), Arrays.asList(events.getRanking(A, A + ".Main"),
				events.getRanking(B, B + ".Main"), events.getRanking(C, C + ".Main")));
		assertRanking(events.queryPackageRanking(), C, A, B);
		// The limit 2 keeps the two highest, C with 4 and A with 3.
		assertRanking(events.queryPackageRanking(2), C, A);
	}

	@Test
	public void degradeAllTakesAQuarterOffNeverBelowOneAndWaitsADayAfterDueTime() {
		EventFileAdapter events = new EventFileAdapter(app);
		events.updatePackageRanking(A, "X", 10);
		events.updatePackageRanking(B, "X", 1);

		// 10 drops to 7, and 1 stays at 1, the lowest value the decay keeps.
		events.degradeAll();
		assertEquals(7, events.getRanking(A, "X"));
		assertEquals(1, events.getRanking(B, "X"));

		// A second call straight after leaves 7, so the decay is not applied again at once.
		events.degradeAll();
		assertEquals(7, events.getRanking(A, "X"));
		assertEquals(A, events.queryPackageRanking().get(0)[0]);
	}

	// On boot, rankings of uninstalled packages are purged (every activity key of theirs),
	// installed ones are kept, and the service is started unless it already runs.
	@Test
	public void bootPurgesUninstalledPackagesAndStartsServiceUnlessRunning() {
		EventFileAdapter events = new EventFileAdapter(app);
		events.updatePackageRanking(A, "X", 4);
		events.updatePackageRanking("gone.pkg", "X", 4);
		events.updatePackageRanking("gone.pkg", "Y", 4);

		// Both activity keys of gone.pkg are purged and A's key is kept, since A is installed.
		new BootCompletion().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertEquals(new HashSet<>(Arrays.asList(A + "||X")),
				app.getSharedPreferences("packageList", Context.MODE_PRIVATE).getAll().keySet());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());

		// With the running flag set, boot starts no service.
		BatteryService.mIsRunning = true;
		new BootCompletion().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
	}

	// The platform's battery statistics can't be read here; the collector must say so and
	// return empty lists instead of crashing.
	@Test
	public void powerCollectorWithoutBatteryStatsGivesEmptyLists() {
		PackageManager pm = app.getPackageManager();
		AndroidPowerCollector collector = new AndroidPowerCollector(app);

		// invokable() is false here, and every call returns an empty list instead of throwing,
		// even on a fresh collector.
		assertFalse(collector.invokable());
		assertTrue(collector.processApplicationUsage(pm, 0).isEmpty());
		assertTrue(collector.deviceUsage(pm, 0).isEmpty());
		assertTrue(new AndroidPowerCollector(app).deviceUsage(pm, 0).isEmpty());
	}
}
