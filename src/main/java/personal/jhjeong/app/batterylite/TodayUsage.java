/*
 * Keeps a usage score for each launchable app, stored in the private preference file FILE under
 * the key "package|||launch class", and reads the app ranking back out. The two update methods
 * read the foreground task or the recent tasks from ActivityManager and add a DELTA weight for
 * each position. They drop the home launcher's entry and append a timestamped line to the LOG
 * preference file. queryPackageRanking returns the highest-scored keys, split into [package,
 * class], and seeds scores from recent tasks when none exist. The order of recent apps is saved
 * under "recentHistory" and reloaded in the constructor, so the next recent-apps update can
 * compare each app's position with its last one.
 */
package personal.jhjeong.app.batterylite;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class TodayUsage {
	static final String TAG = "TodayUsage";
	static final String FILE = "todayUsage";
	static final String LOG = "todayUsageLog";
	SharedPreferences mLog;
	Context mContext;
	ActivityManager mAM;
	PackageManager mPM;
	SharedPreferences mSettings;
	SharedPreferences mPackageRankingPreference;
	String mHomeLauncher;
	long mLastUpdate;
	/**
	 * Weight by position in the task list, from the first slot (12) down to the eighth (1).
	 * updateRankingOfRecentApps asks for DELTA.length tasks, which keeps its index within 0..7.
	 */
	static final int[] DELTA = {12, 6, 2, 2, 2, 2, 1, 1};
	/**
	 * Package name mapped to its position in the previous recent-apps pass; the home launcher and
	 * non-launchable packages are not counted.
	 */
	Map<String, Integer> mAppHistory;
	
	public TodayUsage(Context c) {
		mContext = c;
		mAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		mPM = mContext.getPackageManager();
		mPackageRankingPreference = mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		mSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLog = mContext.getSharedPreferences(LOG, Context.MODE_PRIVATE);
		
		mHomeLauncher = getDefaultHome(mContext);
		
		mLastUpdate = mSettings.getLong("todayTime", 0);
		
		// Must run before updateRankingOfRecentApps, which reads mAppHistory without a null check.
		readRecentHistory();
	}
	
	/**
	 * Only the package names are stored, joined by ';', in the order of their positions, as
	 * updateRankingOfRecentApps puts them in.
	 */
	void writeRecentHistory() {
		StringBuilder sb = new StringBuilder();
		// The trailing ';' is harmless: String.split drops trailing empty strings, so "a;b;" reads
		// back as two packages.
		for(String key: mAppHistory.keySet())
			sb.append(key + ";");
		mSettings.edit().putString("recentHistory", sb.toString()).apply();
	}
	
	
	/**
	 * Positions are rebuilt from the stored order, e.g. "com.a;com.b;" gives com.a=0 and com.b=1.
	 * An empty setting splits to a single empty string, which the length check skips, so the map
	 * is left empty.
	 */
	void readRecentHistory() {
		String packages = mSettings.getString("recentHistory", "");
		String[] ps = packages.split(";");
		int idx = 0;
		mAppHistory = new HashMap<String, Integer>();
		if (ps != null)
			for(String p: ps) {
				if (p.length() > 0)
					mAppHistory.put(p, idx++);
			}
	} 
	
	/**
	 * Adds delta to the stored score, or to 0 for a new key, and writes it with commit so the next
	 * read sees it. The key format must match the one getRanking builds and the one
	 * queryPackageRanking splits.
	 */
	private boolean updatePackageRanking(String pkg, String cls, int delta) {
		int rank = getRanking(pkg, cls);
		rank += delta;

		String key = pkg + "|||" + cls;
		
		mPackageRankingPreference.edit().putInt(key, rank).commit();
		return true;
	}
	
	int getRanking(String pkg, String cls) {
		String key = pkg + "|||" + cls;
		return getRanking(key);
	}
	
	int getRanking(String key) {
		return mPackageRankingPreference.getInt(key, 0);
	}
	
	public List<String []> queryPackageRanking() {
		return queryPackageRanking(8);
	}
	
	/**
	 * Scores are read back sorted from highest to lowest. The cast assumes every value in the file
	 * is an Integer. Because count is checked only after an add, a count of 0 or less still
	 * returns one entry.
	 */
	public List<String []> queryPackageRanking(int count) {
		List<String []> list = new ArrayList<String []>();

		SortedSet<Map.Entry<String,Integer>> sortedset 
			= entriesSortedByValues((Map<String, Integer>) mPackageRankingPreference.getAll());
		
		for (Map.Entry<String,Integer> entry : sortedset) {
			list.add(entry.getKey().split("\\|\\|\\|"));
			if (--count <= 0) break;
		}
		if (list.size() == 0)
			list = fillInitialRanking();
		return list;
	}
	
	/**
	 * Seeds scores from up to 5 recent tasks, giving 6, 5, 4 and so on to each launchable package
	 * that is not the home launcher. The re-query cannot come back here, because at least one
	 * score has been written by then.
	 */
	List<String []> fillInitialRanking() {
		List<ActivityManager.RecentTaskInfo> list = 
				mAM.getRecentTasks(5, 0);

		if (list != null && list.size() > 0) {
			int v = 6;
			
			
			// Each log line begins with the scaled battery level, negated when unplugged (40 on
			// battery gives "-40 "). Then come "package weight" pairs, which getLogs parses.
			String log = String.format("%d ", 
					(BatteryService.mBatteryStatus.mPlugged > 0) 
							? BatteryService.mBatteryStatus.mScaledLevel 
							: -BatteryService.mBatteryStatus.mScaledLevel);

			
			for (ActivityManager.RecentTaskInfo task: list) {
				ComponentName componentInfo = task.baseIntent.getComponent();
				Intent intent = mPM.getLaunchIntentForPackage(componentInfo.getPackageName());
				if (intent != null && !mHomeLauncher.equals(componentInfo.getPackageName())) {
					log += String.format("%s %d ", componentInfo.getPackageName(), v);
					updatePackageRanking(componentInfo.getPackageName(), intent.getComponent().getClassName(), v--);
				}
			}

			if (log.length() > 0)
				mLog.edit().putString(String.valueOf(new Date().getTime()), log).apply();
			
			// Re-reads the ranking if anything has been seeded.
			if (v < 6)
				return queryPackageRanking();
		}
		return new ArrayList<String []>();
	}
	
	
	/**
	 * Only the foreground task is fetched, so it scores DELTA[0] = 12. If the foreground task is
	 * the home launcher, its entry is removed instead and nothing is ranked. A line with just the
	 * battery value is pruned later by getLogs.
	 */
	void updateRankingOfRunningApps() {
		List<ActivityManager.RunningTaskInfo> list = 
				mAM.getRunningTasks(1);
		
		if (list != null) {

			int i = 0;
			String log = String.format("%d ", 
					(BatteryService.mBatteryStatus.mPlugged > 0) 
							? BatteryService.mBatteryStatus.mScaledLevel 
							: -BatteryService.mBatteryStatus.mScaledLevel);

			
			for (ActivityManager.RunningTaskInfo task: list) {
				ComponentName componentInfo = task.baseActivity;
				String pkg = componentInfo.getPackageName();
				Intent intent = mPM.getLaunchIntentForPackage(pkg);
				
				if (intent == null)
					continue;
				String cls = intent.getComponent().getClassName();

				if (mHomeLauncher.equals(pkg)) {
					
					String key = pkg + "|||" + cls;
					mPackageRankingPreference.edit().remove(key).commit();
					break;
				} 
				
				if (!updatePackageRanking(pkg, cls, DELTA[i])) {
					break;
				} else {
					log += String.format("%s %d ", componentInfo.getPackageName(), DELTA[i]);
				}
				i++;
			}
			
			mLog.edit().putString(String.valueOf(new Date().getTime()), log).apply();
		}
	}
	
	/**
	 * An app that held position idx last time and now sits at i >= idx gets DELTA[i]. A new app,
	 * or one that moved up, gets DELTA[0]. For example, an app moving from 0 to 2 gets 2, while
	 * one moving from 3 to 1 gets 12.
	 */
	void updateRankingOfRecentApps() {
		List<ActivityManager.RecentTaskInfo> list = 
				mAM.getRecentTasks(DELTA.length, 0);
		Map<String, Integer> history = new LinkedHashMap<String, Integer>();
		// i counts only ranked apps, as the stored places do; j counts every task in the list.
		int i = 0;
		
		if (list != null) {

			String log = String.format("%d ", 
					(BatteryService.mBatteryStatus.mPlugged > 0) 
							? BatteryService.mBatteryStatus.mScaledLevel 
							: -BatteryService.mBatteryStatus.mScaledLevel);

			
			for (int j=0;j<list.size();j++) {
				ActivityManager.RecentTaskInfo task = list.get(j);
				ComponentName componentInfo = task.baseIntent.getComponent();
				String pkg = componentInfo.getPackageName();
				Intent intent = mPM.getLaunchIntentForPackage(pkg);
				if (intent == null)
					continue;
				
				String cls = intent.getComponent().getClassName();

				if (mHomeLauncher.equals(pkg)) {
					
					String key = pkg + "|||" + cls;
					mPackageRankingPreference.edit().remove(key).commit();
					
				} else {
					int delta;
					Integer idx = mAppHistory.get(pkg);
					if (idx != null && i >= idx.intValue())
						delta = DELTA[i];
					else
						delta = DELTA[0];
					
					updatePackageRanking(pkg, cls, delta);
					
					log += String.format("%s %d ", componentInfo.getPackageName(), delta);
					// The LinkedHashMap keeps list order, so writeRecentHistory saves the packages
					// in position order.
					history.put(pkg, i);
					i++;
				}
			}
			
			mLog.edit().putString(String.valueOf(new Date().getTime()), log).apply();
			
			mAppHistory = history;
			writeRecentHistory();
		}
	}
	

	/**
	 * Resolves the ACTION_MAIN/CATEGORY_HOME activity and returns its package, or "" when nothing
	 * resolves.
	 */
	static String getDefaultHome(Context context) {
	    final Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);

	    final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
	    return res == null || res.activityInfo == null ? "" : res.activityInfo.packageName;
	}
	
	/**
	 * One parsed log line: the time in milliseconds, the signed battery level, and each package's
	 * added weight.
	 */
	static class Log {
		long at;
		int battery;
		Set<String> packages;
		Map<String, Integer> factors;
		
		/**
		 * Weights for packages already present are summed, and new packages are copied in.
		 */
		void merge(Log l) {
			for (String p: l.packages) {
				if (factors.containsKey(p)) {
					factors.put(p, factors.get(p) + l.factors.get(p));
				} else {
					packages.add(p);
					factors.put(p, l.factors.get(p));
				}
			}
			packages.addAll(l.packages);
		}
		
		String getDateTimeInText(Context context) {
			return DateUtils.formatDateTime(context, at, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME );
		}
		
		String getDateTimeInTextShort(Context context) {
			return DateUtils.formatDateTime(context, at, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME);
		}
		
		
		static String getDateTimeInText(Context context, long dt) {
			return DateUtils.formatDateTime(context, dt, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME );
		}
		
		static String getDateTimeInTextShort(Context context, long dt) {
			return DateUtils.formatDateTime(context, dt, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME);
		}
	}
	
	/**
	 * Keys are millisecond timestamps. Entries older than since, or with no package pairs, are
	 * removed through one editor applied after the loop. The result is sorted oldest first.
	 */
	List<Log> getLogs(long since) {
		Map<String, ?> logs = mLog.getAll();
		Set<String> keys = logs.keySet();
		List<Log> out = new ArrayList<Log>();
		
		SharedPreferences.Editor editor = mLog.edit();
		
		for(String k: keys) {
			long at = Long.parseLong(k);
			String line = mLog.getString(k, "");
			String [] elements = line.split(" ");
			
			if (at < since || elements.length <= 1) {
				editor.remove(k);
				continue;
			}

			Log log = new Log();
			log.at = at;
			log.battery = Integer.parseInt(elements[0]);
			
			log.packages = new HashSet<String>();
			log.factors = new HashMap<String, Integer>();
			
			// Elements after the battery value are read as package/weight pairs.
			for (int i=1;i<elements.length;i+=2) {
				log.packages.add(elements[i]);
				log.factors.put(elements[i], Integer.parseInt(elements[i + 1]));
			}

			out.add(log);
		}
		editor.apply();
		
		Collections.sort(out, new Comparator<Log>() {
			@Override
			public int compare(Log lhs, Log rhs) {
				return lhs.at < rhs.at ? -1 : lhs.at > rhs.at ? 1 : 0;
			}
		});

		return out;
	}
	
	private void clearLog() {
		SharedPreferences.Editor editor = mLog.edit();
		
		Map<String, ?> logs = mLog.getAll();
		Set<String> keys = logs.keySet();
		long now = new Date().getTime();
		for(String k: keys) {
			long at = Long.parseLong(k); 
			// Two days is 172,800,000 ms, which fits in an int before it is widened for the
			// subtraction.
			if (at < now - (24 * 60 * 60 * 1000) * 2)
				editor.remove(k);
		}
		editor.apply();
	}
	
	/**
	 * Sorts from highest value to lowest. Returning 1 on a tie keeps entries with equal scores
	 * instead of letting the TreeSet merge them, and places each later entry after those it ties
	 * with.
	 */
	static <K,V extends Comparable<? super V>> SortedSet<Map.Entry<K,V>> entriesSortedByValues(Map<K,V> map) {
		SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<Map.Entry<K,V>>(
			new Comparator<Map.Entry<K,V>>() {
				@Override 
				public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
					int res = e2.getValue().compareTo(e1.getValue());
					return res == 0 ? 1 : res;
				}
			}
		);
		sortedEntries.addAll(map.entrySet());
		return sortedEntries;
	}
	
	public Set<String> getAllKeys() {
		return mPackageRankingPreference.getAll().keySet();
	}
	
	/**
	 * Wipes every score, but clearLog removes only log lines older than two days.
	 */
	public void clear() {
		mPackageRankingPreference.edit().clear().commit();
		clearLog();
	}
	
	/**
	 * Prints each key and score from highest to lowest, between two banner lines.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		SortedSet<Map.Entry<String,Integer>> sortedset 
			= entriesSortedByValues((Map<String, Integer>) mPackageRankingPreference.getAll());
		
		sb.append("--------------- Ranking --------------\n");
		
		for (Map.Entry<String,Integer> entry: sortedset) {
			sb.append(entry.getKey() + ": " +  String.valueOf(entry.getValue()) + "\n");
		}
		
		sb.append("--------------- Ranking --------------\n");
		
		return sb.toString();
	}

}
