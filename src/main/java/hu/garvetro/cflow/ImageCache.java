/*
 * Process-wide cache of bitmaps keyed by image id, holding each through a soft reference so the
 * garbage collector can reclaim them under memory pressure. get looks up the cache, loads on a
 * miss from app assets or a local file depending on the location, and stores the result; add
 * inserts directly and clear empties the map. Map changes in add, clear, get and cleanUp go
 * through one lock, and cleanUp prunes entries whose bitmaps have already been reclaimed.
 */
package hu.garvetro.cflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.debug.Debug;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Caches bitmaps by file name using soft references.
 */
public class ImageCache {

	@Debug
	public String dumpStat() {
		return "Total entries=" + sImageCache.size();
	}

	@Debug
	public int cleanUp() {
		mLock.lock();
		try {
			ArrayList<String> toDelete = Lists.newArrayList();
			for (Map.Entry<String, SoftReference<Bitmap>> entry : sImageCache
					.entrySet()) {
				// A cleared soft reference leaves its key behind; such keys are collected first
				// and removed afterwards so the map is not changed while it is being iterated.
				if (entry.getValue().get() == null) {
					toDelete.add(entry.getKey());
				}
			}

			for (String key : toDelete) {
				sImageCache.remove(key);
			}

			return toDelete.size();
		} finally {
			mLock.unlock();
		}
	}

	// class variables

	private static final String TAG = "CFImageCache";

	private static final boolean LOCAL_LOGD = false;

	private static ImageCache sInstance = null;

	// instance variables

	private final HashMap<String, SoftReference<Bitmap>> sImageCache = Maps
			.newHashMap();

	/** Not a fair lock. */
	private ReentrantLock mLock = new ReentrantLock();

	private ImageCache() {

	}

	public Bitmap getBitmapByPath(String imageID, Camera.Size size) {
		return null;
	}

	public static synchronized ImageCache instance() {
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	/**
	 * Clears images.
	 */
	public void clear() {
		mLock.lock();
		try {
			sImageCache.clear();
		} finally {
			mLock.unlock();
		}

	}

	/**
	 * Adds key-value pair to cache.
	 */
	public void add(Bitmap d, String key, LocationType location) {
		mLock.lock();
		try {
			// The location argument is not used; the bitmap is stored only under its key,
			// replacing any earlier entry.
			sImageCache.put(key, new SoftReference<Bitmap>(d));
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Gets image by given key from any source.
	 */
	public Bitmap get(String imageID, LocationType location) {
		return get(imageID, location, null);
	}

	/**
	 * Gets image by given key from any source.
	 */
	private Bitmap get(String imageID, LocationType imageLoc,
			Bitmap defaultValue) {

		// The lock is held through loading, so concurrent requests wait, and a second request for
		// the same id finds the freshly cached bitmap.
		mLock.lock();
		Bitmap image = null;
		try {
			SoftReference<Bitmap> logoRef = sImageCache.get(imageID);
			if (logoRef != null) {
				image = logoRef.get();
			}

			// Loading image
			if (image == null) {
				image = loadImage(imageID, imageLoc);

				// Failed loads are not cached, so the next request for the same id tries again.
				if (image != null) {
					sImageCache.put(imageID, new SoftReference<Bitmap>(image));
				}
			}

			if (image != null) {
				return image;
			} else {
				return defaultValue;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return defaultValue;
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Loads an image from local resource.
	 */
	private Bitmap loadImage(String imageID, LocationType fromWhere)
			throws IOException {
		Bitmap bmap = null;
		Context context = CocktailFlow.APPLICATION;
		// Resource reads from the APK assets, IsolatedStorage decodes a file at the path FileUtils
		// builds, and Online returns null straight away without the warning below.
		switch (fromWhere) {
		case Resource:
			InputStream in = context.getResources().getAssets().open(imageID);
			try {
				bmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			break;
		case IsolatedStorage:
			bmap = BitmapFactory.decodeFile(FileUtils.getImagePath(imageID));
			break;
		case Online:
			return null;
		}
		if (bmap == null) {
			CFLog.w(
					TAG,
					String
							.format(
									"Image at %s is still null after local loading from %s",
									imageID, fromWhere.name()));
		}

		return bmap;
	}

}
