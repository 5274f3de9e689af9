/*
 * Sets up process-wide services once when the application starts: a DataServer bound to this
 * application, the Universal Image Loader singleton with its default display options and cache
 * limits, and finally the Baidu map SDK.
 */
package com.ralveno.sunshineuser;

import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.soldaren.commons.data.DataServer;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class DDApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		new DataServer(this);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The same placeholder drawable is shown while loading, on failure and for an empty URI,
		// and images from these defaults are cached on disk only, not in memory.
		DisplayImageOptions options = builder.showImageOnFail(R.drawable.icon__default_list).showImageForEmptyUri(R.drawable.icon__default_list)
				.showImageOnLoading(R.drawable.icon__default_list).bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(false).cacheOnDisk(true).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.diskCacheSize(500 * 1024 * 1024)// sd卡(本地)缓存的最大值
				.build();
		ImageLoader.getInstance().init(configuration);
		SDKInitializer.initialize(this);
	}
}
