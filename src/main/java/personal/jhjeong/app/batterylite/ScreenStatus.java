/*
 * Broadcast receiver that tracks whether the screen is on and forwards each change to the owner's
 * Handler as MSG_SCREEN, with arg1 1 for on and 0 for off. registerService seeds the state from
 * PowerManager and registers for both screen actions; unregisterService undoes it.
 */
package personal.jhjeong.app.batterylite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

public class ScreenStatus extends BroadcastReceiver
{
	static final String TAG = "ScreenStatus";

	/**
	 * Static, so it is shared by every instance and reflects the last register or unregister call
	 * on any of them.
	 */
	static boolean mIsRunning = false;
	
	Handler			mParentHandler;
	boolean			mOn;
	
	static final int			MSG_SCREEN = 3;

	ScreenStatus(Handler handler)
	{
		mParentHandler = handler;
	}
	
	public void onReceive(Context context , Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			mOn = false;
			mParentHandler.sendMessage(mParentHandler.obtainMessage(MSG_SCREEN , 0 , 0));
		}
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			mOn = true;
			mParentHandler.sendMessage(mParentHandler.obtainMessage(MSG_SCREEN , 1 , 0));
		}
	}
	
	void registerService(Context context)
	{
		Log.i(TAG, "registerService() by Service");
		
		mIsRunning = true;
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		mOn = pm.isScreenOn();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(this , filter);
	}

	void unregisterService(Context context)
	{
		// Does nothing unless registered. The catch absorbs the IllegalArgumentException raised
		// when this receiver isn't registered with the given context.
		if (isRunning())
		{
			Log.i(TAG , "unregisterService() by Service");
			
			mIsRunning = false;
			try
			{
				context.unregisterReceiver(this);
			}
			catch (IllegalArgumentException ignorable)
			{
			}
		}
	}

	boolean isRunning()
	{
		return mIsRunning;
	}
}
