/*
 * Drives a home-screen widget that shows remaining time, battery level, temperature with a
 * thermometer icon, and free storage, using state held in static fields of BatteryService. When
 * the system asks for an update, onUpdate stores this provider's current ids in BatteryService. It
 * then restarts the service if there is no usable estimate, or draws at once through
 * updateWidgets. updateWidgets builds one RemoteViews and pushes it to every id in a single call.
 * Removing a widget stops the service only when BatteryService.isIdle reports true.
 */
package personal.jhjeong.app.batterylite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

public class BatteryWidget2 extends AppWidgetProvider {
	static final String TAG = "BatteryWidget2";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// The id list is stored in BatteryService.mWidgetExtIds before anything is drawn, so it
		// includes a widget that was just added; getAppWidgetIds turns an empty list into null.
		if (BatteryService.mIsRunning) {
			BatteryService.mWidgetExtIds = getAppWidgetIds(context, appWidgetManager);
			// A missing estimator or a scaled level of 0 counts as no reading yet, so the service
			// is stopped and started again instead of the widget being drawn with empty data.
			if ((BatteryService.mBatteryEstimator == null) || (BatteryService.mBatteryEstimator.mScaledLevel == 0)) {
				context.stopService(new Intent(context, BatteryService.class));
				context.startService(new Intent(context, BatteryService.class));
			} else {
				updateWidgets(context, appWidgetManager,
						BatteryService.mWidgetExtIds,
						BatteryService.mBatteryEstimator,
						BatteryService.getImage(BatteryService.mBatteryEstimator.mScaledLevel));
			}
		} else {
			// When the service is not running, this call only starts it and does not draw the
			// widget.
			context.startService(new Intent(context, BatteryService.class));
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// The service is shared by every widget provider, so deleting this widget stops it only
		// when isIdle says it is no longer needed.
		if (BatteryService.isIdle(context))
			context.stopService(new Intent(context, BatteryService.class));
	}

	/**
	 * Returns false without touching any widget when there are no ids or no estimator, and true
	 * after rendering; batteryId is the drawable resource used for the battery image.
	 */
	static boolean updateWidgets(Context context, AppWidgetManager manager, int[] ids,
			BatteryService.BatteryEstimator estimator, int batteryId) {
		if (ids == null || ids.length == 0 || estimator == null)
			return false;

		boolean isFastDrain = estimator.isFastDrain();
		int remains = estimator.getTime();
		// A raw temperature of 0 means no reading and stays 0, which shows as "!" below; any other
		// value is converted by getTemperatureN to the number compared against the icon
		// thresholds.
		int temperature = (estimator.mTemperature == 0) ? 0 : BatteryService.getTemperatureN(estimator.mTemperature);

		RemoteViews widgetViews = BatteryService.getLargeWidgetViews(context, R.layout.widget2);
		// Remaining minutes above 60 show as whole hours, truncated, so 150 gives "2h"; 1 to 60
		// show as minutes, so 60 gives "60m"; 0 or less shows "!".
		widgetViews.setTextViewText(R.id.TextTime,
				(remains > 60) ? String.valueOf(remains / 60) + "h" :
					(remains > 0) ? String.valueOf(remains) + "m" : "!");
		widgetViews.setViewVisibility(R.id.ImageBurn, (isFastDrain) ? View.VISIBLE : View.INVISIBLE);
		widgetViews.setViewVisibility(R.id.ImageCharging, (estimator.mPlugged > 0) ? View.VISIBLE : View.INVISIBLE);

		widgetViews.setTextViewText(R.id.TextLevel, String.valueOf(estimator.mScaledLevel) + "%");
		widgetViews.setTextViewText(R.id.TextTemperature, (temperature == 0) ? "!" :
			BatteryService.getTemperature(context, estimator.mTemperature));
		// Thresholds are tested in rising order: below 22 is ice, 22 to 32 cold, 33 to 39 warm, 40
		// and above hot, so 35 gives warm; a missing reading (0) gets the ice icon.
		int resId = (temperature < 22) ? R.drawable.thermometer_ice :
                (temperature < 33) ? R.drawable.thermometer_cold :
                    (temperature < 40) ? R.drawable.thermometer_warm : R.drawable.thermometer_hot;
		widgetViews.setImageViewResource(R.id.ImageThermometer, resId);

		widgetViews.setImageViewResource(R.id.ImageBattery, batteryId);

		// From KitKat on, all sizes come from one getStorageSizes call; older releases query each
		// storage path separately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			long[] sizes = PartitionInfo.getStorageSizes(context);
			// More than two entries selects the microsd icon and shows entries 1 and 3; otherwise
			// the alternate icon is used, with entry 1 and entry 0 shown in parentheses.
			if (sizes.length > 2) {
				widgetViews.setImageViewResource(R.id.ImageSD, R.drawable.microsd);
				widgetViews.setTextViewText(R.id.TextExternalSD,
						PartitionInfo.formatSize(sizes[1]));
				widgetViews.setTextViewText(R.id.TextInternalSD,
						PartitionInfo.formatSize(sizes[3]));
			} else {
				widgetViews.setImageViewResource(R.id.ImageSD, R.drawable.microsd_i);
				widgetViews.setTextViewText(R.id.TextExternalSD,
						PartitionInfo.formatSize(sizes[1]));
				widgetViews.setTextViewText(R.id.TextInternalSD,
						"(" + PartitionInfo.formatSize(sizes[0]) + ")");
			}
		} else {
			String eStoragePath = Environment.getExternalStorageDirectory().getPath();
			String iStoragePath = PartitionInfo.getSDCardPath();
			String sStoragePath = Environment.getDataDirectory().getPath();
			long aSize;

			// When a separate SD card path is found, its free space fills the external slot and
			// the primary external storage's free space fills the internal slot.
			if (iStoragePath != null) {
				widgetViews.setImageViewResource(R.id.ImageSD, R.drawable.microsd);
				aSize = PartitionInfo.getAvailableSize(iStoragePath);
				widgetViews.setTextViewText(R.id.TextExternalSD,
						PartitionInfo.formatSize(aSize));
				aSize = PartitionInfo.getAvailableSize(eStoragePath);
				widgetViews.setTextViewText(R.id.TextInternalSD,
						PartitionInfo.formatSize(aSize));
			} else {
				aSize = PartitionInfo.getAvailableSize(eStoragePath);
				// On 2.x releases with an external storage path, the microsd icon is shown even
				// though no separate card path was found.
				if (Build.VERSION.RELEASE.startsWith("2.") && eStoragePath != null) {
					widgetViews.setImageViewResource(R.id.ImageSD, R.drawable.microsd);
				} else {
					widgetViews.setImageViewResource(R.id.ImageSD, R.drawable.microsd_i);
				}
				if (aSize == 0) { // No external space reported: show the free percentage of the data partition
					long tSize = PartitionInfo.getTotalSize(sStoragePath);
					aSize = PartitionInfo.getAvailableSize(sStoragePath);
					// Shows a whole-number percentage, 100 * available / total, so 3 GB free of 16
					// GB gives "(18)"; the external slot is not set in this branch.
					widgetViews.setTextViewText(R.id.TextInternalSD, String.format("(%d)", 100 * aSize / tSize));
				} else {
					widgetViews.setTextViewText(R.id.TextExternalSD,
							PartitionInfo.formatSize(PartitionInfo.getAvailableSize(eStoragePath)));
					widgetViews.setTextViewText(R.id.TextInternalSD,
							PartitionInfo.formatSize(PartitionInfo.getAvailableSize(sStoragePath)));
				}
			}
		}
		// A single call applies the same views to every id in the array.
		manager.updateAppWidget(ids, widgetViews);
		return true;

	}

	/**
	 * True when at least one instance of this provider is placed on a home screen.
	 */
	static boolean isWidgetInstalled(Context context) {
		int[] ids = null;
		ids = getAppWidgetIds(context);
		return (ids != null && ids.length > 0);
	}

	static int[] getAppWidgetIds(Context context) {
		return getAppWidgetIds(context, AppWidgetManager.getInstance(context));
	}

	/**
	 * Returns null rather than an empty array, so callers can use one null check to mean that no
	 * widgets are placed.
	 */
	static int[] getAppWidgetIds(Context context, AppWidgetManager manager) {
		int[] ids;

		ids = manager.getAppWidgetIds(new ComponentName(context, BatteryWidget2.class));
		if (ids == null) {
			// Impossible case
			ids = null;
		} else if (ids.length == 0) {
			ids = null;
		}
		return ids;
	}
}
