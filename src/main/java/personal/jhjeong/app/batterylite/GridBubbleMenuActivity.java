/*
 * Shows a grid-shaped popup menu anchored where the launcher touch came from, then routes each
 * menu choice to another screen. onCreate sizes and places an invisible anchor view from the
 * intent's source bounds or folder extras, and builds six action items. onWindowFocusChanged
 * builds and shows the popup once. Each item's click posts a delayed message that mHandler turns
 * into an activity start. Dismissing the popup in any way finishes this activity, so the activity
 * lives only as long as its menu.
 */
package personal.jhjeong.app.batterylite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

////////////////////////////////////////////////////////////////////////////////
//	Quick Menu 
////////////////////////////////////////////////////////////////////////////////
@SuppressLint("NewApi")
public class GridBubbleMenuActivity extends Activity
{
	static final String 	TAG = "QuickMenuActivity";
	
	int						mFolderId;

	SharedPreferences		mPref;
	
	GridBubbleAction		mQA = null;
	
	String					mLabel = "DB Fail!";
	String					mDesc = "";
	int						mIcon = 0;
	int						mCount = 0;
	
	Rect					mSourceRect;

	ActionItem				mWifi;
	ActionItem				mGPS;
	ActionItem				mBluetooth;
	ActionItem				mScreen;
	ActionItem				mAppMain;
	ActionItem				mAndroidSetting;
	
	WifiManager 			mWifiManager;

	/**
	 * Message codes posted by the item listeners and dispatched in mHandler; DISMISS only finishes
	 * the activity.
	 */
	final int				DISMISS = 0;
	final int				ACTION_MAIN = 1;
	final int				ACTION_SETTING = 2;
	final int				ACTION_WIFI = 3;
	final int				ACTION_BT = 4;
	final int				ACTION_GPS = 5;
	final int				ACTION_SCREEN = 6;
	
	GridBubbleAction 	__mQA;
	
	int mWidgetId, mWidgetType;
	
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == DISMISS)
			{
				finish();
			}
			else if (msg.what == ACTION_MAIN)
			{
				// Dismissing first fires the popup's dismiss listener, which calls finish(), so
				// this activity closes while the chosen screen opens.
				mQA.dismiss();

				Intent intent;
				// The transparentWindow preference picks between the two main screens: true opens
				// BatteryActivity, otherwise BatteryActivityS.
				if (mPref.getBoolean("transparentWindow", false))
					intent = new Intent(GridBubbleMenuActivity.this , BatteryActivity.class);
				else
					intent = new Intent(GridBubbleMenuActivity.this , BatteryActivityS.class);
				
				startActivity(intent);
			}
			else
			{
				// A settings screen may not exist on every device; a missing one raises
				// ActivityNotFoundException, which is reported by a toast instead of ending the
				// activity with an error.
				try
				{
					if (msg.what == ACTION_SETTING)
					{
						mQA.dismiss();
						startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
					}
					else if (msg.what == ACTION_WIFI)
					{
						mQA.dismiss();
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
					else if (msg.what == ACTION_BT)
					{
						mQA.dismiss();
						startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
					}
					else if (msg.what == ACTION_GPS)
					{
						mQA.dismiss();
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
					else if (msg.what == ACTION_SCREEN)
					{
						mQA.dismiss();
						startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
					}
				}
				// 작업실패 할 때 주의
				catch (ActivityNotFoundException e)
				{
					MyToast.show(GridBubbleMenuActivity.this , R.string.no_activity_label);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mWifiManager	= (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		setContentView(R.layout.dummy);

		Intent intent = getIntent();
		
		RelativeLayout.LayoutParams RLP;
		RLP = (RelativeLayout.LayoutParams) findViewById(R.id.ImageViewDummy).getLayoutParams();
		// Launcher-supplied bounds are in screen coordinates. Without them the folder extras are
		// used, and the extra defaults give a 1x1 rect at the origin.
		mSourceRect = intent.getSourceBounds();
		if (mSourceRect == null)
		{
			mSourceRect = new Rect(intent.getIntExtra("folderLeft", 	0),
					intent.getIntExtra("folderTop", 	0),
					intent.getIntExtra("folderRight", 	1),
					intent.getIntExtra("folderBottom", 	1));
		}
		else
		{
			// 절대 공식화?
			mSourceRect.left += 6;
			// Moves left and top in by 6 and pulls right and bottom back by 12. For example,
			// 100,200,300,400 becomes 106,206,288,388, a 182x182 box.
			mSourceRect.top += 6;
			mSourceRect.right -= 12;
			mSourceRect.bottom -= 12;

			// very wide source bounds: collapse to a fixed row
			if (mSourceRect.width() > 420)
			{
				// Setting top and bottom both to 38 leaves a zero-height anchor at y 38 for bounds
				// wider than 420.
				mSourceRect.top = 38;
				mSourceRect.bottom = 38;
			}
		}
		RLP.leftMargin = mSourceRect.left;
		// The source y is in screen coordinates, so the status bar height is subtracted to place
		// the anchor inside this window's layout.
		RLP.topMargin = mSourceRect.top - getStatusBarHeight(getWindow());
		RLP.width = mSourceRect.width();
		RLP.height = mSourceRect.height();

		findViewById(R.id.ImageViewDummy).setLayoutParams(RLP);

		int[] location = new int[2];
		findViewById(R.id.ImageViewDummy).getLocationInWindow(location);

		mAppMain = new ActionItem();
		mAppMain.setTitle(R.string.show_main_label);
		mAppMain.setIcon(R.drawable.main);
		mAppMain.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The action is deferred 150 ms through mHandler rather than done inside
						// the click; each of the six items posts its own code this way.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_MAIN) , 150);
					}
				});
		
		mAndroidSetting = new ActionItem();
		mAndroidSetting.setTitle(R.string.show_android_label);
		mAndroidSetting.setIcon(R.drawable.settings);
		mAndroidSetting.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SETTING) , 150);
					}
				});
		
		mScreen = new ActionItem();
		mScreen.setTitle(R.string.display_label);
		mScreen.setIcon(R.drawable.screen);
		mScreen.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SCREEN) , 150);
					}
				});

		mWifi = new ActionItem();
		mWifi.setTitle(R.string.wifi_label);
		mWifi.setIcon(R.drawable.wifi_on);
		mWifi.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_WIFI) , 150);
					}
				});

		mBluetooth = new ActionItem();
		mBluetooth.setTitle(R.string.bluetooth_label);
		mBluetooth.setIcon(R.drawable.bluetooth_on);
		mBluetooth.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_BT) , 150);
					}
				});

		mGPS = new ActionItem();
		mGPS.setTitle(R.string.gps_label);
		mGPS.setIcon(R.drawable.gps_on);
		mGPS.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_GPS) , 150);
					}
				});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Dismissing here triggers the dismiss listener's finish(), so leaving the screen for any
		// reason ends the menu activity. mQA is still null if focus was never gained.
		if (mQA != null)
			mQA.dismiss();
		
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The popup is built on the first focus gain, when the anchor view is attached and laid
		// out; the null check keeps later focus changes from building a second one.
		if (hasFocus && mQA == null)
		{
			mQA = new GridBubbleAction(findViewById(R.id.ImageViewDummy));

			mQA.setOnDismissListener(new PopupWindow.OnDismissListener()
				{
					public void onDismiss()
					{
						finish();
					}
				});
			mQA.addActionItem(mAppMain);
			mQA.addActionItem(mAndroidSetting);
			mQA.addActionItem(mWifi);
			mQA.addActionItem(mBluetooth);
			mQA.addActionItem(mGPS);
			mQA.addActionItem(mScreen);
			mQA.setAnimStyle(GridBubbleAction.ANIM_REFLECT);

			// The negative y offset cancels the status bar height, matching the shift applied to
			// topMargin in onCreate.
			mQA.show(0, -getStatusBarHeight(getWindow()));
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Returns the top of the window's visible display frame, which equals the status bar height
	 * while the bar is shown.
	 */
	static int getStatusBarHeight(Window win)
	{
		Rect rect = new Rect();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}
}
