/*
 * Estimates how much battery each device component and each app has used, by reading the
 * platform's hidden battery statistics through reflection. The constructor calls load once: it
 * binds the battery stats service, unmarshals one statistics snapshot into a BatteryStatsImpl
 * object and creates a PowerProfile, and every later query reads that same snapshot. deviceUsage
 * builds rows for screen, call, radio and software, and takes the software row from
 * processApplicationUsage, which itself calls deviceUsage first; two access timestamps cache each
 * list for ten minutes and keep that mutual call from recursing. Each power figure is a profile
 * average multiplied by a time or count from the stats and then scaled down; both lists are sorted
 * largest first and given percentages.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Every list method first checks mOK and its own cache timestamp; all statistics come from the
 * single snapshot held in mStats_.
 */
public class AndroidPowerCollector {
	/**
	 * Fully qualified names of hidden platform classes, resolved with Class.forName at each use;
	 * the $ forms name nested types, and IBatteryStats is reached through its $Stub.asInterface.
	 */
	private static final String UID_CLASS                 = "android.os.BatteryStats$Uid";
	private static final String PROC_CLASS                = "android.os.BatteryStats$Uid$Proc";
	private static final String WAKELOCK_CLASS            = "android.os.BatteryStats$Uid$Wakelock";
	private static final String SENSOR_CLASS              = "android.os.BatteryStats$Uid$Sensor";
	private static final String BATTERY_STATS_IMPL_CLASS  = "com.android.internal.os.BatteryStatsImpl";
	private static final String BATTERY_STATS_CLASS       = "android.os.BatteryStats";
	private static final String BATTERY_STATS_TIMER_CLASS  = "android.os.BatteryStats$Timer";
	private static final String POWER_PROFILE_CLASS       = "com.android.internal.os.PowerProfile";
	private static final String M_BATTERY_INFO_CLASS      = "com.android.internal.app.IBatteryStats";
	static final String TAG = "PowerInterfaceAdapter";

	/**
	 * BatteryStatsImpl rebuilt from the parcel in load; the receiver of every statistics call, and
	 * null if load failed before that step.
	 */
	private Object   mStats_;
	/**
	 * IBatteryStats proxy obtained from the service manager; used only in load to fetch the
	 * marshalled statistics.
	 */
	private Object   mBatteryInfo_; 
	/**
	 * PowerProfile instance whose getAveragePower supplies the per-component figures multiplied by
	 * times below.
	 */
	private Object   mPowerProfile_; 
	/**
	 * Result of load; when false, deviceUsage and processApplicationUsage return empty lists and
	 * getBatteryTime returns 0.
	 */
	private boolean  mOK;
	/**
	 * PowerProfile.getAveragePower(String), looked up once in load and shared by every
	 * per-component method; the indexed overload is looked up separately where needed.
	 */
	private Method   getAvgPowerMeth;
	private Context  mContext;
	/**
	 * Written by getScreenUsage as a side effect; holds screen-on time in milliseconds for the
	 * chosen statistics period.
	 */
	long mScreenOnTimeInMS; 
	/**
	 * Point on the elapsed-realtime clock, in microseconds, at which unplugged battery time began;
	 * set once in load.
	 */
	long mUnpluggedTime;
	/**
	 * Running totals filled by processApplicationUsage: uids with at least one labelled package
	 * add to the application total, all others add to the OS total.
	 */
	double mOSPower;
	double mApplicationPower;
	/**
	 * Cached result lists, returned as they are while their access timestamp is under ten minutes
	 * old.
	 */
	ArrayList<PowerUnit> mPowerListInApp;
	ArrayList<PowerUnit> mPowerListInDev;
	/**
	 * Share of radio signal time spent in bin 0, written by getRadioUsage only when some signal
	 * time was recorded.
	 */
	float mNoCoveragePercent;
	/**
	 * Wall-clock milliseconds of the last rebuild of each list; zero forces the next call to
	 * rebuild.
	 */
	long mDevAccessTime;
	long mAppAccessTime;
	
	/**
	 * The snapshot is taken here, so later calls see statistics as of construction time, while
	 * elapsed-time values are read fresh on each call.
	 */
	public AndroidPowerCollector(Context context)
	{
		mContext = context;
		mStats_ = null;
		mBatteryInfo_  = null;
		mPowerProfile_ = null;
		mOK = load();
		// Both caches start dirty, so the first call to each list method rebuilds its list.
		setDirty(true);
		setDirty(false);
	}
	/**
	 * Reports whether load succeeded; callers can check it before asking for lists.
	 */
	boolean invokable()
	{
		return mOK;
	}
	
	/**
	 * true clears the device-list timestamp, false the app-list one; with the timestamp at zero,
	 * now minus zero exceeds ten minutes and the next call rebuilds.
	 */
	void setDirty(boolean os)
	{
		if (os==true)
			mDevAccessTime = 0;
		else
			mAppAccessTime = 0;
	}
	
	/**
	 * True when 600,000 ms or more have passed since the chosen list was rebuilt; after a rebuild
	 * at time t, a check at t+599,999 returns false and one at t+600,000 returns true.
	 */
	boolean isDirty(boolean os)
	{
		long now;
		now = (new Date()).getTime();
		if (os) {
			if (now - mDevAccessTime < 10*60*1000)
				return false;
		} else {
			if (now - mAppAccessTime < 10*60*1000)
				return false;			
		}
		
		return true;
	}
	
	/**
	 * Returns true only when the service, profile, snapshot and getAveragePower method were all
	 * obtained; any reflection exception is printed and yields false.
	 */
	private boolean load() {
		Class<?>  cls = null;
		Constructor<?>  cons = null;
		Method meth = null;
		Method asInterface = null;
		try {
			// asInterface is static, so it and getService are invoked with a null receiver; the
			// first lookup uses the service name batteryinfo.
			cls = Class.forName(M_BATTERY_INFO_CLASS+"$Stub");
			asInterface = cls.getDeclaredMethod( "asInterface", IBinder.class);
			
			cls  = Class.forName("android.os.ServiceManager");
			meth = cls.getMethod("getService", String.class);
			mBatteryInfo_ = asInterface.invoke(null, meth.invoke( null, "batteryinfo"));
			
			// When the first name yields no service, the same lookup is retried under the name
			// batterystats.
			if (mBatteryInfo_ == null)
			{
				cls  = Class.forName(M_BATTERY_INFO_CLASS+"$Stub");
				asInterface = cls.getDeclaredMethod( "asInterface", IBinder.class);

				cls  = Class.forName("android.os.ServiceManager");
				meth = cls.getMethod("getService", String.class);
				mBatteryInfo_ = asInterface.invoke(null, meth.invoke( null, "batterystats"));
			}
	
			cls  = Class.forName(POWER_PROFILE_CLASS);
			cons = cls.getConstructor(Context.class);
			mPowerProfile_ =  cons.newInstance(mContext);
			
			// Both objects are needed before statistics can be fetched; a missing one ends load
			// with false.
			if (mBatteryInfo_ == null || mPowerProfile_ == null)
				return false;
			
			cls  = Class.forName(M_BATTERY_INFO_CLASS);
			meth = cls.getMethod("getStatistics");
			// getStatistics returns the statistics marshalled as bytes; they are unmarshalled into
			// a fresh parcel and rewound to position 0 so createFromParcel reads from the start.
			byte[] data = (byte[]) meth.invoke(mBatteryInfo_);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(data, 0, data.length);
			parcel.setDataPosition(0);
			
			cls  = Class.forName(BATTERY_STATS_IMPL_CLASS);
			// createFromParcel is found on the declared type of the static CREATOR field and then
			// invoked on the field's value.
			Class<?> type = cls.getField("CREATOR").getType();
			meth = type.getMethod("createFromParcel", Parcel.class);
			Object object = cls.getField("CREATOR").get(null);
			mStats_ = meth.invoke(object, parcel);
			// The parcel is recycled only after createFromParcel has consumed it.
			parcel.recycle();
			
	        cls  = Class.forName(POWER_PROFILE_CLASS);
	        getAvgPowerMeth = cls.getMethod("getAveragePower", String.class);
	
	        cls  = Class.forName(BATTERY_STATS_IMPL_CLASS);
	        meth = cls.getMethod("computeBatteryRealtime", long.class, int.class);
			// Both terms are in microseconds. Example: elapsed realtime 5,000 s gives 5e9 µs, and
			// battery realtime since unplug of 3,000 s gives 3e9 µs, so mUnpluggedTime is 2e9 µs,
			// the elapsed-realtime moment when unplugged time began.
			mUnpluggedTime = (SystemClock.elapsedRealtime() * 1000) - 
					((Long)meth.invoke(mStats_, SystemClock.elapsedRealtime() * 1000, 
					                            BatteryStatsConstants.STATS_UNPLUGGED));
			
			// Success also requires the getAveragePower handle, since every power calculation goes
			// through it.
			return (getAvgPowerMeth != null)? true : false;

		} catch (java.lang.reflect.InvocationTargetException e) {
			Log.e("BatteryTester", "Exception: "+e);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions.
		return false;
	}
	
	/**
	 * Minutes of unplugged time as of now: microseconds minus mUnpluggedTime, divided by 1000 to
	 * ms, by 1000 to seconds and by 60 to minutes.
	 */
	int getBatteryTime()
	{
		int min;
		min = 0;
		
		// Example: now 5,000 s (5e9 µs) and mUnpluggedTime 2e9 µs leave 3e9 µs, which is 3,000 s
		// or 50 minutes; the result keeps growing because elapsed time is read fresh.
		if (mOK == true)
			min = (int) (((SystemClock.elapsedRealtime()*1000) - mUnpluggedTime)/1000/1000/60);
		
		return min;
	}
	
	/**
	 * One row of either list; device rows carry "0" to "3" in mPackage, while app rows carry
	 * package names joined with " + " and fill the per-component fields that make up mPower.
	 */
	class PowerUnit {
		String mPackage;
		String mLabel;
		double mPower;
		float mPercent;
		double mCPUPower;
		long mCPUTime;
		long mFGTime;
		double mWakelockPower;
		double mTrafficPower;
		double mSensorPower;
		
		PowerUnit()
		{
			
		}
		
		/**
		 * Used for device rows, which set only name, label and total power.
		 */
		PowerUnit(String name, String label, double aPower) {
			mPackage = name;
			mLabel = label;
			mPower = aPower;
		}
	}
	
	
	/**
	 * Integer codes passed to the hidden methods, either as the statistics period called which or
	 * as a wake-lock type; load passes STATS_UNPLUGGED.
	 */
	@SuppressWarnings("unused")
	class BatteryStatsConstants {

	    final static boolean LOCAL_LOGV = false;

	    public static final int STATS_TOTAL = 0;
	    public static final int STATS_LAST = 1;
	    public static final int STATS_CURRENT = 2;
	    public static final int STATS_UNPLUGGED = 3;

	    public static final int WAKE_TYPE_PARTIAL = 0;
	    public static final int WAKE_TYPE_FULL = 1;
	    public static final int WAKE_TYPE_WINDOW = 2;

	    public static final int SENSOR = 3;
	    public static final int WIFI_TURNED_ON = 4;
	    public static final int FULL_WIFI_LOCK = 5;
	    public static final int SCAN_WIFI_LOCK = 6;
	    public static final int WIFI_MULTICAST_ENABLED = 7;
	    public static final int AUDIO_TURNED_ON = 7;
	    public static final int VIDEO_TURNED_ON = 8;
	}

	/**
	 * Key strings accepted by PowerProfile.getAveragePower; the methods below write these keys as
	 * literals, along with cpu.active, cpu.awake and radio.scanning.
	 */
	class PowerProfileConstants {
	    public static final String POWER_AUDIO = "dsp.audio";
	    public static final String POWER_BLUETOOTH_ACTIVE = "bluetooth.active";
	    public static final String POWER_BLUETOOTH_AT_CMD = "bluetooth.at";
	    public static final String POWER_BLUETOOTH_ON = "bluetooth.on";
	    public static final String POWER_CPU_FULL = "cpu.full";
	    public static final String POWER_CPU_IDLE = "cpu.idle";
	    public static final String POWER_CPU_NORMAL = "cpu.normal";
	    public static final String POWER_GPS_ON = "gps.on";
	    public static final String POWER_NONE = "none";
	    public static final String POWER_RADIO_ACTIVE = "radio.active";
	    public static final String POWER_RADIO_ON = "radio.on";
	    public static final String POWER_SCREEN_FULL = "screen.full";
	    public static final String POWER_SCREEN_ON = "screen.on";
	    public static final String POWER_VIDEO = "dsp.video";
	    public static final String POWER_WIFI_ACTIVE = "wifi.active";
	    public static final String POWER_WIFI_ON = "wifi.on";
	    public static final String POWER_WIFI_SCAN = "wifi.scan";
	}
	
	
	/**
	 * Builds one row per uid that owns at least one labelled package, summing CPU,
	 * partial-wakelock, traffic and sensor power, and returns the ten-minute cached list when it
	 * is still fresh. On failure of load or any reflection error the returned list is empty.
	 */
	public ArrayList<PowerUnit> processApplicationUsage(PackageManager pm, int which) {
		int N;
		Class<?>  cls;
		Method method;
		long now;
		
		now = (new Date()).getTime();
		if (now - mAppAccessTime < 10*60*1000)	/* for cacheing */
		{
			return mPowerListInApp;
		}
		mAppAccessTime = now;
		// mAppAccessTime is set above, before this call, so the processApplicationUsage call
		// inside deviceUsage returns the cached list instead of recursing. The totals are zeroed
		// only after deviceUsage returns; the device rows built on the old totals are marked
		// dirty, so the next deviceUsage call builds them again on the new ones.
		deviceUsage(pm, which);
		mOSPower = 0;
		mApplicationPower = 0;
		setDirty(true);
		mPowerListInApp = new java.util.ArrayList<PowerUnit>();
		// The totals are already zeroed here, so a failed load leaves both at 0 for the software
		// row.
		if (mOK != true)
			return mPowerListInApp;
		try {
			SensorManager sm = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			// All reflective handles are resolved once, before the uid loop, and reused for every
			// uid.
			cls = Class.forName(SENSOR_CLASS);
			Method getHandleMeth = cls.getMethod("getHandle");
			Method getSensorTime = cls.getMethod("getSensorTime");
			cls = Class.forName(UID_CLASS);
			Method getProcessStatsMeth = cls.getMethod("getProcessStats");
			Method getWakelockStatsMeth = cls.getMethod("getWakelockStats");
			Method getSensorStatsMeth = cls.getMethod("getSensorStats");
			Method getTcpBytesReceived = cls.getMethod("getTcpBytesReceived", int.class);
			Method getTcpBytesSent = cls.getMethod("getTcpBytesSent", int.class);
			Method getWiFiRunningtime = cls.getMethod("getWifiRunningTime", long.class, int.class);
			
			cls = Class.forName(PROC_CLASS);
			Method getForegroundTimeMeth = cls.getMethod("getForegroundTime", int.class);
			Method getUserTimeMeth = cls.getMethod("getUserTime", int.class);
			Method getSystemTimeMeth = cls.getMethod("getSystemTime", int.class);
			Method getTimeAtCpuSpeedStepMeth = cls.getMethod("getTimeAtCpuSpeedStep", int.class, int.class);

			cls = Class.forName(WAKELOCK_CLASS);
			Method getWakeTimeMeth = cls.getMethod("getWakeTime", int.class);
			cls = Class.forName(BATTERY_STATS_TIMER_CLASS);
			Method getTotalTimeLockedMeth = cls.getMethod("getTotalTimeLocked", long.class, int.class);

			cls = Class.forName(POWER_PROFILE_CLASS);
			method = cls.getMethod("getNumSpeedSteps");
			// Number of CPU speed steps in the profile; it sizes both per-step arrays.
			N = (Integer) method.invoke(mPowerProfile_);
			double cpuSpeedStepPower[] = new double[N];
			long cpuSpeedSteps[] = new long[N];		
			// Computed once and applied to every uid's byte counts.
			double costPerByte = getTrafficCostPerByte(which);
			
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			method = cls.getMethod("getUidStats");
			SparseArray<?> uidStats = (SparseArray<?>) method.invoke(mStats_);
			long uSecNow;
			method = cls.getMethod("computeBatteryRealtime", long.class, int.class);

			// Battery realtime for the chosen period, in microseconds; it is the now value passed
			// to every timer query below.
			uSecNow = (Long)method.invoke(mStats_, SystemClock.elapsedRealtime() * 1000, which);
			final int NU = uidStats.size();
			// Active CPU power per speed step, read with the indexed getAveragePower overload
			// under key cpu.active.
			for (int step = 0; step < N; step++) {
				method = Class.forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", String.class, int.class);
				cpuSpeedStepPower[step] = (Double) method.invoke(mPowerProfile_, "cpu.active", step);
			}
			for (int iu = 0; iu < NU; iu++) {
				Object uid = uidStats.valueAt(iu);
				String pkgNames    = "";
				String pkgLabels   = "";
				double uamAwakePower = 0.0;
				long   cpuTime = 0;
				long   fgTime = 0;
				
				// Each entry maps a process name to its Proc statistics; a uid can run several.
				Map<String, Object> processStats = (Map<String, Object>) getProcessStatsMeth.invoke(uid);
				PowerUnit powerUnit;
				
				powerUnit = new PowerUnit();
				if (processStats.size() > 0) {
					// Process CPU time
					for (Map.Entry<String, Object> ent : processStats.entrySet()) {
						// The process name is looked up as a package name; when no such package
						// exists, its label is skipped but its CPU time and power still count for
						// the uid.
						String pkg = ent.getKey();
						Object ps = ent.getValue();
						long tmpFgTime, tmpCpuTime;
						int speedStepTotal = 0;
						
						try {
							ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
							CharSequence cs = pm.getApplicationLabel(ai);
							String tmpLabel = null;
							if (cs != null)
							{
								tmpLabel = cs.toString();
								if (tmpLabel != null)
								{
									// Names and labels are joined with " + "; e.g. labels A then B
									// give "A + B", with package names joined in the same order.
									if (pkgLabels.length() > 0) {
										pkgNames += " + ";
										pkgLabels += " + ";
									}
									pkgNames += pkg;
									pkgLabels += tmpLabel;
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
						}

						// Foreground time and the sum of user and system time are multiplied by 10
						// before use; the latter is the process CPU time.
						tmpFgTime = 10*(Long) getForegroundTimeMeth.invoke(ps, which);
						tmpCpuTime = 10*((Long) (getUserTimeMeth.invoke(ps, which))+
									 (Long) (getSystemTimeMeth.invoke(ps, which)));
						// Time spent at each speed step, used only as proportions of the total.
						for (int step = 0; step < N; step++) {
							cpuSpeedSteps[step] = (Long) getTimeAtCpuSpeedStepMeth.invoke(ps, step, which);
							speedStepTotal += cpuSpeedSteps[step];
						}
						// All steps at zero would divide by zero; forcing 1 keeps each fraction at
						// 0, so the process gets no CPU power.
						if (speedStepTotal == 0)
							speedStepTotal = 1;
						
						double processPower = 0.0;
						for (int step = 0; step < N; step++) {
							// CPU time is split across steps by their share of step time. Example:
							// CPU time 1,000, step times 30 and 10 give shares 0.75 and 0.25; with
							// step powers 100 and 200, power is 1,000×(75+50) = 125,000.
							processPower += (tmpCpuTime)*((double)cpuSpeedSteps[step]/speedStepTotal)*cpuSpeedStepPower[step];
						}
						cpuTime += tmpCpuTime;
						fgTime += tmpFgTime;
						uamAwakePower += processPower;
					}
				}
				// Scaled down by 1000; the example above becomes 125.
				powerUnit.mCPUPower = uamAwakePower/1000;
				powerUnit.mCPUTime = cpuTime;
				powerUnit.mFGTime = fgTime;
				
				// Process wake lock usage
				Map<String, Object> wakelockStats = (Map<String, Object>) getWakelockStatsMeth.invoke(uid);
				long wakelockTime = 0;				
				for (Iterator<Map.Entry<String, Object>> it = wakelockStats.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, Object> wakelockEntry = it.next();
					Object wakelock = wakelockEntry.getValue();
					
					// Only partial wakelocks are counted. A null timer means that type was never held.
					Object timer = getWakeTimeMeth.invoke(wakelock, BatteryStatsConstants.WAKE_TYPE_PARTIAL);
		
					if (timer != null) {
						wakelockTime += (Long) getTotalTimeLockedMeth.invoke(timer, uSecNow, which);
					}
				}
				wakelockTime /= 1000; // convert to millis
				// Milliseconds held times cpu.awake, divided by 1000; e.g. 60,000 ms at 50 gives
				// 3,000.
				powerUnit.mWakelockPower = 1.0 * wakelockTime * (Double) getAvgPowerMeth.invoke(mPowerProfile_, "cpu.awake")/1000;
				
				// WiFi running time, microseconds to milliseconds.
				long wifiRunningTimeMs = (Long) getWiFiRunningtime.invoke(uid, uSecNow, which) / 1000; 
				long rx  = (Long) getTcpBytesReceived.invoke(uid, which);
				long tx = (Long) getTcpBytesSent.invoke(uid, which);
				// Bytes received plus sent, charged at the averaged cost per byte.
				double traffPower = (rx+tx)*costPerByte;
				// Each uid is also charged WiFi running time, in milliseconds, at wifi.on, on top of
				// its per-byte traffic cost.
				traffPower += (1.0 * wifiRunningTimeMs * (Double) getAvgPowerMeth.invoke(mPowerProfile_, "wifi.on")/1000);
				powerUnit.mTrafficPower = traffPower;
				
				// Process sensor usage
				Map<Integer, Object> sensorStats = (Map<Integer, Object>) getSensorStatsMeth.invoke(uid);
				double uamSensorPower = 0;				
				for (Iterator<Map.Entry<Integer, Object>> it = sensorStats.entrySet().iterator(); it.hasNext();) {
					Map.Entry<Integer, Object> sensorEntry = it.next();
					Object sensor = sensorEntry.getValue();
					int sensorType = (Integer) getHandleMeth.invoke(sensor);
					
					Object timer = getSensorTime.invoke(sensor);
					// Sensor on-time in milliseconds for the chosen period.
					long sensorTime = (Long)getTotalTimeLockedMeth.invoke(timer, uSecNow, which)/1000;
					
					double sensorPower = 0;
					switch (sensorType) {
					case -10000: // GPS handle
						sensorPower = (Double) getAvgPowerMeth.invoke(mPowerProfile_,  "gps.on");
						break;
					default:
						// Sensors the SensorManager does not know contribute zero power.
						Sensor sensorData = sm.getDefaultSensor(sensorType);
						if (sensorData != null) {
							sensorPower = sensorData.getPower();
						}
						break;
					}

					// Milliseconds times the sensor's power, divided by 1000.
					uamSensorPower += sensorTime*sensorPower/1000;
				}
				powerUnit.mSensorPower = uamSensorPower;
				
				// A uid's total is the sum of its four component powers.
				powerUnit.mPower = (powerUnit.mCPUPower+powerUnit.mWakelockPower+powerUnit.mTrafficPower+powerUnit.mSensorPower);
				// Uids with no resolved label, for example ones running only non-package
				// processes, go to the OS total and get no row.
				if (pkgLabels.length() > 0) {
					powerUnit.mPackage = pkgNames;
					powerUnit.mLabel = pkgLabels;
					mPowerListInApp.add(powerUnit);
					mApplicationPower += powerUnit.mPower; 
				} else {
					mOSPower += powerUnit.mPower;
				}
			}
			// With no application power at all the list is emptied, which also avoids dividing by
			// zero in the percentages.
			if (mApplicationPower == 0) {
				mPowerListInApp.clear();
				return mPowerListInApp;
			}
			// Largest power first; equal powers compare as 0.
			Collections.sort(mPowerListInApp,
			        new Comparator<PowerUnit>() {
			            @Override
			            public int compare(PowerUnit object1,
			                               PowerUnit object2) {
			            	return object1.mPower > object2.mPower ? -1 : 
			            		object1.mPower < object2.mPower ? 1 : 0;
			            }
			        });
			for (PowerUnit unit : mPowerListInApp) {
				// Percent of the application total only, so the app rows sum to about 100 with OS
				// power excluded.
				unit.mPercent = (float) (unit.mPower/mApplicationPower*100);
			}
			return mPowerListInApp;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Reached after a caught exception; rows built so far are discarded, though the totals
		// keep whatever was added.
		mPowerListInApp.clear();
		return mPowerListInApp;
	}

	/**
	 * Builds the device rows and returns the ten-minute cached list when still fresh; on a failed
	 * load it returns an empty list.
	 */
	public ArrayList<PowerUnit> deviceUsage(PackageManager pm, int which) {
		Resources res;
		long now;
		
		now = (new Date()).getTime();
		if (now - mDevAccessTime < 10*60*1000)	/* for cacheing */
		{
			return mPowerListInDev;
		}
		mDevAccessTime = now;
		res = mContext.getResources();
		
		Class<?> cls;
		Method method;
		long uSecNow;
		double totalPower = 0;
		double power = 0;
		
		// Falls back to elapsed realtime in microseconds when the reflective battery-realtime call
		// fails.
		uSecNow = SystemClock.elapsedRealtime() * 1000;
		try {
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			method = cls.getMethod("computeBatteryRealtime", long.class, int.class);
			uSecNow = (Long)method.invoke(mStats_, SystemClock.elapsedRealtime() * 1000, which);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		mPowerListInDev = new java.util.ArrayList<PowerUnit>();
		if (mOK != true)
			return mPowerListInDev;
		
		String screenLabel, callLabel, radioLabel, softwareLabel;
		
		// Row labels come from this app's string resources.
		screenLabel 	= res.getString(R.string.device_screen_label);
		callLabel 		= res.getString(R.string.device_call_label);
		radioLabel 		= res.getString(R.string.device_radio_label);
		softwareLabel 	= res.getString(R.string.device_software_label);

		// Each row carries a fixed id "0" to "3" in its package field; screen, call and radio are
		// computed from the snapshot directly.
		power = getScreenUsage(uSecNow, which);
		mPowerListInDev.add(new PowerUnit("0", screenLabel, power));
		totalPower += power;

		power = getPhoneUsage(uSecNow, which);
		mPowerListInDev.add(new PowerUnit("1", callLabel, power));
		totalPower += power;
		
		power = getRadioUsage(uSecNow, which);
		mPowerListInDev.add(new PowerUnit("2", radioLabel, power));
		totalPower += power;

        // Refreshes the application and OS totals unless the app cache is still fresh, in which
        // case their current values are used.
        processApplicationUsage(pm, which);
        power = mOSPower+mApplicationPower;
        mPowerListInDev.add(new PowerUnit("3", softwareLabel, power));
        totalPower += (mOSPower+mApplicationPower);
        
        // WiFi, Bluetooth and idle power count toward the total but get no row, so when they are
        // nonzero the row percentages sum to less than 100; e.g. rows of 60 and 20 with 20
        // unlisted give 60% and 20%.
        power = getWiFiUsage(uSecNow, which);
        power += getBluetoothUsage(uSecNow, which);
        power += getIdleUsage(uSecNow, which);
        totalPower += power;
		Collections.sort(mPowerListInDev,
		        new Comparator<PowerUnit>() {
		            @Override
		            public int compare(PowerUnit object1,
		                               PowerUnit object2) {
		            	return object1.mPower > object2.mPower ? -1 : 
		            		object1.mPower < object2.mPower ? 1 : 0;
		            }
		        });
		// Guards the percentage division when every figure is zero.
		if (totalPower == 0)
			totalPower = 1;
		for (PowerUnit unit : mPowerListInDev) {
			unit.mPercent = (float) (unit.mPower/totalPower*100);
		}
		
		return mPowerListInDev;
	}

	/**
	 * Returns a cost per byte averaged over mobile and WiFi bytes, weighted by each one's byte
	 * count; returns 0.0 when no bytes were recorded or a reflective call fails.
	 */
	double getTrafficCostPerByte(int which) {
		double avgCostByte = 0.0; 
		double wifiPower, radioPower;
		long radioDataUptimeMs;
		try {
			Class<?> cls;
			Method method;
			double mobileBps;
			double mobileCostPerByte;
			double wifiCostPerByte;
			long radioBytes;
			long wifiBytes;
			
			// Both active power figures are divided by 3600 before use.
			wifiPower = (Double)getAvgPowerMeth.invoke(mPowerProfile_, "wifi.active") / 3600;
			radioPower = (Double)getAvgPowerMeth.invoke(mPowerProfile_, "radio.active") / 3600;
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			method = cls.getMethod("getMobileTcpBytesReceived", int.class);
			radioBytes = (Long)method.invoke(mStats_, which);
			method = cls.getMethod("getMobileTcpBytesSent", int.class);
			radioBytes += (Long)method.invoke(mStats_, which);
			method = cls.getMethod("getTotalTcpBytesReceived", int.class);
			wifiBytes = (Long)method.invoke(mStats_, which);
			method = cls.getMethod("getTotalTcpBytesSent", int.class);
			// WiFi bytes are total bytes minus mobile bytes; e.g. 800 received plus 200 sent with
			// 300 mobile leaves 700.
			wifiBytes += (Long)method.invoke(mStats_, which) - radioBytes;
		    method = cls.getMethod("getRadioDataUptime");
			// Radio data uptime, microseconds to milliseconds.
			radioDataUptimeMs = (Long)method.invoke(mStats_) / 1000;
			if (radioDataUptimeMs != 0 && radioBytes != 0) {
				// Bytes over milliseconds, converted to bits per second. Example: 1,000,000 bytes
				// in 40,000 ms gives 200,000 bps. With no recorded uptime or no mobile bytes,
				// 200,000 bps is assumed.
				mobileBps = radioBytes * 8 * 1000.0 / radioDataUptimeMs;
			} else {
				mobileBps = 200000; // Typical
			}
			// Mobile cost per byte is the radio figure divided by the byte rate, bits per second
			// over 8.
			mobileCostPerByte = radioPower / ((mobileBps / 8));
			// WiFi uses a fixed divisor of 125,000 in place of a measured rate.
			wifiCostPerByte = wifiPower / (125000); 
			// Example: mobile cost 0.002 over 300 bytes and WiFi cost 0.001 over 700 bytes give
			// (0.6+0.7)/1000 = 0.0013 per byte.
			if (wifiBytes+radioBytes == 0) {
				return 0.0;
			} else
				avgCostByte = (mobileCostPerByte*radioBytes+wifiCostPerByte*wifiBytes)/(wifiBytes+radioBytes);	
		} catch(android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return (avgCostByte);
	}
	
	/**
	 * Charges time in each of five signal-strength bins at that bin's radio.on power, plus
	 * scanning time at radio.scanning; it also updates mNoCoveragePercent.
	 */
	double getRadioUsage(long uSecNow, int which) {
		final int BINS = 5;
		double power = 0;
		long signalTimeMs = 0;
		long signalTime[] = new long[BINS];
		double phoneSignalForAllBinsPower, phoneSignalScanningPower;
		
		try {
			Class<?> cls;
			Method method;
			Method getPhoneSignalStrengthTime, getAveragePower;
			
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			getPhoneSignalStrengthTime = cls.getMethod("getPhoneSignalStrengthTime", int.class, long.class, int.class);
			cls = Class.forName(POWER_PROFILE_CLASS);
			getAveragePower = cls.getMethod("getAveragePower", String.class, int.class);
			for (int i = 0; i < BINS; i++) {
				// Microseconds to milliseconds; the next step's integer division then drops the
				// remainder, so 2,500 ms counts as 2 s.
				signalTime[i] = (Long) getPhoneSignalStrengthTime.invoke(mStats_, i, uSecNow, which)/1000;
				// whole seconds
				double p = signalTime[i]/1000;			
				phoneSignalForAllBinsPower = (Double) getAveragePower.invoke(mPowerProfile_, "radio.on", i);
				power += p*phoneSignalForAllBinsPower;
				signalTimeMs += signalTime[i];
			}
			
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			method = cls.getMethod("getPhoneSignalScanningTime", long.class, int.class);
			// Scanning time in whole seconds, from microseconds through two integer divisions.
			double p = ((Long)method.invoke(mStats_, uSecNow, which))/1000/1000; 
			phoneSignalScanningPower = (Double) getAvgPowerMeth.invoke(mPowerProfile_, "radio.scanning");
			power += p*phoneSignalScanningPower;
			
			// With no recorded signal time, mNoCoveragePercent keeps its earlier value.
			if (signalTimeMs != 0) {
				cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
				method = cls.getMethod("getPhoneSignalStrengthTime", int.class, long.class, int.class);
				// Example: 6,000 ms in bin 0 out of 60,000 ms in all bins gives 10%.
				mNoCoveragePercent = (float) (100.0*(((Long) method.invoke(mStats_, 0, uSecNow, which))/1000)/(double)signalTimeMs);
			}
			return (power);
		} catch(android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return 0.0;
	}
	
	/**
	 * Phone-on time in milliseconds times radio.active, divided by 1000; e.g. 120,000 ms at 200
	 * gives 24,000. Returns 0 when a reflective call fails.
	 */
	double getPhoneUsage(long uSecNow, int which) {
		long phoneOnTimeMs;
		double phoneOnPower = 0;
		
		try {
			Class<?> cls;
			Method method;
			
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			method = cls.getMethod("getPhoneOnTime", long.class, int.class);
			phoneOnTimeMs = (Long)method.invoke(mStats_, uSecNow, which)/1000;
			phoneOnPower = (Double)getAvgPowerMeth.invoke(mPowerProfile_, "radio.active");
			phoneOnPower = phoneOnTimeMs*phoneOnPower/1000.0;
		} catch(android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return (phoneOnPower);
	}
	
	/**
	 * Screen-on time is charged at screen.on, and time in each brightness bin adds a share of
	 * screen.full; the whole sum is then divided by 1000.
	 */
	double getScreenUsage(long uSecNow, int which) {
		final int BINS = 5;
		double screenFullPower, screenBinPower = 0;
		long brightnessTime[] = new long[BINS];
		long screenOnTimeMs;
		double power = 0;
		
		try {
			Class<?> cls;
			Method method, getScreenBrightnessTime;
			
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			method = cls.getMethod("getScreenOnTime", long.class, int.class);
			screenOnTimeMs = (Long)method.invoke(mStats_, uSecNow, which)/1000;
			screenFullPower = (Double)getAvgPowerMeth.invoke(mPowerProfile_, "screen.full");
			getScreenBrightnessTime = cls.getMethod("getScreenBrightnessTime", int.class, long.class, int.class);
			
			// Stored before the bin loop, so it is set even if a later bin lookup throws.
			mScreenOnTimeInMS = screenOnTimeMs;
			power = (Double) getAvgPowerMeth.invoke(mPowerProfile_, "screen.on") * screenOnTimeMs;
			for (int i = 0; i < BINS; i++) {
				// Bin i draws (i+0.5)/5 of full power: 0.1, 0.3, 0.5, 0.7 and 0.9 for bins 0 to 4;
				// with screen.full 300, bin 2 draws 150.
				screenBinPower = screenFullPower * (i + 0.5f) / BINS;
				brightnessTime[i] = (Long) getScreenBrightnessTime.invoke(mStats_, i, uSecNow, which)/1000;
				power += brightnessTime[i]*screenBinPower;
			}
			power /= 1000;
			return (power);
		} catch(android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return 0.0;	
	}

	/**
	 * Charges global WiFi running time, in milliseconds, at wifi.on and divides by 1000; returns 0
	 * when a reflective call fails.
	 */
	double getWiFiUsage(long uSecNow, int which){
		long globalOnlineTimeMs;
		long globalRunningTimeMs;
		double wifiPower = 0;
		
		try{
			Class<?> cls;
			Method method;
			
			cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
			method = cls.getMethod("getWifiOnTime", long.class, int.class);
			globalOnlineTimeMs = (Long)method.invoke(mStats_, uSecNow, which) / 1000;
			method = cls.getMethod("getGlobalWifiRunningTime", long.class, int.class);
			globalRunningTimeMs = (Long)method.invoke(mStats_, uSecNow, which) / 1000;
			// on-time without running contributes nothing
			wifiPower = (0L * globalOnlineTimeMs 
					* (Double) getAvgPowerMeth.invoke(mPowerProfile_, "wifi.on") 
					+ globalRunningTimeMs 
					* (Double) getAvgPowerMeth.invoke(mPowerProfile_, "wifi.on")) 
					/1000.0;
		} catch(android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return wifiPower;
	}
	
    /**
     * Idle power is screen-off battery time charged at cpu.idle; returns 0 when a reflective call
     * fails.
     */
    double getIdleUsage(long uSecNow, int which){
		long onBatteryScreenOffTimeMs;
		long screenOnTime;
		double idleCpuPower = 0;
		
		try {
			Class<?> cls;
			Method method;
			
		    cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
		    method = cls.getMethod("getScreenOnTime", long.class, int.class);
		    screenOnTime = (Long)method.invoke(mStats_, uSecNow, which);		    
		    // Both times are microseconds; e.g. 3.6e9 battery time minus 1.2e9 screen-on time
		    // gives 2,400,000 ms screen off.
		    onBatteryScreenOffTimeMs = (uSecNow - screenOnTime)/1000;
		    idleCpuPower = 1.0
		    		* onBatteryScreenOffTimeMs 
		    		* (Double) getAvgPowerMeth.invoke(mPowerProfile_, "cpu.idle") 
		    		/1000;			
		} catch(android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return idleCpuPower;
	}
	
    /**
     * Bluetooth-on milliseconds at bluetooth.on plus a ping count at bluetooth.at, each divided by
     * 1000.
     */
    double getBluetoothUsage(long uSecNow, int which) {
		long bluetoothOnTime;
		int bluetoothPingCount;
		double bluetoothOnPower;
		double bluetoothPingPower;
		double totalBluetoothPower = 0;
		
		try{
			Class<?> cls;
			Method method;
			
		    cls = Class.forName(BATTERY_STATS_IMPL_CLASS);
		    method = cls.getMethod("getBluetoothOnTime", long.class, int.class);
		    bluetoothOnTime = ((Long)method.invoke(mStats_, uSecNow, which)/1000);
		    bluetoothOnPower = (Double) getAvgPowerMeth.invoke(mPowerProfile_, "bluetooth.on");
		    bluetoothOnPower = bluetoothOnPower * bluetoothOnTime/1000.0;			
		    method = cls.getMethod("getBluetoothPingCount");
		    // The ping count takes no period argument, unlike the time queries.
		    bluetoothPingCount = (Integer)method.invoke(mStats_);
		    bluetoothPingPower = (Double) getAvgPowerMeth.invoke(mPowerProfile_, "bluetooth.at") * bluetoothPingCount/1000.0;
		    
		    totalBluetoothPower = bluetoothOnPower + bluetoothPingPower;
		} catch(android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return totalBluetoothPower;
	}
}
