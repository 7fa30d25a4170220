/*
 * Sets up the image loader once per process in onCreate, before any activity can ask it for
 * images.
 */
package com.melribex.lego.guide.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps whether start-up has finished and sets up the image loader.
 */
public class LGApplication extends Application {

	/**
	 * volatile, so a value written on one thread is seen at once by reads on another.
	 */
	private volatile boolean initialized;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
