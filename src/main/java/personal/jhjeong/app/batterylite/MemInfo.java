/*
 * Reports device memory in kilobytes. The total is parsed from the kernel's /proc/meminfo, and the
 * available amount comes from ActivityManager. The constructor caches the total once in
 * mTotalMemory, while getTotalMemoryInKB rereads the file on each call.
 */
package personal.jhjeong.app.batterylite;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

// files: proc/meminfo
public class MemInfo
{
	ActivityManager 				mActivityManager;
	ActivityManager.MemoryInfo 		mMemoryInfo;
	
	int mTotalMemory = 0;
	
	MemInfo(Context packageContext)
	{
		mActivityManager = (ActivityManager) packageContext.getSystemService(Context.ACTIVITY_SERVICE);
		mMemoryInfo = new ActivityManager.MemoryInfo();
		
		mTotalMemory = getTotalMemory();
	}
	
	int getTotalMemory()
	{
		BufferedReader in = null;
		
		try
		{
			in = new BufferedReader(new FileReader("/proc/meminfo") , 512);
			String loc;
			while ((loc = in.readLine()) != null)
			{
				if (loc.startsWith("MemTotal"))
				{
					// A line such as "MemTotal:   1024000 kB" splits into "MemTotal:", "1024000"
					// and "kB", so token 1 is the size in kB.
					String[] token = loc.trim().split("[ ]+" , 3);
					
					return Integer.parseInt(token[1]);
				}
			}
		} 
		catch (IOException e)
		{
			Log.e("CPUInfo" , e.toString());
			e.printStackTrace();
		}
		finally
		{
			if (in != null)
				try { in.close(); } catch (IOException e) {}
		}
		// Reached when no MemTotal line exists or reading failed, so 0 means unknown.
		return 0;
	}
	
	int getAvailableMemoryInKB()
	{
		mActivityManager.getMemoryInfo(mMemoryInfo);
		// availMem is in bytes; dividing by 1024 gives kB.
		return (int) (mMemoryInfo.availMem/1024);
	}

	int getTotalMemoryInKB()
	{
		return getTotalMemory();
	}
}
