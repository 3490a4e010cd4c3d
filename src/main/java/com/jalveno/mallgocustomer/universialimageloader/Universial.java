/*
 * Sets up the Universal Image Loader singleton once and hands out display options. The first
 * getLoader call picks a disk-cache folder, builds the configuration, initialises the library and
 * stores the instance in loader. Later calls skip setup because loader is no longer null, and
 * every call returns ImageLoader.getInstance(). options and AlbumOptions build a new
 * DisplayImageOptions on each call and use nothing that getLoader sets up.
 */
package com.jalveno.mallgocustomer.universialimageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class Universial {

	private static ImageLoader loader;

	public static ImageLoader getLoader(Context context) {
		if (loader == null) {
			String cacheDirectoryPath;
			// Uses the mgmCaches folder on external storage when it is mounted; otherwise it shows
			// a toast and falls back to the same folder name under the app's private files
			// directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cacheDirectoryPath = Environment.getExternalStorageDirectory()
						+ File.separator + "mgmCaches";
			} else {
				Utils.toast(context, "找不到SD卡");
				cacheDirectoryPath = context.getFilesDir().getPath()
						+ File.separator + "mgmCaches";
			}
			File cacheDirectory = new File(cacheDirectoryPath); // 缓存目录
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// 计算内存大小的1/3
			final int memCacheSize = 1024 * 1024 * memClass / 3;
			// LIFO order serves the most recently requested images first, so the newest requests
			// load before older queued ones.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext())
					.threadPriority(3)
				 .memoryCacheSize(3*1024*1024)  //设置cache空间大小  
					.discCache(new UnlimitedDiskCache(cacheDirectory, null, new  HashCodeFileNameGenerator()))   //设置磁盘缓存路径  
					.threadPoolSize(20)
					 .tasksProcessingOrder(QueueProcessingType.LIFO)  //设置线程池处理队列  
					.imageDownloader(new BaseImageDownloader(context, 3 * 1000, 4 * 1000)) // connectTimeout   readTimeout超时时间
					.writeDebugLogs().build();// 开始构建

			// init must run before the singleton loads any image; the null check above makes this
			// happen once per process.
			ImageLoader.getInstance().init(configuration);
			loader =ImageLoader.getInstance();

			
		}
		
		return ImageLoader.getInstance();
		
	}
	

	
	/**
	 * 获取DisplayImageOption
	 */

	public static DisplayImageOptions options(Context context) {
		// RGB_565 stores two bytes per pixel with no alpha; the stub drawable shows while loading,
		// and results go to both the memory and disk caches.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.touming)
				.cacheOnDisc()
				.build();
		return options;
	}
	/**
	 * 获取相册的DisplayImageOption
	 */

	public static DisplayImageOptions AlbumOptions(Context context) {
		// ARGB_4444 keeps an alpha channel at two bytes per pixel; images fade in over 400 ms and
		// are cached in memory only, not on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()

				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.displayer(new FadeInBitmapDisplayer(400))
				.cacheInMemory()
				.build();
		return options;
	}

}
