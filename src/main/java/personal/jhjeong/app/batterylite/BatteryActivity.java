/*
 * Shows a full-screen panel of battery, CPU and memory status that refreshes itself while it is in
 * the foreground. BatteryStatus is registered as a battery broadcast receiver and shares mHandler,
 * which redraws the battery block, loops the charging animation and polls CPUInfo and MemInfo on
 * fixed delays. Tapping the bar graph lazily builds a popup that holds a TrackView; the TrackView
 * plots the last 48 hours of battery, screen, Wi-Fi and CPU events read from EventSQLiteAdapter.
 * Three info blocks remember whether they are shown through default shared preferences. Pausing
 * the screen always finishes it, so every visit runs onCreate and onResume again.
 */
package personal.jhjeong.app.batterylite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

public class BatteryActivity extends Activity {
	final static String TAG = "BatteryActivity";

	ImageView mBatteryStaticAni;
	MacAction mHistoryQA = null;
	View mHistoryView;
	LayoutInflater mInflater;
	ImageView mBattery;
	TextView mTemperature;
	TextView mTechnology;
	TextView mVoltage;
	TextView mLeft;
	TextView mEstimation;
	BatteryStatus mBatteryStatus;
	Tracker mTracker;

	TextView mCPUTotal, mCPUUser, mCPUSystem, mCPUIdle, mMem;
	PieDrawer mPieDrawer, mIconizedPieDrawer;
	PieView mPieView;
	PieViewMem mPieViewMem;

	MemInfo mMemInfo;
	CPUInfo mCPUInfo;
	SharedPreferences mPref;

	int mStep = 2;

	/**
	 * Period in milliseconds for each charging-animation frame and each CPU/memory polling tick.
	 */
	final int ANIMATION_INTERVAL = 3000;

	/**
	 * Message codes for mHandler; every periodic update is a message that reposts itself, so
	 * removing a code from the queue stops that loop.
	 */
	final int MSG_BATTERY = 1;
	final int MSG_ANIMATION = 2;
	final int MSG_ANIMATION2 = 3;
	final int MSG_ANIMATION3 = 4;
	final int MSG_BUBBLE = 5;

	/**
	 * Runs on the thread that created the activity, so every view update below is made on the UI
	 * thread. BatteryStatus receives this handler at construction, and its fields are read here
	 * rather than passed in the message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Computed before the finishing check from the current scaled level; only the battery
			// cases use it.
			int batteryId = BatteryService.getImage(mBatteryStatus.mScaledLevel);

			// Delayed messages can still arrive after finish(), which onPause always calls, so
			// nothing is touched once the activity is finishing.
			if (isFinishing())
				return;

			switch (msg.what) {
			case MSG_BATTERY:
				mTechnology.setText(mBatteryStatus.mTechnology);
				// A temperature of zero is treated as "not reported" and hides the label instead
				// of printing a zero reading.
				if (mBatteryStatus.mTemperature == 0) {
					mTemperature.setVisibility(View.INVISIBLE);
				} else {
					mTemperature.setVisibility(View.VISIBLE);
					mTemperature.setText(BatteryService.getTemperature(BatteryActivity.this, mBatteryStatus.mTemperature));
				}

				// BatteryService.getVoltage converts the raw value; the result is printed with
				// three decimals, for example 4.125 V.
				mVoltage.setText(String.format("%.3f V", BatteryService.getVoltage(mBatteryStatus.mVoltage)));
				mLeft.setText(String.valueOf(mBatteryStatus.mScaledLevel));

				findViewById(R.id.Charging).setVisibility((mBatteryStatus.mPlugged > 0) ? View.VISIBLE : View.INVISIBLE);
				findViewById(R.id.Burn).setVisibility(View.INVISIBLE);

				// The estimate is read only while the service flag is set, because the estimator
				// is a static field owned by the service.
				if (BatteryService.mIsRunning) {
					boolean burn = BatteryService.mBatteryEstimator.isFastDrain();
					int min = BatteryService.mBatteryEstimator.getTime();

					// Minutes above 60 are shown as whole hours with truncation, for example 150
					// gives "2h" while exactly 60 gives "60m"; zero or negative minutes hide the
					// label.
					mEstimation.setText((min > 60) ? min / 60 + "h" : min + "m");
					mEstimation.setVisibility((min > 0) ? View.VISIBLE : View.INVISIBLE);

					if (burn)
						findViewById(R.id.Burn).setVisibility(View.VISIBLE);
				} else {
					mEstimation.setVisibility(View.INVISIBLE);
				}

				// While plugged in and not yet full, the frame loop is started only if no frame is
				// queued; unplugged shows the static image for the level.
				if (mBatteryStatus.mPlugged > 0) {
					if (!mHandler.hasMessages(MSG_ANIMATION) && mBatteryStatus.mScaledLevel != 100)
						mHandler.sendMessage(mHandler.obtainMessage(MSG_ANIMATION, 0, 0));
				} else
					mBattery.setImageResource(batteryId);
				break;

			case MSG_ANIMATION:
				// Frames already queued are left alone, and at 100% the loop ends by not
				// reposting, leaving the last frame on screen.
				if (!mHandler.hasMessages(MSG_ANIMATION) && mBatteryStatus.mScaledLevel != 100) {
					if (mBatteryStatus.mPlugged > 0) {
						// arg1 is the frame index into IDs; it wraps with the modulo, so index 4
						// is followed by 0.
						int idx = msg.arg1;
						int IDs[] = { R.drawable.battery0, R.drawable.battery1, R.drawable.battery2, R.drawable.battery75_85,
								R.drawable.battery95_100 };
						mBattery.setImageResource(IDs[idx]);
						mBatteryStaticAni.setVisibility(View.VISIBLE);
						mBatteryStaticAni.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.show_ani_from_d));
						mBatteryStaticAni.setVisibility(View.INVISIBLE);
						idx = (idx + 1) % IDs.length;

						// Reposts the next frame after ANIMATION_INTERVAL; onPause removes these
						// messages, which ends the loop.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATION, idx, msg.arg2 + 1), ANIMATION_INTERVAL);
					} else {
						mBattery.setImageResource(batteryId);
					}
				} else
					Log.i(TAG, "MSG_ANIMATION is duplicated");
				break;

			// Only reposts itself every 8000 ms and changes no view.
			case MSG_ANIMATION2:
			{
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATION2), 8000);
			}
				break;

			case MSG_ANIMATION3:
			{
				// CPU counters are refreshed first so that the invalidated PieView reads the new
				// percentages in its onDraw.
				mCPUInfo.update();
				mPieView.invalidate();

				// mHz is shown as MHz below 1,000,000 and as GHz above, for example 800000 gives
				// "800MHz" and 1500000 gives "1.5GHz"; zero or a negative value shows the
				// percentage only.
				if (mCPUInfo.mHz <= 0) {
					mCPUTotal.setText(String.format("%d%%", mCPUInfo.mScaledUserPercent[0] + mCPUInfo.mScaledSystemPercent[0]));
				} else if (mCPUInfo.mHz < 1000000) {
					mCPUTotal.setText(String.format("%d%% (%dMHz)", mCPUInfo.mScaledUserPercent[0] + mCPUInfo.mScaledSystemPercent[0],
							mCPUInfo.mHz / 1000));
				} else {
					mCPUTotal.setText(String.format("%d%% (%.1fGHz)", mCPUInfo.mScaledUserPercent[0] + mCPUInfo.mScaledSystemPercent[0],
							mCPUInfo.mHz / 1000000.0f));
				}
				mCPUUser.setText(String.valueOf(mCPUInfo.mScaledUserPercent[0]));
				mCPUSystem.setText(String.valueOf(mCPUInfo.mScaledSystemPercent[0]));

				// arg1 counts ticks, so the bar flash plays on every other tick.
				if (msg.arg1 % 2 == 0) {
					View v = findViewById(R.id.imageViewBarColor);

					v.setVisibility(View.VISIBLE);
					v.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.show_ani_from_d));
					v.setVisibility(View.INVISIBLE);
				}

				// Memory is refreshed only when the counter passes 5, and the counter is then
				// reset through -1, so after the first tick it refreshes every seventh tick, about
				// every 21 seconds.
				if (msg.arg1 > 5) {
					// Used percentage from total and available memory in integer math, for example
					// total 2000000 and available 500000 gives 75.
					mPieViewMem.setAmount((mMemInfo.mTotalMemory - mMemInfo.getAvailableMemoryInKB()) * 100 / mMemInfo.mTotalMemory);
					mPieViewMem.invalidate();

					// Available memory divided by 1024, for example 500000 shows as 488.
					mMem.setText(String.valueOf(mMemInfo.getAvailableMemoryInKB() / 1024));
					msg.arg1 = -1;
				}

				// Reposts with the incremented counter; onPause removes MSG_ANIMATION3, which
				// stops the polling.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATION3, msg.arg1 + 1, 0), ANIMATION_INTERVAL);
			}
			break;

			case MSG_BUBBLE:
			{
				// Sent once from onCreate, 1500 ms after launch, to reveal the two panels that
				// onCreate hid.
				if (!isFinishing()) {
					findViewById(R.id.relativeLayoutPreview).setVisibility(View.VISIBLE);
					findViewById(R.id.relativeLayoutPreview).startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.show_ani3));
					findViewById(R.id.relativePerf).setVisibility(View.VISIBLE);
					findViewById(R.id.relativePerf).startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.show_ani3));
				}
				// The guide text appears only when the service notification is off and none of the
				// three widget types is installed.
				if (BatteryService.mDoNotify == false && BatteryWidget.isWidgetInstalled(BatteryActivity.this) == false
						&& BatteryWidget2x2.isWidgetInstalled(BatteryActivity.this) == false && BatteryWidget2.isWidgetInstalled(BatteryActivity.this) == false) {
						findViewById(R.id.textGuide).setVisibility(View.VISIBLE);
						findViewById(R.id.textGuide).startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.grow_from_top));
				}
			}
				break;
			}
			// The base Handler does nothing extra, so calling it after the switch has no effect on
			// ordering.
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Setting opens the preferences screen, Tips forces the tip dialog even if the version did
		// not change, and Key shows the promotion.
		switch (item.getItemId()) {
		case R.id.Setting:
			Intent intent = new Intent(this, BatteryPreferences.class);
			startActivity(intent);
			break;
		case R.id.Tips:
			showTip(true);
			break;
		case R.id.Key:
			BatteryService.showPromotion(this);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// make sure battery service is running
		if (!BatteryService.mIsRunning) {
			// When the service flag is set but the estimator is missing or reports level zero, the
			// service is stopped and started again so it rebuilds its state.
			startService(new Intent(this, BatteryService.class));
		} else if (BatteryService.mBatteryEstimator == null || BatteryService.mBatteryEstimator.mScaledLevel == 0) {
			// battery service is wierd - it's either whacky or dead

			// kill it first
			stopService(new Intent(this, BatteryService.class));
			// and restart it
			startService(new Intent(this, BatteryService.class));
		}

		// Holds the persisted visibility of the three info blocks and the last seen version for
		// showTip.
		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Tapping the bar opens the 48-hour history popup anchored to the bar.
		findViewById(R.id.imageViewBar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View anchor) {
				// Building the popup decodes bitmaps and creates a TrackView; an OutOfMemoryError
				// is caught and reported with a toast instead of closing the screen.
				try {
					// The popup and its TrackView are built only on the first tap and reused
					// afterwards, so later shows redraw the same view.
					if (mHistoryQA == null) {
						mHistoryView = mInflater.inflate(R.layout.history, null);

						createTrackView(mHistoryView);

						mHistoryQA = new MacAction(anchor, mHistoryView);
						mHistoryQA.setAnimStyle(GridBubbleAction.ANIM_GROW_FROM_CENTER);
						mHistoryQA.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
							}
						});
					}

					mHistoryQA.show();
				} catch (OutOfMemoryError e) {
					MyToast.show(BatteryActivity.this, R.string.oom_warning);
				}
			}
		});

		mBatteryStaticAni = (ImageView) findViewById(R.id.ChargingAni);
		mBattery = (ImageView) findViewById(R.id.Battery);
		mLeft = (TextView) findViewById(R.id.Left);
		mTemperature = (TextView) findViewById(R.id.Temperature);
		mTechnology = (TextView) findViewById(R.id.TechnologyText);
		mVoltage = (TextView) findViewById(R.id.VoltageText);
		mEstimation = (TextView) findViewById(R.id.Estimation);
		// Created after all battery views are found, since its updates reach mHandler, which
		// writes to them.
		mBatteryStatus = new BatteryStatus(this, mHandler);

		mCPUTotal = (TextView) findViewById(R.id.CPUUsage);
		mCPUSystem = (TextView) findViewById(R.id.CPUSystem);
		mCPUUser = (TextView) findViewById(R.id.CPUUser);
		mMem = (TextView) findViewById(R.id.MemAvailable);

		View background = findViewById(R.id.Background);
		// The same listener is set on the background and on the block itself, so either tap
		// toggles the block and stores the new state.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				View v = findViewById(R.id.batteryInfo);

				if (v.getVisibility() != View.VISIBLE) {
					// commit() writes synchronously, so the choice is saved before the activity
					// can finish in onPause.
					mPref.edit().putBoolean("batteryInfo", true).commit();
					v.setVisibility(View.VISIBLE);
					v.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.show_ani3));
				} else {
					mPref.edit().putBoolean("batteryInfo", false).commit();
					v.setVisibility(View.INVISIBLE);
					v.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.hide_ani));
				}
			}
		};

		background.setOnClickListener(listener);
		// Blocks are visible by default; a stored false keeps them hidden on the next launch.
		findViewById(R.id.batteryInfo).setVisibility(mPref.getBoolean("batteryInfo", true) ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.batteryInfo).setOnClickListener(listener);

		// One PieDrawer with gray colors is shared by both pie views; setColor replaces the brown
		// colors set by its constructor.
		mPieDrawer = new PieDrawer();
		mPieDrawer.setColor(0xFF888888, 0xFFCCCCCC, 0xFF888888);

		mCPUInfo = new CPUInfo();
		mMemInfo = new MemInfo(this);

		{
			// The CPU pie reads mCPUInfo's percentage arrays directly, so it must be invalidated
			// after each update.
			mPieView = new PieView(this, mPieDrawer, mCPUInfo);
			mPieView.setDrawingCacheEnabled(true);
			mPieView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

			listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					View v = findViewById(R.id.cpuInfo);

					if (v.getVisibility() != View.VISIBLE) {
						mPref.edit().putBoolean("cpuInfo", true).commit();
						v.setVisibility(View.VISIBLE);
						v.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.show_ani3));
					} else {
						mPref.edit().putBoolean("cpuInfo", false).commit();
						v.setVisibility(View.INVISIBLE);
						v.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.hide_ani));
					}
				}
			};

			mPieView.setOnClickListener(listener);
			((LinearLayout) findViewById(R.id.PieHolder)).addView(mPieView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			findViewById(R.id.cpuInfo).setVisibility(mPref.getBoolean("cpuInfo", true) ? View.VISIBLE : View.INVISIBLE);
			findViewById(R.id.cpuInfo).setOnClickListener(listener);

		}

		{
			// The memory pie draws whatever amount was last passed to setAmount, which starts at 0
			// until the first memory refresh.
			mPieViewMem = new PieViewMem(this, mPieDrawer);
			mPieViewMem.setDrawingCacheEnabled(true);
			mPieViewMem.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

			listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					View v = findViewById(R.id.memInfo);

					if (v.getVisibility() != View.VISIBLE) {
						mPref.edit().putBoolean("memInfo", true).commit();
						v.setVisibility(View.VISIBLE);
						v.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.show_ani3));
					} else {
						mPref.edit().putBoolean("memInfo", false).commit();
						v.setVisibility(View.INVISIBLE);
						v.startAnimation(AnimationUtils.loadAnimation(BatteryActivity.this, R.anim.hide_ani));
					}
				}
			};

			mPieViewMem.setOnClickListener(listener);
			((LinearLayout) findViewById(R.id.PieHolderMem)).addView(mPieViewMem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			findViewById(R.id.memInfo).setVisibility(mPref.getBoolean("memInfo", true) ? View.VISIBLE : View.INVISIBLE);
			findViewById(R.id.memInfo).setOnClickListener(listener);
		}

		// Both panels start hidden and are revealed with an animation by MSG_BUBBLE.
		findViewById(R.id.relativeLayoutPreview).setVisibility(View.INVISIBLE);
		findViewById(R.id.relativePerf).setVisibility(View.INVISIBLE);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_BUBBLE), 1500);

		// A tap on the outer layout closes the screen.
		findViewById(R.id.relativeMain).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Setting a listener makes these views clickable, so a tap on them is handled there and
		// does nothing.
		findViewById(R.id.WidgetInActivity).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.relativePanel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.imageSetting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BatteryActivity.this, BatteryPreferences.class);
				startActivity(intent);
			}
		});

		// Sends one screen-view hit per creation, using the tracker owned by the application
		// object.
		mTracker = ((BatteryApplication) getApplication()).getDefaultTracker();
		mTracker.setScreenName("BatteryActivity- lite");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Runs last, because it may finish the activity or add the ad banner to the layout already
		// set up.
		checkAuthority();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the history popup if it is showing and only otherwise leaves the
		// screen.
		if (mHistoryQA != null && mHistoryQA.window.isShowing())
			mHistoryQA.dismiss();
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Activity start and stop are reported to the analytics library to pair with the
		// screen-view hit sent in onCreate.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onPause() {
		// Pairs with registerReceiver in onResume; the two loops are removed so no further frames
		// or polling ticks run.
		unregisterReceiver(mBatteryStatus);
		mHandler.removeMessages(MSG_ANIMATION);
		mHandler.removeMessages(MSG_ANIMATION3);

		overridePendingTransition(R.anim.show_ani3, R.anim.hide_ani);
		// The screen is finished on every pause, so returning to it always builds a fresh
		// activity.
		finish();

		super.onPause();
	}

	@Override
	protected void onResume() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once.
		registerReceiver(mBatteryStatus, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Starts the polling loop with counter 10; being above 5, the first tick also refreshes
		// memory, and being even, it flashes the bar.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATION3, 10, 0), 1000);

		overridePendingTransition(R.anim.show_ani3, R.anim.hide_ani);
		super.onResume();
	}

	/**
	 * Either stores the "key" flag from the launching intent and closes, or shows or hides the ad
	 * area depending on that flag.
	 */
	void checkAuthority() {
		Intent intent = getIntent();
		// A launch that carries the boolean extra "key" set to true records the flag, calls
		// BatteryStatus.extendLongestDue and finishes without showing anything.
		if (intent != null && intent.getBooleanExtra("key", false)) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("key", true).commit();

			BatteryStatus.extendLongestDue(this);

			finish();
		} else {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// The banner is added only on displays taller than 480 pixels and only while the
			// stored "key" flag is false; otherwise the ad area is collapsed.
			if (display.getHeight() > 480 && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key", false) == false) {
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				adView.loadAd(adRequest);
				// The null checks allow layouts that lack these views.
				if (findViewById(R.id.ad) != null)
					((LinearLayout) findViewById(R.id.ad)).addView(adView);

				adView.loadAd(new AdRequest.Builder().build());

				if (findViewById(R.id.imageDonate) != null)
					findViewById(R.id.imageDonate).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							BatteryService.showPromotion(BatteryActivity.this);
						}
					});
			} else {
				// GONE rather than INVISIBLE, so the collapsed area takes no space.
				if (findViewById(R.id.adsLayout) != null)
					findViewById(R.id.adsLayout).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With manual true the tip dialog always appears; otherwise it appears only when the package
	 * versionCode is higher than the one stored under "version".
	 */
	void showTip(boolean manual) {
		if (!manual) {
			// On the first run the stored version defaults to 0, so any positive versionCode shows
			// the tip; if reading the package fails, manual stays false and nothing is shown.
			try {
				PackageManager pm = getPackageManager();
				PackageInfo packageInfo;

				packageInfo = pm.getPackageInfo(getPackageName(), 0);

				int VERSION = packageInfo.versionCode;
				int old_Ver = mPref.getInt("version", 0);

				if (old_Ver < VERSION)
					manual = true;
				else
					manual = false;

				// The current version is stored every time, so the automatic tip appears once per
				// upgrade.
				mPref.edit().putInt("version", VERSION).commit();
			} catch (Exception e) {
			}
		}

		// The dialog's button closes it and has no other action.
		if (manual) {
			View layout = mInflater.inflate(R.layout.tips, null);

			new AlertDialog.Builder(this).setTitle(R.string.tip_title).setView(layout).setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}).create().show();
		}
	}

	/**
	 * Sizes the history graph from the screen and adds it to the popup's layout.
	 */
	TrackView createTrackView(View parent) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();

		display.getMetrics(outMetrics);

		// Uses the longer screen side so the graph is the same in either orientation, for example
		// 1920 px at density 3 gives 1920 - 108 = 1812.
		int width = (int) (Math.max(display.getWidth(), display.getHeight()) - 36 * outMetrics.density);

		View hBar = parent.findViewById(R.id.ImageHBar);
		View vBar = parent.findViewById(R.id.ImageVBar);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hBar.getLayoutParams();

		lp.width = width;

		hBar.setLayoutParams(lp);
		hBar.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		vBar.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The plot is narrowed by the vertical bar's width and its height is the vertical bar's
		// height minus the horizontal bar's, so it fits inside both axes once they are measured.
		TrackView trackView = new TrackView(this, parent, mBatteryStatus, width - vBar.getMeasuredWidth(), vBar.getMeasuredHeight() - hBar.getMeasuredHeight());
		trackView.setDrawingCacheEnabled(true);
		trackView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp2.width = width;
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp2.addRule(RelativeLayout.ABOVE, R.id.ImageHBar);
		lp2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ImageHBar);
		lp2.addRule(RelativeLayout.ALIGN_LEFT, R.id.ImageHBar);
		((RelativeLayout) parent.findViewById(R.id.RelativeLayoutS)).addView(trackView, lp2);

		// After layout, the scroll view is moved to the right so the newest part of the 48 hours
		// is visible first.
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				((HorizontalScrollView) parent.findViewById(R.id.ScrollView)).scrollBy(1000, 0);
			}
		}, 100);

		return trackView;
	}

	/**
	 * Draws the CPU pie from the first element of each percentage array.
	 */
	private static class PieView extends View {
		CPUInfo mCPUInfo;
		PieDrawer mPieDrawer;

		public PieView(Context context, PieDrawer pieDrawer, CPUInfo cpuInfo) {
			super(context);

			mCPUInfo = cpuInfo;
			mPieDrawer = pieDrawer;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mPieDrawer.draw(canvas, mCPUInfo.mScaledSystemPercent[0], mCPUInfo.mScaledUserPercent[0]);

			super.onDraw(canvas);
		}
	}

	/**
	 * Reuses the pie drawer with system fixed at 0, so the whole amount is drawn in the user
	 * color.
	 */
	class PieViewMem extends View {
		PieDrawer mPieDrawer;
		int mAmount;

		public PieViewMem(Context context, PieDrawer pieDrawer) {
			super(context);

			mPieDrawer = pieDrawer;
			mAmount = 0;
		}

		void setAmount(int amount) {
			mAmount = amount;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mPieDrawer.draw(canvas, 0, mAmount);

			super.onDraw(canvas);
		}
	}

	/**
	 * Draws a two-slice pie with an outline. The no-argument constructor leaves mCanvas and
	 * mBitmap null, so only draw(Canvas, ...) works with it.
	 */
	class PieDrawer {
		Paint mIdlePaint, mSystemPaint, mUserPaint;
		Bitmap mBitmap;
		Canvas mCanvas;

		PieDrawer() {
			mBitmap = null;
			mCanvas = null;

			initBrush();
			setColor(0xCF7C6757, 0x507C6757, 0xCF7C6757);
		}

		/**
		 * Allocates its own ARGB_8888 bitmap of the given size and draws into it.
		 */
		PieDrawer(int width, int height) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);

			initBrush();
			setColor(0xCF7C6757, 0x507C6757, 0xCF7C6757);
		}

		/**
		 * Draws into the caller's bitmap, which must be mutable for a Canvas to wrap it.
		 */
		PieDrawer(Bitmap bitmap) {
			mBitmap = bitmap;
			mCanvas = new Canvas(mBitmap);

			initBrush();
			setColor(0xCF7C6757, 0x507C6757, 0xCF7C6757);
		}

		PieDrawer(Canvas canvas) {
			mBitmap = null;
			mCanvas = canvas;

			initBrush();
			setColor(0xCF7C6757, 0x507C6757, 0xCF7C6757);
		}

		/**
		 * The idle paint is a 3-pixel outline, and the two slice paints are filled.
		 */
		void initBrush() {
			mIdlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mIdlePaint.setStyle(Paint.Style.STROKE);
			mIdlePaint.setStrokeWidth(3);

			mSystemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mSystemPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			mUserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mUserPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}

		void setColor(int idleColor, int systemColor, int userColor) {
			mIdlePaint.setColor(idleColor);
			mSystemPaint.setColor(systemColor);
			mUserPaint.setColor(userColor);
		}

		/**
		 * Needs mCanvas, so it must not be used on a drawer built with the no-argument
		 * constructor.
		 */
		Bitmap draw(int systemPercent, int userPercent) {
			return draw(mCanvas, systemPercent, userPercent);
		}

		/**
		 * Both slices start at -75 degrees, measured clockwise from 3 o'clock, and the user slice
		 * starts where the system slice ends. The oval is inset by 2 pixels so the 3-pixel outline
		 * is not clipped.
		 */
		Bitmap draw(Canvas canvas, int systemPercent, int userPercent) {
			final int width = canvas.getWidth();
			final int height = canvas.getHeight();
			RectF oval = new RectF(2, 2, width - 2, height - 2);

			// Sweeps use integer math, for example 25% system sweeps 90 degrees from -75 to 15,
			// and 50% user then sweeps 180 degrees from 15.
			canvas.drawArc(oval, -75, systemPercent * 360 / 100, true, mSystemPaint);
			canvas.drawArc(oval, systemPercent * 360 / 100 - 75, userPercent * 360 / 100, true, mUserPaint);
			canvas.drawOval(oval, mIdlePaint);

			// Returns the backing bitmap, which is null for the no-argument and Canvas
			// constructors.
			return mBitmap;
		}
	}

	/**
	 * Plots 48 hours of recorded events with time on the x axis and now at the right edge.
	 * mCharging is used only for its size and density, which set the offsets of each band.
	 */
	private static class TrackView extends View {
		Paint mDashPaint;
		Paint mPaint;
		Path mPath;
		BatteryStatus mBatteryStatus;
		final Context mContext;
		final int mWidth;
		final Bitmap mCharging;

		TextView mT0, mT24, mT48;

		public TrackView(Context context, View parent, BatteryStatus batteryStatus, int width, int height) {
			super(context);

			mContext = context;
			mCharging = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.charging);

			mBatteryStatus = batteryStatus;

			mWidth = width;

			mPath = new Path();

			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(1.5f);

			mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mDashPaint.setColor(Color.LTGRAY);
			mDashPaint.setStrokeWidth(0);
			mDashPaint.setStyle(Paint.Style.STROKE);
			mDashPaint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 4));

			mT0 = (TextView) parent.findViewById(R.id.TextNow);
			mT24 = (TextView) parent.findViewById(R.id.Text12);
			mT48 = (TextView) parent.findViewById(R.id.TextPast);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			doDraw(canvas);
			super.onDraw(canvas);
		}

		/**
		 * Opens the event database on each draw, prunes it, and then draws four bands in turn: the
		 * battery level area, the screen-on bar, the Wi-Fi bar and the CPU band.
		 */
		void doDraw(Canvas canvas) {
			EventSQLiteAdapter eventDB = new EventSQLiteAdapter(mContext);
			Calendar c = Calendar.getInstance();

			// Old events are deleted before querying, so each redraw both prunes and reads the
			// database.
			eventDB.open();

			// clear old events
			eventDB.deleteBattery();
			eventDB.deleteCPU();
			eventDB.deleteScreen();
			eventDB.deleteWifi();

			mT0.setText(String.format("%s (%02d:%02d)", mContext.getString(R.string.now_label), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
			mT48.setText(mContext.getString(R.string.ago_label, 48L, mContext.getString(BatteryService.getHourString(48))));
			mT24.setText(mContext.getString(R.string.ago_label, 24L, mContext.getString(BatteryService.getHourString(24))));

			// When the database did not open, only the labels are updated and nothing is plotted.
			if (eventDB.isOpen() == false) {
				eventDB.close();
				return;
			}

			// Every x below is mWidth - mWidth * (now - time) / 48 h in milliseconds, so now maps
			// to mWidth and older events move left; events older than 48 hours fall below 0.
			final long now = new Date().getTime();
			int height = getHeight();
			Cursor cursor;
			long time;
			int x, y, x0, y0;
			int color;
			boolean isCharging;
			// Converts the bitmap's density in dpi to a scale factor against the 160 dpi baseline,
			// for example 480 dpi gives 3.0.
			final float density = mCharging.getDensity() / 160.0f;

			int colorOn;
			int colorOff;
			int color1On;
			int color1Off;

			colorOn = 0xFFFFFFFF;
			colorOff = 0;
			color1On = 0xFFFFFFFF;
			color1Off = 0;

			// The offsets of 5.5 and 52 density units below are also taken off height, so the
			// level area fills what is left of the view.
			canvas.translate(0, (11 * density) / 2);

			{
				// tick
				canvas.translate(0, 52 * density);
				{
					// battery status

					// consider translation
					height -= (11 * density) / 2;
					height -= 52 * density;

					// Horizontal guides at 100, 75, 50 and 25 percent of the level area, extended
					// 32 pixels left of the plot.
					canvas.drawLine(-32, 0, mWidth, 0, mDashPaint);
					canvas.drawLine(-32, height / 2, mWidth, height / 2, mDashPaint);
					canvas.drawLine(-32, height / 4, mWidth, height / 4, mDashPaint);
					canvas.drawLine(-32, height * 3 / 4, mWidth, height * 3 / 4, mDashPaint);

					// Vertical guides start above the level area so they also cross the screen,
					// Wi-Fi and CPU bands.
					y0 = (int) (mCharging.getHeight() / 2 + (-32 - 25) * density - 8);
					canvas.drawLine(mWidth, y0, mWidth, height, mDashPaint);
					canvas.drawLine(mWidth / 2, y0, mWidth / 2, height, mDashPaint);
					canvas.drawLine(mWidth / 4, y0, mWidth / 4, height, mDashPaint);
					canvas.drawLine(mWidth * 3 / 4, y0, mWidth * 3 / 4, height, mDashPaint);

					// Eighths of the width divide the 48 hours into 6-hour steps, the quarters
					// above being 12-hour steps.
					canvas.drawLine(mWidth * 1 / 8, y0, mWidth * 1 / 8, height, mDashPaint);
					canvas.drawLine(mWidth * 3 / 8, y0, mWidth * 3 / 8, height, mDashPaint);
					canvas.drawLine(mWidth * 5 / 8, y0, mWidth * 5 / 8, height, mDashPaint);
					canvas.drawLine(mWidth * 7 / 8, y0, mWidth * 7 / 8, height, mDashPaint);

					canvas.drawLine(0, y0, 0, height, mDashPaint);

					mPaint.setStyle(Paint.Style.FILL);
					// Rows are read as column 1 time, column 2 charging flag and column 3 level in
					// percent.
					cursor = eventDB.queryBattery();
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							time = cursor.getLong(1);
							isCharging = cursor.getInt(2) > 0;
							final int originalLevel = cursor.getInt(3);

							// For example mWidth 1000 and an event 12 hours old gives x = 1000 -
							// 1000 * 12 / 48 = 750.
							x0 = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));
							// Level 100 maps to the top and 0 to the bottom, for example height
							// 400 and level 75 gives y = 100.
							y0 = (int) (height * (100 - originalLevel) / 100.0f);

							// The loop reads the first row again, so its first lineTo goes from
							// the baseline up to the first point and its first line has zero
							// length.
							cursor.moveToFirst();
							mPath.reset();
							// The fill path starts on the baseline, half the charging bitmap's
							// height below the level area.
							mPath.moveTo(x0, mCharging.getHeight() / 2 + height);
							while (!cursor.isAfterLast()) {
								time = cursor.getLong(1);
								// newCharging holds the previous row's flag and isCharging the
								// current one, so a change is seen on the row where it happens.
								boolean newCharging = isCharging;
								isCharging = cursor.getInt(2) > 0;

								final int newLevel = cursor.getInt(3);

								x = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));
								y = (int) (height * (100 - newLevel) / 100.0f);

								mPath.lineTo(x, y);

								// When charging state changes, the current area is closed down to
								// the baseline and filled, translucent green for charging and
								// translucent light gray otherwise, and a new area starts at this
								// x.
								if (newCharging != isCharging) {
									mPath.lineTo(x, mCharging.getHeight() / 2 + height);
									mPaint.setColor(newCharging ? 0x8000FF00 : 0x80F0F0F0);
									canvas.drawPath(mPath, mPaint);

									mPath.reset();
									mPath.moveTo(x, mCharging.getHeight() / 2 + height);
									mPath.lineTo(x, y);
								}

								// Each line segment takes the color of the state it ended,
								// matching the fill before the change.
								mPaint.setColor(newCharging ? 0xFF00FF00 : 0xFFF0F0F0);
								canvas.drawLine(x0, y0, x, y, mPaint);

								x0 = x;
								y0 = y;

								cursor.moveToNext();
							}

							// Closes the plot with a point at now at the current scaled level, so
							// the area reaches the right edge even without a recent event.
							x = (int) (mWidth - mWidth * (now - now) / (1000l * 60 * 60 * 48));
							y = (int) (height * (100 - mBatteryStatus.mScaledLevel) / 100.0f);

							mPath.lineTo(x, y);

							mPath.lineTo(x, mCharging.getHeight() / 2 + height);
							mPaint.setColor(isCharging ? 0x8000FF00 : 0x80F0F0F0);
							canvas.drawPath(mPath, mPaint);

							mPaint.setColor(isCharging ? 0xFF00FF00 : 0xFFF0F0F0);
							canvas.drawLine(x0, y0, x, y, mPaint);
						}

						cursor.close();
					}
				}
				// Undoes both translations so the bands below start from the view's top again.
				canvas.translate(0, -52 * density);
			}

			canvas.translate(0, -(11 * density) / 2);

			// The bands below are placed relative to half the charging bitmap's height.
			canvas.translate(0, mCharging.getHeight() / 2);

			{
				// screen status
				boolean isOn;
				// Screen bars are drawn with an 8-pixel stroke centered at y = -4, filling the gap
				// between the two rails drawn at y = -8 and y = 0.
				int y1 = -4;

				mPaint.setStrokeWidth(8);

				x0 = (int) (mWidth - mWidth * (now - 1000l * 60 * 60 * 24 * 2) / (1000l * 60 * 60 * 48));
				x = (int) (mWidth - mWidth * (now - now) / (1000l * 60 * 60 * 48));

				y0 = y1;

				mPaint.setColor(0xFFFFFFFF);
				mPaint.setStrokeWidth(1.5f);
				canvas.drawLine(x0, -8, x, -8, mPaint);
				canvas.drawLine(x0, 0, x, 0, mPaint);

				mPaint.setStrokeWidth(8);

				// Rows are read as column 1 time and column 2 screen-on flag.
				cursor = eventDB.queryScreen();
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							time = cursor.getLong(1);
							isOn = cursor.getInt(2) > 0;
							// An on row draws a bar up to the next row's time, or up to now if it
							// is the last row; off rows only advance the cursor.
							if (isOn) {
								x0 = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));
								if (cursor.moveToNext()) {
									time = cursor.getLong(1);
									x = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));
								} else {
									x = (int) (mWidth - mWidth * (now - now) / (1000l * 60 * 60 * 48));
								}

								// Keeps every bar at least 1 pixel wide, so very short screen-on
								// spells remain visible.
								x0 = Math.min(x0, x - 1);

								canvas.drawLine(x0, y0, x, y1, mPaint);
							} else {
								cursor.moveToNext();
							}
						}
					}

					cursor.close();
				}
			}

			{
				// wifi
				x0 = -mCharging.getWidth();
				// The Wi-Fi band sits 16 density units below the screen band, with rails 4 pixels
				// above and below its center.
				y0 = (int) (16 * density - 4);

				mPaint.setColor(0xFFFFFFFF);
				mPaint.setStrokeWidth(1.5f);
				canvas.drawLine(x0, y0 - 4, mWidth, y0 - 4, mPaint);
				canvas.drawLine(x0, y0 + 4, mWidth, y0 + 4, mPaint);

				mPaint.setStrokeWidth(8);

				cursor = eventDB.queryWifi();
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wi = wm.getConnectionInfo();

						while (!cursor.isAfterLast()) {
							time = cursor.getLong(1);
							int status = cursor.getInt(2);

							x0 = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));

							// Status 0 is drawn transparent, 1 half-white, and any other value
							// solid white.
							if (status == 0) {
								mPaint.setColor(0);
							} else if (status == 1) {
								mPaint.setColor(0x80FFFFFF);
							} else {
								mPaint.setColor(0xFFFFFFFF);
							}

							if (cursor.moveToNext()) {
								time = cursor.getLong(1);
								x = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));

								canvas.drawLine(x0, y0, x, y0, mPaint);
							} else {
								// The last stretch up to now uses the live state instead: white
								// when Wi-Fi is on with a non-zero IP address, half-white when on
								// without one, transparent when off.
								if (wm.isWifiEnabled())
									mPaint.setColor((wi != null && wi.getIpAddress() != 0) ? 0xFFFFFFFF : 0x80FFFFFF);
								else
									mPaint.setColor(0);

								x = (int) (mWidth - mWidth * (now - now) / (1000l * 60 * 60 * 48));
								canvas.drawLine(x0, y0, x, y0, mPaint);
							}
						}
					}

					cursor.close();
				}
			}

			// Rows are read as column 1 time and column 2 onward one load value per core; the band
			// sits 32 density units below the screen band.
			cursor = eventDB.queryCPU();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					mPaint.setColor(0xFFFFFFFF);
					{
						// With at least one core counted, a single track is drawn whose opacity
						// follows the column 2 load.
						if (CPUInfo.nCore >= 1) {
							x0 = -mCharging.getWidth();
							y0 = (int) (32 * density - 4);

							mPaint.setColor(0xFFFFFFFF);
							mPaint.setStrokeWidth(1.5f);
							canvas.drawLine(x0, y0 - 4, mWidth, y0 - 4, mPaint);
							canvas.drawLine(x0, y0 + 4, mWidth, y0 + 4, mPaint);

							mPaint.setStrokeWidth(8);

							while (!cursor.isAfterLast()) {
								time = cursor.getLong(1);
								int core0 = cursor.getInt(2);

								x = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));

								x0 = Math.min(x0, x - 1);

								// Alpha grows as 2c - c²/100, scaled to 0..255, for example load
								// 50 gives 75 then 191, 100 gives 255 and 0 gives transparent.
								color = 0x00FFFFFF | (((core0 * 2) - (int) ((core0 * core0) / 100.0f)) * 255 / 100 << 24);
								mPaint.setColor(color);

								canvas.drawLine(x0, y0, x, y0, mPaint);

								colorOff = colorOn = color;

								x0 = x;

								// After the last sample, the track fades from its last color to
								// transparent up to the right edge.
								if (!cursor.moveToNext()) {
									mPaint.setShader(new LinearGradient(0, 0, mWidth - x0, 0, colorOff, 0, Shader.TileMode.CLAMP));
									canvas.drawLine(x0, y0, mWidth, y0, mPaint);
								}
							}
						} else {
							// Otherwise two thinner tracks, 8 pixels apart, show columns 2 and 3,
							// each fading between consecutive samples.
							mPaint.setStrokeWidth(6);
							x0 = -mCharging.getWidth();
							y0 = (int) (32 * density - 10);

							int core0 = 0, core1 = 0;

							while (!cursor.isAfterLast()) {
								time = cursor.getLong(1);

								core0 = cursor.getInt(2);
								core1 = cursor.getInt(3);

								// Maps load c onto a quarter circle, sqrt(10000 - (c - 100)²), for
								// example 50 gives 86 and 100 gives 100.
								core0 = (int) Math.sqrt(10000 - (core0 - 100) * (core0 - 100));
								core1 = (int) Math.sqrt(10000 - (core1 - 100) * (core1 - 100));

								x = (int) (mWidth - mWidth * (now - time) / (1000l * 60 * 60 * 48));

								x0 = Math.min(x0, x - 1);

								// AND binds tighter than OR, so the white RGB is kept and only the
								// alpha byte is replaced by the scaled load.
								colorOn = 0x00FFFFFF & colorOn | ((core0 * 255 / 100) << 24);
								color1On = 0x00FFFFFF & color1On | ((core1 * 255 / 100) << 24);

								// Each segment fades from the previous sample's opacity to this
								// one's.
								mPaint.setShader(new LinearGradient(0, 0, x - x0, 0, colorOff, colorOn, Shader.TileMode.CLAMP));
								canvas.drawLine(x0, y0, x, y0, mPaint);

								mPaint.setShader(new LinearGradient(0, 0, x - x0, 0, color1Off, color1On, Shader.TileMode.CLAMP));
								canvas.drawLine(x0, y0 + 8, x, y0 + 8, mPaint);

								colorOff = colorOn;
								color1Off = color1On;

								x0 = x;

								if (!cursor.moveToNext()) {
									mPaint.setShader(new LinearGradient(0, 0, mWidth - x0, 0, colorOff, 0, Shader.TileMode.CLAMP));
									canvas.drawLine(x0, y0, mWidth, y0, mPaint);

									mPaint.setShader(new LinearGradient(0, 0, mWidth - x0, 0, color1Off, 0, Shader.TileMode.CLAMP));
									canvas.drawLine(x0, y0 + 8, mWidth, y0 + 8, mPaint);
								}
							}
						}
					}
				}

				// The shader is cleared so later lines drawn with mPaint use its plain color
				// again.
				mPaint.setShader(null);
				cursor.close();
			}

			mPaint.setStrokeWidth(0);

			// Restores the canvas to where this method received it.
			canvas.translate(0, -mCharging.getHeight() / 2);

			// Closed after every query cursor has been closed, since the database is opened again
			// on each draw.
			eventDB.close();
		}
	}
}
