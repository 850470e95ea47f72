/*
 * Reads CPU details from sysfs and procfs: the core count, cpu0's frequency range and current
 * frequency, and busy percentages taken from the difference between successive /proc/stat samples.
 * The core count and the /proc/cpuinfo text are static and filled by the first instance built.
 * update reads the current frequency before the counters because the scaled percentages divide by
 * it. Index 0 holds the aggregate line, 1 cpu0 and 2 cpu1.
 */
package personal.jhjeong.app.batterylite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CPUInfo {
	static String TAG = "CPUInfo";
	/**
	 * 0 means the core count has not been probed yet, so the constructor probes it only once per
	 * process.
	 */
	static int nCore = 0;
	static int mThreshold;
	static String mCPUInfo = null;

	int mHz = 0;
	/**
	 * Field initializers run before the constructor body; both limits fall back to 1000000 when
	 * the file cannot be read.
	 */
	int mMinFreq = getMinHZ();
	int mMaxFreq = getMaxHZ();
	long mUser[], mSystem[], mTotal[];
	int  mSystemPercent[], mUserPercent[];
	int mScaledSystemPercent[], mScaledUserPercent[]; // Scaled by the current CPU frequency

	public CPUInfo() {
		// Checks online files from the highest index down: cpu4 gives 8, cpu2 gives 4, cpu1 gives
		// 2, and none gives 1.
		if (nCore == 0) {
			try {
				new RandomAccessFile("/sys/devices/system/cpu/cpu4/online", "r").close();
				nCore = 8;
			} catch (IOException e) {
				nCore = 1;
			}
			if (nCore == 1) {
				try {
					new RandomAccessFile("/sys/devices/system/cpu/cpu2/online", "r").close();
					nCore = 4;
				} catch (IOException e) {
					nCore = 1;
				}
			}
			if (nCore == 1) {
				try {
					new RandomAccessFile("/sys/devices/system/cpu/cpu1/online", "r").close();
					nCore = 2;
				} catch (IOException e) {
					nCore = 1;
				}
			}
		}
		mUser = new long[5];
		mSystem = new long[5];
		mTotal = new long[5];
		mSystemPercent = new int[5];
		mUserPercent = new int[5];
		mScaledSystemPercent = new int[5];
		mScaledUserPercent = new int[5];

		if (mCPUInfo == null) {
			try {
				File fCPU = new File("/proc/cpuinfo");
				FileInputStream fis = new FileInputStream(fCPU);
				byte[] buff = new byte[4096];
				// Only one read of up to 4096 bytes is kept, and the cached text is never
				// refreshed.
				fis.read(buff);
				mCPUInfo = new String(buff);
				fis.close();
			} catch (FileNotFoundException e) {
				mCPUInfo = "No CPU information available";
			} catch (java.io.IOException e) {
				mCPUInfo = "Blocked from access CPU information";
			}
		}
	}

	public void update() {
		getHZ();
		getPercent();
	}

	/**
	 * A read error sets 0, which updateStats treats as an unknown frequency and skips scaling.
	 */
	private void getHZ() {
		try {
			BufferedReader in = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"), 32);
			String hz = in.readLine();
			in.close();
			if (hz != null)
				mHz = Integer.parseInt(hz);
		} catch (IOException e) {
			mHz = 0;
		}
	}

	/**
	 * Returns 1000000 when the file is missing, unreadable or empty.
	 */
	private int getMinHZ() {
		try {
			BufferedReader in = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq"), 32);
			String MinHz = in.readLine();
			if (MinHz != null) {
				in.close();
				return Integer.parseInt(MinHz);
			}
			in.close();
		} catch (IOException ex) {
		}
		return 1000000;
	}

	int getMaxHZ() {
		try {
			BufferedReader in = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq"), 32);
			String MaxHz = in.readLine();
			if (MaxHz != null) {
				in.close();
				return Integer.parseInt(MaxHz);
			}
			in.close();
		} catch (IOException ex) {
		}
		return 1000000;
	}

	/**
	 * Reads only the first three lines of /proc/stat. A missing aggregate line zeroes slot 0 and
	 * stops. A missing cpu0 line on a single-core device copies slot 0 into slot 1.
	 */
	private void getPercent() {
		try {
			BufferedReader in = new BufferedReader(new FileReader("/proc/stat"), 512);
			String line;
			String[] segs;

			line = in.readLine(); // cpu
			if (line != null && line.startsWith("cpu")) {
				// The limit of 9 keeps the label and the first eight fields as separate entries
				// and leaves the rest in the last one.
				segs = line.trim().split("[ ]+", 9);
				updateStats(segs, 0);
			} else {
				mSystemPercent[0] = 0; mUserPercent[0] = 0;
				mScaledSystemPercent[0] = 0; mScaledUserPercent[0] = 0;
				in.close();
				return;
			}
			line = in.readLine(); // cpu0
			if (line != null && line.startsWith("cpu0")) {
				segs = line.trim().split("[ ]+", 9);
				updateStats(segs, 1);
			} else {
				if (nCore == 1) {
					mSystemPercent[1] = mSystemPercent[0]; mUserPercent[1] = mUserPercent[0];
					mScaledSystemPercent[1] = mScaledSystemPercent[0]; mScaledUserPercent[1] = mScaledUserPercent[0];
				} else {
					mSystemPercent[1] = 0; mUserPercent[1] = 0;
					mScaledSystemPercent[1] = 0; mScaledUserPercent[1] = 0;
				}
				in.close();
				return;
			}
			line = in.readLine(); // cpu1
			if (line != null && line.startsWith("cpu1")) {
				segs = line.trim().split("[ ]+", 9);
				updateStats(segs, 2);
			} else {
				mSystemPercent[2] = 0; mUserPercent[2] = 0;
				mScaledSystemPercent[2] = 0; mScaledUserPercent[2] = 0;
			}
			in.close();
		} catch (IOException ex) {
		}
	}

	private void updateStats(String[] segs, int id) {
		// user adds the user and nice fields, system adds system, irq and softirq, and total also
		// adds idle and iowait.
		long user = Long.parseLong(segs[1]) + Long.parseLong(segs[2]);
		long system = Long.parseLong(segs[3]) + Long.parseLong(segs[6]) + Long.parseLong(segs[7]);
		long total = user + system + Long.parseLong(segs[4]) + Long.parseLong(segs[5]);
		// Each value is the change since the previous sample, so the first call after construction
		// measures from zero.
		long duser = user - mUser[id];
		long dsystem = system - mSystem[id];
		long dtotal = total - mTotal[id];

		mUser[id] = user;
		mSystem[id] = system;
		mTotal[id] = total;

		if (dtotal > 0) {
			// With dsystem 30, duser 50 and dtotal 200, this gives 15 and 25 percent.
			mSystemPercent[id] = Math.max(0, (int) (100 * dsystem / dtotal));
			mUserPercent[id] = Math.max(0, (int) (100 * duser / dtotal));

			if (mHz != 0) {
				// Scales by current over maximum frequency, so 25 percent at 1000000 with a
				// maximum of 2000000 gives 12.
				mScaledSystemPercent[id] = mSystemPercent[id] * mHz / mMaxFreq;
				mScaledUserPercent[id] = mUserPercent[id] * mHz / mMaxFreq;
			} else {
				mScaledSystemPercent[id] = mSystemPercent[id];
				mScaledUserPercent[id] = mUserPercent[id];
			}
		} else {
			// No elapsed ticks since the last sample gives zeros instead of dividing by zero.
			mSystemPercent[id] = 0; mUserPercent[id] = 0;
			mScaledSystemPercent[id] = 0; mScaledUserPercent[id] = 0;
		}
	}
}
