// Stands in for xUtils 2's BitmapUtils: loads an image from its URL (or a file path) on the priority
// task pool, keeps it in memory, and shows it in the view on the main thread. URLs follow the
// tzg.server setting as HttpUtils' requests do.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;

public class BitmapUtils {

	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(32);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private int connectTimeout = 15000;

	/**
	 * The context is ignored: this stub keeps only an in-memory cache and nothing on disk, unlike
	 * xUtils' BitmapUtils, which uses the context to place its disk cache.
	 */
	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public void clearCache() {
		sMemoryCache.evictAll();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new BitmapDisplayConfig(), null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		Bitmap cached = sMemoryCache.get(uri);
		if (cached != null) {
			done(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (config.getLoadingDrawable() != null && container instanceof ImageView) {
			((ImageView) container).setImageDrawable(config.getLoadingDrawable());
		}
		com.lidroid.xutils.task.PriorityAsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, config);
				if (bitmap != null) {
					sMemoryCache.put(uri, bitmap);
				}
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						done(container, uri, bitmap, config, callBack, BitmapLoadFrom.URI);
					}
				});
			}
		});
	}

	private Bitmap load(String uri, BitmapDisplayConfig config) {
		try {
			InputStream in;
			if (uri.startsWith("http")) {
				URLConnection connection = new java.net.URL(HttpUtils.serverUrl(uri)).openConnection();
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(connectTimeout);
				in = connection.getInputStream();
			} else {
				in = new FileInputStream(uri);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config.getBitmapConfig();
			return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size(), options);
		} catch (Exception e) {
			com.lidroid.xutils.util.LogUtils.d(uri + ": " + e);
			return null;
		}
	}

	private static <T extends View> void done(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
		if (callBack == null) {
			if (bitmap != null && container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			}
		} else if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else {
			callBack.onLoadFailed(container, uri, null);
		}
	}
}
