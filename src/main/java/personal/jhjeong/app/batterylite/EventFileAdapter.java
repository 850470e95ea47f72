/*
 * Keeps a usage score for each package and activity in a private preference file named
 * "packageList", keyed as "package||activity". Callers add 3, 2 or 1 points. degradeAll shrinks
 * all scores at most once a day, and purge drops packages that are no longer installed.
 * queryPackageRanking returns the top entries in descending score order. Entries for the default
 * home launcher are removed instead of scored.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class EventFileAdapter {
	static final String TAG = "EventFileAdapter";

	static final int[] DELTA = {9, 2, 1};

	SharedPreferences mPackageRankingPreference;

	Context mContext;

	String mHomeLauncher;

	public EventFileAdapter(Context c) {
		mContext = c;
		mPackageRankingPreference = mContext.getSharedPreferences("packageList", Context.MODE_PRIVATE);
		// Looked up once, so a later change of default home is not seen by this instance.
		mHomeLauncher = TodayUsage.getDefaultHome(mContext);
	}

	public void updatePackageRankingAsFirst(String packageName, String activityName) {
		updatePackageRanking(packageName, activityName, 3);
	}

	public void updatePackageRankingAsSecond(String packageName, String activityName) {
		updatePackageRanking(packageName, activityName, 2);
	}

	public void updatePackageRankingAsThird(String packageName, String activityName) {
		updatePackageRanking(packageName, activityName, 1);
	}

	/**
	 * Adds delta to the stored score, starting from 0 for a new key; for example, a key at 5
	 * ranked first becomes 8.
	 */
	public void updatePackageRanking(String packageName, String activityName, int delta) {

		if (mHomeLauncher.equals(packageName)) {
			String key = packageName + "||" + activityName;
			mPackageRankingPreference.edit().remove(key).commit();
		}

		else {
			int rank = getRanking(packageName, activityName) + delta;

			String key = packageName + "||" + activityName;
			mPackageRankingPreference.edit().putInt(key, rank).commit();
		}
	}

	int getRanking(String packageName, String activityName) {
		String key = packageName + "||" + activityName;
		return getRanking(key);
	}

	protected int getRanking(String key) {
		return mPackageRankingPreference.getInt(key, 0);
	}

	public List<String[]> queryPackageRanking() {
		return queryPackageRanking(8);
	}

	/**
	 * Each result is the key split on "||", giving {package, activity}, highest score first.
	 */
	public List<String[]> queryPackageRanking(int limit) {

		List<String[]> list = new ArrayList<String[]>();

		SortedSet<Entry<String, Integer>> sortedSet = entriesSortedByValues((Map<String, Integer>) mPackageRankingPreference.getAll());

		for (Entry<String, Integer> entry : sortedSet) {
			list.add(entry.getKey().split("\\|\\|"));
			if (--limit <= 0)
				break;
		}

		return list;
	}

	// Sorts by descending value; equal values are never treated as duplicates
	static <K, V extends Comparable<? super V>> SortedSet<Entry<K, V>> entriesSortedByValues(
			Map<K, V> map) {
		// Returning 1 on ties makes a new entry sort after equal ones, so ties follow the map's
		// iteration order. Because no comparison ever returns zero, contains and remove on this
		// set never find an entry.
		SortedSet<Entry<K, V>> sortedEntries = new TreeSet<Entry<K, V>>(new Comparator<Entry<K, V>>() {
			public int compare(Entry<K, V> e1, Entry<K, V> e2) {
				int res = e2.getValue().compareTo(e1.getValue());
				return res != 0 ? res : 1;
			}
		});
		sortedEntries.addAll(map.entrySet());
		return sortedEntries;
	}

	public void degradeAll() {
		long now = (new Date()).getTime();
		// A missing "dueTime" reads as 0, so the first call always degrades.
		long lastTime = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("dueTime", 0);

		// Runs only when more than 86,400,000 ms (24 hours) have passed since "dueTime", which is
		// kept with the settings: the ranking file holds only ints.
		if (now - lastTime > 1000 * 60 * 60 * 24) {

			SharedPreferences.Editor editor = mPackageRankingPreference.edit();

			@SuppressWarnings("unchecked")
			Map<String, Integer> set = (Map<String, Integer>) mPackageRankingPreference.getAll();
			Set<String> keys = set.keySet();

			for (String key : keys) {
				int rank = set.get(key);
				// Integer three-quarters with a floor of 1: 10 becomes 7, and 1 becomes 0 and is
				// raised back to 1, so degrading never removes an entry.
				editor.putInt(key, Math.max(rank * 3 / 4, 1));
			}

			editor.commit();
			PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong("dueTime", now).commit();
		}
	}

	/**
	 * A key whose package lookup throws NameNotFoundException is removed. Removals are collected
	 * in one editor and committed together after the loop.
	 */
	public void purge(PackageManager pm) {
		SharedPreferences.Editor editor = mPackageRankingPreference.edit();

		@SuppressWarnings("unchecked")
		Map<String, Integer> set = (Map<String, Integer>) mPackageRankingPreference.getAll();
		Set<String> keys = set.keySet();

		for (String key : keys) {

			String packageName = key.split("\\|\\|")[0];

			try {
				pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
			} catch (NameNotFoundException e) {
				editor.remove(key);
			}

		}
		editor.commit();

	}

	/**
	 * Lists every entry as "key: value" in descending score order, between two banner lines.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		SortedSet<Entry<String, Integer>> sortedSet = entriesSortedByValues((Map<String, Integer>) mPackageRankingPreference.getAll());
		sb.append("--------------- Ranking --------------\n");
		for (Entry<String, Integer> entry : sortedSet) {
			sb.append(entry.getKey() + ": " + entry.getValue() + "\n");
		}
		sb.append("--------------- Ranking --------------\n");
		return sb.toString();
	}
}
