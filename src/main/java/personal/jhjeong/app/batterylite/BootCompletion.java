/*
 * When its broadcast arrives, it purges the event log through EventFileAdapter and starts
 * BatteryService if the service is not already marked as running.
 */
package personal.jhjeong.app.batterylite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletion extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		EventFileAdapter log = new EventFileAdapter(context);

		log.purge(context.getPackageManager());
		if (!BatteryService.mIsRunning)
			context.startService(new Intent(context, BatteryService.class));
	}
}
