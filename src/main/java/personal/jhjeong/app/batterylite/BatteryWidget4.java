/*
 * Large battery widget that shows a sentence about time to full or empty, including a clock time,
 * together with level, voltage and battery technology. It also adds three tap targets that open
 * storage settings, the system battery usage screen and this app's preferences. It uses the same
 * update and delete flow as the other providers and keeps its ids in BatteryService.mWidget4x1Ids.
 * Unlike them, its updateWidgets also takes the BatteryStatus for voltage, technology and level.
 */
package personal.jhjeong.app.batterylite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.widget.RemoteViews;

public class BatteryWidget4 extends AppWidgetProvider {
	static final String TAG = "BatteryWidget4";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		if (BatteryService.mIsRunning) {
			// The id list is refreshed first, so a widget that was just added is included in this
			// draw.
			BatteryService.mWidget4x1Ids = getAppWidgetIds(context, appWidgetManager);
			if ((BatteryService.mBatteryEstimator == null) || (BatteryService.mBatteryEstimator.mScaledLevel == 0)) {
				context.stopService(new Intent(context, BatteryService.class));
				context.startService(new Intent(context, BatteryService.class));
			} else {
				// Besides the estimator, the shared BatteryService.mBatteryStatus is passed in to
				// supply voltage and technology.
				updateWidgets(context, appWidgetManager,
						BatteryService.mWidget4x1Ids,
						BatteryService.mBatteryStatus,
						BatteryService.mBatteryEstimator,
						BatteryService.getImage(BatteryService.mBatteryEstimator.mScaledLevel));
			}
		} else {
			context.startService(new Intent(context, BatteryService.class));
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		if (BatteryService.isIdle(context))
			context.stopService(new Intent(context, BatteryService.class));
	}

	/**
	 * Returns false when there are no ids or no estimator; status must not be null, because its
	 * level, voltage and technology are read.
	 */
	static boolean updateWidgets(Context context, AppWidgetManager manager, int[] ids, BatteryStatus status,
			BatteryService.BatteryEstimator estimator, int batteryId) {
		if (ids == null || ids.length == 0 || estimator == null)
			return false;

		estimator.isFastDrain();
		int remains = estimator.getTime();
		Resources res = context.getResources();
		res.getStringArray(R.array.PlugStatus);
		RemoteViews widgetViews = BatteryService.getHugeWidgetViews(context, R.layout.widget4);
		String remainsText;

		// The charging strings are chosen when the shared BatteryService.mBatteryEstimator reports
		// a plug source (mPlugged above 0).
		if (BatteryService.mBatteryEstimator.mPlugged > 0) {
			if (remains > 60) {
				// Above 60 minutes, the text gives a range from the truncated hours to the next
				// hour, so 150 minutes gives 2 and 3, with the hour word for 3, plus the clock
				// time from getDate.
				remainsText = res.getString(R.string.notify_c_hour, remains / 60,
						remains / 60 + 1, res.getString(BatteryService.getHourString(remains / 60 + 1)),
						BatteryService.getDate(context, remains));
			} else {
				remainsText = res.getString(R.string.notify_c_minute,
						remains, BatteryService.getDate(context, remains));
			}
			// At 100 percent, the charging estimate is replaced by the full label.
			if (status.mScaledLevel == 100)
				remainsText = res.getString(R.string.full_label);
		} else {
			// The not-charging estimate uses the same hour and minute split as the charging text.
			if (remains > 60) {
				remainsText = res.getString(R.string.notify_nc_hour, remains / 60,
						remains / 60 + 1, res.getString(BatteryService.getHourString(remains / 60 + 1)),
						BatteryService.getDate(context, remains));
			} else {
				remainsText = res.getString(R.string.notify_nc_minute,
						remains, BatteryService.getDate(context, remains));
			}
		}
		widgetViews.setTextViewText(R.id.EstimationFull, remainsText);
		widgetViews.setTextViewText(R.id.Left, String.valueOf(estimator.mScaledLevel));
		widgetViews.setTextViewText(R.id.VoltageText,
			String.format("%.3f V", BatteryService.getVoltage(status.mVoltage)));
		widgetViews.setTextViewText(R.id.TechText, "(" + status.mTechnology + ")" );

		// All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT; they stay separate
		// because their Intents differ in action or component.
		widgetViews.setOnClickPendingIntent(R.id.sys_storage, PendingIntent.getActivity(context, 0,
				new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS),
				PendingIntent.FLAG_UPDATE_CURRENT));
		widgetViews.setOnClickPendingIntent(R.id.sys_battery, PendingIntent.getActivity(context, 0,
				new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), PendingIntent.FLAG_UPDATE_CURRENT));
		widgetViews.setOnClickPendingIntent(R.id.app_menu, PendingIntent.getActivity(context, 0,
				new Intent(context, BatteryPreferences.class), PendingIntent.FLAG_UPDATE_CURRENT));

		manager.updateAppWidget(ids, widgetViews);
		return true;
	}

	static boolean isWidgetInstalled(Context context) {
		int[] ids = null;
		ids = getAppWidgetIds(context);
		return (ids != null && ids.length > 0);
	}

	static int[] getAppWidgetIds(Context context) {
		return getAppWidgetIds(context, AppWidgetManager.getInstance(context));
	}

	/**
	 * Returns null for an empty list, so callers only need a null check.
	 */
	static int[] getAppWidgetIds(Context context, AppWidgetManager manager) {
		int[] ids;

		ids = manager.getAppWidgetIds(new ComponentName(context, BatteryWidget4.class));
		if (ids == null) {
			// Impossible case
			ids = null;
		} else if (ids.length == 0) {
			ids = null;
		}
		return ids;
	}
}
