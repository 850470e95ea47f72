/*
 * Small battery widget that follows the same update and delete flow as the other providers and
 * keeps its ids in BatteryService.mWidget2x2Ids. The battery type stored in BatteryPreferences
 * picks both the layout variant and how it is filled. Type 1 gets a single circle bitmap drawn by
 * the service. Any other type fills separate views for the estimate, fast-drain and charging
 * marks, level, temperature and battery image.
 */
package personal.jhjeong.app.batterylite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

public class BatteryWidget2x2 extends AppWidgetProvider {
	static final String TAG = "BatteryWidget2x2";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		if (BatteryService.mIsRunning) {
			// The id list is refreshed before drawing, so a widget that was just added is
			// included.
			BatteryService.mWidget2x2Ids = getAppWidgetIds(context, appWidgetManager);
			// A missing estimator or a zero level counts as no reading yet, so the service is
			// restarted instead of drawing.
			if ((BatteryService.mBatteryEstimator == null) || (BatteryService.mBatteryEstimator.mScaledLevel == 0)) {
				context.stopService(new Intent(context, BatteryService.class));
				context.startService(new Intent(context, BatteryService.class));
			} else {
				updateWidgets(context, appWidgetManager,
						BatteryService.mWidget2x2Ids,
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
	 * Returns false when there are no ids or no estimator; batteryId is only used by the
	 * non-circle layout.
	 */
	static boolean updateWidgets(Context context, AppWidgetManager manager, int[] ids,
			BatteryService.BatteryEstimator estimator, int batteryId) {
		if (ids == null || ids.length == 0 || estimator == null)
			return false;

		boolean isFastDrain = estimator.isFastDrain();
		int remains = estimator.getTime();
		// The type is passed to getSmallWidgetViews and also picks the branch below, so the
		// inflated layout and the views being set always match.
		int type = BatteryPreferences.getBatteryType(context);

		RemoteViews widgetViews = BatteryService.getSmallWidgetViews(context, R.layout.widget2x2, type);
		if (type == 1) { // Circle battery
			// The bitmap carries level, background colour, fast-drain and charging state, so none
			// of the text views are set in this branch.
			int bgColor = BatteryPreferences.getBGColor(context);
			widgetViews.setImageViewBitmap(R.id.Background_circle,
					BatteryService.getCircleBattery(context, estimator.mScaledLevel, bgColor, isFastDrain,
							(estimator.mPlugged > 0)));
		} else {
			// The estimate is hidden at 0 or less; above 60 minutes it shows truncated hours, so
			// 90 gives "1h", and otherwise minutes, so 45 gives "45m".
			widgetViews.setViewVisibility(R.id.Estimation, (remains > 0) ? View.VISIBLE : View.INVISIBLE);
			widgetViews.setTextViewText(R.id.Estimation, (remains > 60) ? String.valueOf(remains / 60) + "h" :
						String.valueOf(remains) + "m");
			widgetViews.setViewVisibility(R.id.Burn, (isFastDrain) ? View.VISIBLE : View.INVISIBLE);
			widgetViews.setViewVisibility(R.id.Charging, (estimator.mPlugged > 0) ? View.VISIBLE : View.INVISIBLE);
			widgetViews.setTextViewText(R.id.Left, String.valueOf(estimator.mScaledLevel));
			// A temperature of 0 counts as no reading and hides the field instead of showing a
			// value.
			if (estimator.mTemperature == 0) {
				widgetViews.setViewVisibility(R.id.Temperature, View.INVISIBLE);
			} else {
				widgetViews.setViewVisibility(R.id.Temperature, View.VISIBLE);
				widgetViews.setTextViewText(R.id.Temperature,
						BatteryService.getTemperature(context, estimator.mTemperature));
			}
			widgetViews.setImageViewResource(R.id.Battery, batteryId);
		}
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

		ids = manager.getAppWidgetIds(new ComponentName(context, BatteryWidget2x2.class));
		if (ids == null) {
			// Impossible case
			ids = null;
		} else if (ids.length == 0) {
			ids = null;
		}
		return ids;
	}
}
