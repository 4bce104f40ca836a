package com.allavel.common;

import android.os.StatFs;

/**
 * Free and total size of the file system holding a path, as short text (e.g. "1.5G").
 */
public class MemoryStatus {

	public static String getAvailableExternalMemorySizeText(String path) {
		StatFs stat = new StatFs(path);
		// Cast to long before multiplying, so sizes above 2 GB don't overflow int.
		return formatSize((long) stat.getAvailableBlocks() * stat.getBlockSize());
	}

	public static String getTotalExternalMemorySizeText(String path) {
		StatFs stat = new StatFs(path);
		return formatSize((long) stat.getBlockCount() * stat.getBlockSize());
	}

	static String formatSize(long size) {
		String[] units = { "B", "K", "M", "G", "T" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Below 1024 bytes the count prints as is, e.g. "512B"; 1536 gives "1.5K". The decimal
		// mark follows the default locale.
		return unit == 0 ? size + units[0] : String.format("%.1f%s", value, units[unit]);
	}
}
