/*
 * Provides the 1x1 widget. On an update it either redraws with the service's current estimate or
 * starts the service so that the service gathers figures and draws. When a widget is removed, it
 * stops the service if nothing else needs it. Drawing goes through BatteryWidget2x2.updateWidgets.
 * Before use, the ids are refreshed into BatteryService's static mWidgetIds.
 */
package personal.jhjeong.app.batterylite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 1x1 widget provider. It shows the same views as the 2x2 widget, basic or circle by batteryType,
 * in a smaller cell; its ids are kept in mWidgetIds.
 */
public class BatteryWidget extends AppWidgetProvider {
	static final String TAG = "BatteryWidget";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// mIsRunning is the static flag that BatteryService sets in onCreate and clears in
		// onDestroy.
		if (BatteryService.mIsRunning) {
			BatteryService.mWidgetIds = getAppWidgetIds(context, appWidgetManager);
			// A freshly loaded estimator keeps level 0 until a battery change reaches it. Stopping
			// and then starting the service makes it register for the battery broadcast again
			// instead of drawing a widget with no reading.
			if ((BatteryService.mBatteryEstimator == null) || (BatteryService.mBatteryEstimator.mScaledLevel == 0)) {
				context.stopService(new Intent(context, BatteryService.class));
				context.startService(new Intent(context, BatteryService.class));
			} else {
				updateWidgets(context, appWidgetManager,
						BatteryService.mWidgetIds,
						BatteryService.mBatteryEstimator,
						BatteryService.getImage(BatteryService.mBatteryEstimator.mScaledLevel));
			}
		} else {
			// Once started, the service's first battery change calls updateAll, which draws every
			// placed widget.
			context.startService(new Intent(context, BatteryService.class));
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// isIdle checks the placed widgets after this deletion, together with mDoNotify as the
		// service last loaded it.
		if (BatteryService.isIdle(context))
			context.stopService(new Intent(context, BatteryService.class));
	}

	static boolean updateWidgets(Context context, AppWidgetManager manager, int[] ids,
			BatteryService.BatteryEstimator estimator, int batteryId) {
		return BatteryWidget2x2.updateWidgets(context, manager, ids, estimator, batteryId);
	}

	static boolean isWidgetInstalled(Context context) {
		int[] ids = getAppWidgetIds(context, AppWidgetManager.getInstance(context));
		return (ids != null && ids.length > 0);
	}

	/**
	 * Returns null when no instance is placed.
	 */
	static int[] getAppWidgetIds(Context context, AppWidgetManager manager) {
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, BatteryWidget.class));
		// An empty array becomes null, so callers such as updateAll get null when nothing is
		// placed.
		return (ids == null || ids.length == 0) ? null : ids;
	}
}
