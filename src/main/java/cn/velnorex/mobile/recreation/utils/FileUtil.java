/*
 * Measures a directory tree's total bytes, renders the total in the largest unit that fits, and
 * deletes trees recursively, children first.
 */
package cn.velnorex.mobile.recreation.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存目录的大小与清理
 */
public class FileUtil {

	/** 目录（含子目录）下所有文件的大小，格式化为 B/KB/MB/GB */
	public static String getFileSizesAndFormat(File dir) {
		return FormetFileSize(getFileSizes(dir));
	}

	private static long getFileSizes(File f) {
		long size = 0;
		File[] files = f.listFiles();
		// listFiles returns null for a plain file or an unreadable directory, so the entry's own
		// length counts instead.
		if (files == null) {
			return f.length();
		}
		for (File file : files) {
			size += file.isDirectory() ? getFileSizes(file) : file.length();
		}
		return size;
	}

	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			// Each branch divides by a power of 1024 and keeps two decimals; for example, 1536
			// bytes gives 1.50KB. Below 1024 the raw count shows, as in 512B.
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "GB";
	}

	/** 删除文件或目录（含其下所有文件） */
	public static boolean deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		// Children are removed first because delete fails on a non-empty directory. The result
		// reports only whether this top entry was deleted.
		return file.delete();
	}
}
