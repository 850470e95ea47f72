package personal.jhjeong.app.batterylite;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the battery figures and the estimate, records the history rows, and updates every placed
 * widget and the ongoing notification on each battery change. It stops itself when isIdle.
 */
public class BatteryService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	static final String TAG = "BatteryService";

	static boolean mIsRunning = false;
	static BatteryEstimator mBatteryEstimator;
	static BatteryStatus mBatteryStatus;
	static int[] mWidgetIds, mWidget2x2Ids, mWidgetExtIds, mWidget4x1Ids;
	static int mFontColor = BatteryPreferences.DEFAULT_FONT_COLOR;
	static int mBGColor = BatteryPreferences.DEFAULT_BG_COLOR;
	static int mNumberType;
	static int mStatusbarTheme;
	static boolean mDoNotify;

	static final int BG1x1RES = R.drawable.bg1x1;
	static final String BG1x1PATH = "bg1x1.png";	// in the app's files, used instead of BG1x1RES when present

	static final int MSG_SAMPLE = 4;
	static final long SAMPLE_INTERVAL = 5 * 60 * 1000;
	static final int CIRCLE_SIZE = 96;
	static final int RING = 8;
	static final int[] WIDGET_TEXTS = { R.id.Left, R.id.Temperature, R.id.Estimation, R.id.TextTime, R.id.TextLevel,
			R.id.TextTemperature, R.id.TextExternalSD, R.id.TextInternalSD, R.id.EstimationFull, R.id.VoltageText, R.id.TechText };

	SharedPreferences mPref;
	EventSQLiteAdapter mEventDB;
	ScreenStatus mScreenStatus;
	CPUInfo mCPUInfo;
	BatteryNotification mNotification;
	int mWifiStatus = -1;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BatteryStatus.MSG_BATTERY:
				if (mBatteryEstimator.update(System.currentTimeMillis(), mBatteryStatus.mScaledLevel, mBatteryStatus.mPlugged,
						mBatteryStatus.mTemperature)) {
					mEventDB.addBattery(mBatteryStatus.mPlugged, mBatteryStatus.mScaledLevel);
					mEventDB.deleteBattery();
					mBatteryEstimator.save(BatteryService.this);
				}
				updateAll();
				break;

			case ScreenStatus.MSG_SCREEN:
				mEventDB.addScreen(msg.arg1);
				mEventDB.deleteScreen();
				break;

			case MSG_SAMPLE:
				mCPUInfo.update();
				mEventDB.addCPU(mCPUInfo.mScaledUserPercent[1] + mCPUInfo.mScaledSystemPercent[1],
						mCPUInfo.mScaledUserPercent[2] + mCPUInfo.mScaledSystemPercent[2], 0, 0);
				mEventDB.deleteCPU();

				WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wi = wm.getConnectionInfo();
				int wifi = !wm.isWifiEnabled() ? 0 : (wi != null && wi.getIpAddress() != 0) ? 2 : 1;
				if (wifi != mWifiStatus) {
					mEventDB.addWifi(wifi);
					mWifiStatus = wifi;
				}
				mEventDB.deleteWifi();

				sendEmptyMessageDelayed(MSG_SAMPLE, SAMPLE_INTERVAL);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mIsRunning = true;

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		loadSettings();
		mPref.registerOnSharedPreferenceChangeListener(this);

		mBatteryEstimator = BatteryEstimator.load(this);
		mEventDB = new EventSQLiteAdapter(this).open();
		mCPUInfo = new CPUInfo();
		mNotification = new BatteryNotification(this);

		mScreenStatus = new ScreenStatus(mHandler);
		mScreenStatus.registerService(this);
		mBatteryStatus = new BatteryStatus(this, mHandler);
		registerReceiver(mBatteryStatus, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		mHandler.sendEmptyMessage(MSG_SAMPLE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isIdle(this))
			stopSelf();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mBatteryStatus);
		mScreenStatus.unregisterService(this);
		mPref.unregisterOnSharedPreferenceChangeListener(this);
		mNotification.stopForeground(this);
		mEventDB.close();
		mIsRunning = false;
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		loadSettings();
		if (isIdle(this))
			stopSelf();
		else if (mBatteryEstimator.mScaledLevel > 0)
			updateAll();
	}

	void loadSettings() {
		mDoNotify = mPref.getBoolean("notification", true);
		mNumberType = Integer.parseInt(mPref.getString("numberType", "1"));
		mStatusbarTheme = Integer.parseInt(mPref.getString("statusbarTheme", "0"));
		mBGColor = BatteryPreferences.getBGColor(this);
		mFontColor = BatteryPreferences.getFontColor(this);
	}

	void updateAll() {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		int batteryId = getImage(mBatteryEstimator.mScaledLevel);

		mWidgetIds = BatteryWidget.getAppWidgetIds(this, manager);
		mWidget2x2Ids = BatteryWidget2x2.getAppWidgetIds(this, manager);
		mWidgetExtIds = BatteryWidget2.getAppWidgetIds(this, manager);
		mWidget4x1Ids = BatteryWidget4.getAppWidgetIds(this, manager);
		BatteryWidget.updateWidgets(this, manager, mWidgetIds, mBatteryEstimator, batteryId);
		BatteryWidget2x2.updateWidgets(this, manager, mWidget2x2Ids, mBatteryEstimator, batteryId);
		BatteryWidget2.updateWidgets(this, manager, mWidgetExtIds, mBatteryEstimator, batteryId);
		BatteryWidget4.updateWidgets(this, manager, mWidget4x1Ids, mBatteryStatus, mBatteryEstimator, batteryId);

		if (mDoNotify)
			mNotification.startForeground(this);
		else
			mNotification.stopForeground(this);
	}

	/**
	 * True when no widget of the four kinds is placed and the notification is off.
	 */
	static boolean isIdle(Context context) {
		return !mDoNotify && !BatteryWidget.isWidgetInstalled(context) && !BatteryWidget2x2.isWidgetInstalled(context)
				&& !BatteryWidget2.isWidgetInstalled(context) && !BatteryWidget4.isWidgetInstalled(context);
	}

	static int getImage(int level) {
		if (level < 15)
			return R.drawable.battery0;
		else if (level < 45)
			return R.drawable.battery1;
		else if (level < 75)
			return R.drawable.battery2;
		else if (level < 95)
			return R.drawable.battery75_85;
		return R.drawable.battery95_100;
	}

	/**
	 * temperature is in tenths of a degree Celsius, e.g. 315 gives "31.5°C".
	 */
	static String getTemperature(Context context, int temperature) {
		return String.format("%.1f°C", temperature / 10.0f);
	}

	static int getTemperatureN(int temperature) {
		return temperature / 10;
	}

	static float getVoltage(int mV) {
		return mV / 1000.0f;
	}

	static int getHourString(int hours) {
		return (hours == 1) ? R.string.hour : R.string.hours;
	}

	/**
	 * The clock time that many minutes from now.
	 */
	static String getDate(Context context, int minutes) {
		return DateFormat.getTimeFormat(context).format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/**
	 * A ring of the level over a disc of bgColor: green while plugged, red on a fast drain, else
	 * white.
	 */
	static Bitmap getCircleBattery(int level, int bgColor, boolean isFastDrain, boolean isPlugged) {
		Bitmap bitmap = Bitmap.createBitmap(CIRCLE_SIZE, CIRCLE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF oval = new RectF(RING, RING, CIRCLE_SIZE - RING, CIRCLE_SIZE - RING);

		paint.setColor(bgColor);
		canvas.drawOval(oval, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(RING);
		paint.setColor(isPlugged ? 0xFF00C000 : isFastDrain ? 0xFFFF4040 : 0xFFFFFFFF);
		canvas.drawArc(oval, -90, level * 360 / 100, false, paint);
		return bitmap;
	}

	/**
	 * The same ring with the level written in its middle in the font colour.
	 */
	static Bitmap getCircleBattery(Context context, int level, int bgColor, boolean isFastDrain, boolean isPlugged) {
		Bitmap bitmap = getCircleBattery(level, bgColor, isFastDrain, isPlugged);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(BatteryPreferences.getFontColor(context));
		paint.setTextSize(CIRCLE_SIZE / 3);
		paint.setTextAlign(Paint.Align.CENTER);
		new Canvas(bitmap).drawText(level + "%", CIRCLE_SIZE / 2, CIRCLE_SIZE * 11 / 18, paint);
		return bitmap;
	}

	/**
	 * The picture in the app's file path when there is one, else the resource.
	 */
	static Bitmap loadBitmap(Context context, int resId, String path) {
		File file = context.getFileStreamPath(path);
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		return (bitmap != null) ? bitmap : BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The layout with basicLayout or circleLayout shown by type (1 is circle).
	 */
	static RemoteViews getSmallWidgetViews(Context context, int layoutId, int type) {
		RemoteViews views = getLargeWidgetViews(context, layoutId);
		views.setViewVisibility(R.id.basicLayout, (type == 1) ? View.INVISIBLE : View.VISIBLE);
		views.setViewVisibility(R.id.circleLayout, (type == 1) ? View.VISIBLE : View.INVISIBLE);
		return views;
	}

	/**
	 * A fresh RemoteViews of the layout with the font colour, the background in the background
	 * colour, and a click that opens the quick menu.
	 */
	static RemoteViews getLargeWidgetViews(Context context, int layoutId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		int fontColor = BatteryPreferences.getFontColor(context);

		for (int id : WIDGET_TEXTS)
			views.setTextColor(id, fontColor);
		views.setImageViewBitmap(R.id.Background, loadBitmap(context, BG1x1RES, BG1x1PATH));
		views.setInt(R.id.Background, "setColorFilter", BatteryPreferences.getBGColor(context));
		views.setOnClickPendingIntent(R.id.Background, updateClickIntent(context));
		return views;
	}

	static RemoteViews getHugeWidgetViews(Context context, int layoutId) {
		return getLargeWidgetViews(context, layoutId);
	}

	static PendingIntent updateClickIntent(Context context) {
		Intent intent = new Intent(context, GridBubbleMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Opens the app's page in the store.
	 */
	static void showPromotion(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			MyToast.show(activity, R.string.no_activity_label);
		}
	}

	/**
	 * The battery figures with the estimate, from a history of Events saved in a file so it
	 * survives restarts.
	 */
	static class BatteryEstimator {
		static final String FILE = "history";
		static final int HISTORY_SIZE = 100;

		int mScaledLevel;
		int mPlugged;
		int mTemperature;	// tenths of a degree Celsius, 0 for no reading
		ArrayList<Event> mHistory = new ArrayList<Event>();

		/**
		 * Keeps one Event for each level reached since the plug state last changed; a change of plug
		 * state starts the history anew. Returns true when the level or the plug changed.
		 */
		boolean update(long time, int level, int plugged, int temperature) {
			boolean changed = (level != mScaledLevel) || (plugged != mPlugged);
			boolean charging = plugged > 0;
			Event last = mHistory.isEmpty() ? null : mHistory.get(mHistory.size() - 1);

			if (last != null && last.mIsCharging != charging)
				mHistory.clear();
			if (last == null || last.mIsCharging != charging || last.mBatteryLevel != level)
				mHistory.add(new Event(time, charging, level));
			if (mHistory.size() > HISTORY_SIZE)
				mHistory.remove(0);

			mScaledLevel = level;
			mPlugged = plugged;
			mTemperature = temperature;
			return changed;
		}

		/**
		 * Minutes to full while charging, else to empty, at the pace from the first to the last
		 * Event; 0 until the level has moved that way.
		 */
		int getTime() {
			if (mHistory.size() < 2)
				return 0;
			Event first = mHistory.get(0);
			Event last = mHistory.get(mHistory.size() - 1);
			int levels = last.mIsCharging ? last.mBatteryLevel - first.mBatteryLevel : first.mBatteryLevel - last.mBatteryLevel;
			if (levels <= 0)
				return 0;
			int left = last.mIsCharging ? 100 - mScaledLevel : mScaledLevel;
			return (int) ((last.mTime - first.mTime) * left / levels / 60000);
		}

		/**
		 * True on battery when the last level was lost at least twice as fast as the average.
		 */
		boolean isFastDrain() {
			int n = mHistory.size();
			if (mPlugged > 0 || n < 3)
				return false;
			Event first = mHistory.get(0);
			Event previous = mHistory.get(n - 2);
			Event last = mHistory.get(n - 1);
			long levels = first.mBatteryLevel - last.mBatteryLevel;
			return levels > 0 && (previous.mBatteryLevel - last.mBatteryLevel) * (last.mTime - first.mTime) >= 2 * levels
					* (last.mTime - previous.mTime);
		}

		void save(Context context) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE, Context.MODE_PRIVATE));
				out.writeObject(mHistory);
				out.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}

		/**
		 * An estimator with the saved history, or an empty one when there is none.
		 */
		@SuppressWarnings("unchecked")
		static BatteryEstimator load(Context context) {
			BatteryEstimator estimator = new BatteryEstimator();
			try {
				ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE));
				estimator.mHistory = (ArrayList<Event>) in.readObject();
				in.close();
			} catch (Exception e) {
				Log.i(TAG, "no history: " + e);
			}
			return estimator;
		}
	}
}
