/*
 * Storage-size helpers: free and total bytes of a path via StatFs, discovery of a secondary SD
 * card from vold.fstab, per-volume sizes from the app's external cache directories, and a readable
 * size formatter. Every method is static and catches its failures, returning 0, null or zeros
 * instead of throwing.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PartitionInfo
{
	static final int 	ERROR = -1;
	static final long 	INTERVAL = 300000;

	static long getAvailableSize(String szPath)
	{
		long capacity = 0;
		try
		{
			if (szPath != null)
			{
				StatFs statFs = new StatFs(szPath);
				long blockSize = statFs.getBlockSize();
				long availBlocks = statFs.getAvailableBlocks();
				// Block size times available blocks; a null path or a StatFs failure leaves 0.
				capacity = blockSize * availBlocks;
			}
		}
		catch (IllegalArgumentException e)
		{
		}
		catch (Exception e)
		{
		}
		
		return capacity;
	}

	static long getTotalSize(String szPath)
	{
		long capacity = 0;
		try
		{
			if (szPath != null)
			{
				StatFs statFs = new StatFs(szPath);
				long blockSize = statFs.getBlockSize();
				long blockCount = statFs.getBlockCount();
				capacity = blockSize * blockCount;
			}
		}
		catch (IllegalArgumentException e)
		{
		}
		catch (Exception e)
		{
		}
		
		return capacity;
	}
	
	/**
	 * Reads dev_mount lines of vold.fstab, where the third token is the mount point. For example,
	 * "dev_mount sdcard /mnt/sdcard auto ..." yields /mnt/sdcard. The primary external storage
	 * path is skipped, case-insensitively, and so is a path that isn't mounted. Returns the first
	 * remaining path with nonzero size, or null if there is none or the file can't be read.
	 */
	public static String getSDCardPath()
	{
		File root = Environment.getExternalStorageDirectory();
		String sdcardPath = (root == null ? "" : root.getAbsolutePath());

		ArrayList<String> mVold = new ArrayList<String>();

		String line = null;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader("/etc/vold.fstab") , 1024);
			line = in.readLine();
			while (line != null)
			{
				if (line.startsWith("dev_mount"))
				{
					// Limit 4 keeps the rest of the line in the last token, so only the first
					// three fields are split apart.
					String[] tokens = line.trim().split("[ ]+" , 4);
					if (tokens.length > 2 && tokens[2] != null
							&& 0 != tokens[2].compareToIgnoreCase(sdcardPath))
					{
						mVold.add(tokens[2]);
					}
				}
				line = in.readLine();
			}
			in.close();

			for (String sdcard : mVold)
			{
				try
				{
					StatFs statFs = new StatFs(sdcard);
					long blockSize = statFs.getBlockSize();
					long blockCount = statFs.getBlockCount();

					// A zero-size volume is passed over, and a path StatFs rejects is skipped
					// through the catch.
					if (blockSize * blockCount > 0)
						return sdcard;
				}
				catch (IllegalArgumentException iae)
				{
				}

			}
			return null;
		}
		catch (IOException e)
		{
		}
		catch (IllegalArgumentException iae)
		{
		}

		return null;
	}

	/**
	 * Returns total and usable bytes in pairs, packed in order of the non-null volumes. Null
	 * entries leave no gap, so unused trailing pairs stay 0: for example, [A, null] gives {totalA,
	 * usableA, 0, 0}.
	 */
	public static long[] getStorageSizes(Context context)
	{
		File[] storagePaths = ContextCompat.getExternalCacheDirs(context);
		
		long[] sizes = new long[storagePaths.length * 2];
		Arrays.fill(sizes, 0);
		int i = 0;
		for (File path : storagePaths)
		{
			if (path != null)
			{
				sizes[i++] = path.getTotalSpace();
				sizes[i++] = path.getUsableSpace();
			}
		}
		return sizes;
	}
	
	/**
	 * Scales by 1024 into B, K, M or G with integer division, and ERROR gives "!". Only G keeps
	 * one decimal: 1536 MB becomes 15360/1024 = 15 tenths and prints "1.5G", while 1536 bytes
	 * prints "1K".
	 */
	public static String formatSize(long size)
	{
		String suffix = "B";
		
		if (size == ERROR)
			return "!";
		else if (size >= 1024)
		{
			suffix = "K";
			size /= 1024;
			if (size >= 1024)
			{
				suffix = "M";
				size /= 1024;
				if (size >= 1024)
				{
					suffix = "G";
					size = size * 10 / 1024;
					return (double) size / 10 + suffix;
				}
			}
		}

		return size + suffix;
	}
}
