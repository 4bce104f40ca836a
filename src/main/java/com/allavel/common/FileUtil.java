package com.allavel.common;

import java.io.File;
import java.util.HashSet;

public class FileUtil {

	private static String TAG = "FileUtil";

	/**
	 * Deletes the files in mediaDir that belong to no task: a task's media files are named
	 * "<taskId>_..." after its "<taskId>.task" file. With taskFiles null (the listing failed) it
	 * can't tell, and deletes nothing.
	 */
	public static void storageDefrag(File mediaDir, File[] taskFiles) {
		File[] files = mediaDir.listFiles();
		if (taskFiles == null || files == null) {
			return;
		}
		HashSet<String> taskIds = new HashSet<String>();
		for (File taskFile : taskFiles) {
			String name = taskFile.getName();
			// Every task file must end in ".task": "12.task" gives id "12"; a shorter name throws.
			taskIds.add(name.substring(0, name.length() - ".task".length()));
		}
		for (File f : files) {
			String name = f.getName();
			int i = name.indexOf('_');
			// A file without "_" belongs to no task and is deleted too; directories are kept.
			if (f.isFile() && (i < 0 || !taskIds.contains(name.substring(0, i)))) {
				Log.v(TAG, "deleting " + f.getAbsolutePath() + ", no task owns it");
				f.delete();
			}
		}
	}
}
