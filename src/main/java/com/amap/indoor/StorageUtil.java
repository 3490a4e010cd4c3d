package com.amap.indoor;

import android.os.Environment;

import java.io.File;

/**
 * 提供文件操作方法
 */
public class StorageUtil {

	private static String indoorPath = null;

	/**
	 * 获取sd卡路径，未挂载时返回空字符串
	 */
	public static String getSdcardPath() {
		// Returns "" rather than null when external storage is not mounted.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	/**
	 * 递归删除文件夹或文件
	 */
	public static void deleteFile(File f) {
		// Children are removed first because a non-empty directory cannot be deleted.
		if (f.isDirectory()) {
			for (File subfile : f.listFiles()) {
				if (subfile.isFile()) {
					subfile.delete();
				} else {
					deleteFile(subfile);
					subfile.delete();
				}
			}
		}
		f.delete();
	}

	/**
	 * 创建文件夹
	 */
	public static void ensureDir(String dirsPath) {
		try {
			File dirs = new File(dirsPath);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取室内地图文件根目录
	 */
	public static String getIndoorPath() {
		// The app's own cache dir (set through AssetLoader.setContext): on SDK 35 the app cannot
		// write to the shared sdcard folder. For example, "/data/x/cache" gives
		// "/data/x/cache/autonavi/indoor".
		String root = AssetLoader.appContext.getCacheDir().getAbsolutePath();
		// Recomputed on every call, so a later setContext is picked up.
		indoorPath = String.format("%s/autonavi/indoor", root);
		return indoorPath;
	}


	/**
	 * 获取缓存路径
	 */
	public static String getCacheDir() {
		String path = getIndoorPath();
		if (path == null) {
			return null;
		}
		path = String.format("%s/public/cache", path);
		return path;
	}
}
