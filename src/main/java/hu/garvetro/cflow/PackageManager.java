package hu.garvetro.cflow;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.thoughtworks.xstream.XStream;

import hu.garvetro.cflow.api.AppInitRequest;
import hu.garvetro.cflow.api.BaseResult;
import hu.garvetro.cflow.api.RemoteCocktailRequest;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.AppInitModel;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.ImageType;
import hu.garvetro.cflow.model.KnownPackages;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.model.Package;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.model.RemoteCocktailList;
import hu.garvetro.cflow.service.PackageDownload;
import hu.garvetro.cflow.service.PackageDownloadService;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.DBUtil;
import hu.garvetro.cflow.util.IOUtil;
import hu.garvetro.cflow.util.ImageUtils;
import hu.garvetro.cflow.util.Prefs;
import hu.garvetro.cflow.util.WebUtil;
import hu.garvetro.padang.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;

/**
 * Observers get two kinds of notice: no argument when a new AppInitModel is set, and a File when
 * the featured package image is ready on disk.
 */
public class PackageManager extends Observable {

	private static final String TAG = "CF-PackageManager";

	/**
	 * Counts the retries of the last request.
	 * Needs to be resetted when a request is succeeded
	 */
	private static int tryCounter = 0;

	/**
	 * Static instance of the {@link PackageManager}
	 */
	private static PackageManager sInstance = null;

	/**
	 * Returns the static instance of the {@link PackageManager}.
	 * @return {@link PackageManager} instance
	 */
	public synchronized static PackageManager i() {
		// Synchronized so that concurrent first calls still create only one instance.
		if(sInstance == null) {
			sInstance = new PackageManager();
		}
		return sInstance;
	}

	/**
	 * Returns a List with the installed {@link Package}s.
	 * @return {@link List} of {@link Package}s
	 */
	public List<Package> getInstalledPackages() {
		List<Package> installedPackages = Lists.newArrayList();
		Package.Builder builder;

		CFSQLiteDatabase cfsDb = CFSQLiteDatabase.instance(CocktailFlow.APPLICATION);
		Cursor packageCursor = cfsDb.getInstalledPackages();

		try {
			// Column 0 is not read. Column 9 holds the thumbnail file name, 10 a LocationType
			// constant name, 11 an ISO 8601 upload date and 12 an int flag for free. An unknown
			// location name makes valueOf throw, and the finally still closes the cursor.
			while (packageCursor.moveToNext()) {
				builder = new Package.Builder();

				Image.Builder thumbnailImageBuilder = new Image.Builder();
				builder.key(packageCursor.getString(1))
					.titleKey(packageCursor.getString(2))
					.cocktailsCount(packageCursor.getInt(3))
					.longDescriptionKey(packageCursor.getString(4))
					.titleKey(packageCursor.getString(5))
					.size(packageCursor.getString(6))
					.descriptionKey(packageCursor.getString(7))
					.version(packageCursor.getString(8))
					.locationType(LocationType.valueOf(packageCursor.getString(10)))
					.free(DBUtil.isTrue(packageCursor.getInt(12)));
				Date date = ISO8601DateParser.parse(packageCursor.getString(11));
				// An unparsable or missing upload date falls back to the current time.
				if (date == null) {
					date = new Date();
				}
				builder.uploadDate(date);

				thumbnailImageBuilder
					.fileName((packageCursor.getString(9)))
					.imageType(ImageType.Package)
					.imageTypeString(ImageType.Package.name());
				builder.images(Arrays.asList(thumbnailImageBuilder.build()));

				Package pkg = builder.build();

				installedPackages.add(pkg);
			}
		}
		finally {
			packageCursor.close();
		}

		return installedPackages;
	}

	/**
	 * Lock object for synchronizing available packages and the {@link AppInitModel}.
	 */
	private ReentrantLock mLock = new ReentrantLock();

	/**
	 * Returns a List with the available packages.
	 * @return {@link List} of {@link PackageInfo}s
	 */
	public List<PackageInfo> getAvailablePackages() {
		try {
			mLock.lock();

			// Before the first successful AppInitModel download this returns an empty list, not
			// null.
			if(mAppModel == null) {
				return Collections.emptyList();
			}
			// Returns a copy, so callers can iterate while a later download replaces mAppModel.
			return new ArrayList<PackageInfo>(mAppModel.packages);
		}
		finally {
			mLock.unlock();
		}
	}

	/**
	 * Returns the @{link AppInitModel}.
	 * @return {@link AppInitModel} instance
	 */
	public AppInitModel getAppInit() {
		try {
			mLock.lock();
			if (mAppModel == null) {
				return null;
			}
			return mAppModel;
		}
		finally {
			mLock.unlock();
		}
	}

	/**
	 * Executor for network requests
	 */
	private ScheduledExecutorService mExecutor;

	/**
	 * The {@link AppInitModel}
	 */
	private AppInitModel mAppModel;

	private PackageManager() {
	}

	/**
	 * Returns the the installed {@link Package}s which needs to be updated.
	 * @return {@link Collection} of {@link PackageInfo}s
	 */
	public Collection<PackageInfo> getUpdatedPackages() {
		// Returns null until the model is downloaded. Collections2.filter gives a lazy live view,
		// so the predicate runs again on each iteration and sees later changes to
		// mAppModel.packages.
		return (mAppModel != null) ?
				Collections2.filter(mAppModel.packages, new UpdatedPackagesPredicate(getInstalledPackages()))
				: null;
	}

	/**
	 * Downloads the {@link RemoteCocktailList} asynchronously. It posts
	 * the request to the {@link ScheduledExecutorService}.
	 * @return true if the {@link Runnable} is posted, false otherwise.
	 */
	public boolean downloadRemoteCockatails() {
		boolean submitted = false;
		ensureExecutor();
		try {
			mExecutor.execute(new RemotePackageDownloader());
			submitted =  true;
		}
		catch(RejectedExecutionException e) {
			CFLog.e(TAG, e.getMessage());
		}
		return submitted;
	}

	/**
	 * Downloads the {@link AppInitModel} asynchronously. It posts
	 * the request to the {@link ScheduledExecutorService}.
	 * @return true if the {@link Runnable} is posted, false otherwise.
	 */
	public boolean downloadAppInitModelAsync() {
		boolean submitted = false;
		ensureExecutor();
		try {
			mExecutor.execute(new AppInitDownloader());
			submitted =  true;
		}
		catch(RejectedExecutionException e) {
			CFLog.e(TAG, e.getMessage());
		}
		return submitted;
	}

	/**
	 * Grants safe initialization of the {@link ScheduledExecutorService} object.
	 */
	private void ensureExecutor() {
		// Created lazily as a single-thread executor. Both downloaders and all their retries
		// therefore run one at a time, in submission or schedule order.
		if (mExecutor == null) {
			ThreadFactoryBuilder factory = new ThreadFactoryBuilder();
			factory.setNameFormat("PackageManager-executor-%d");
			// Tasks passed to execute() that throw reach this handler, which only logs.
			factory.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					CFLog.e(TAG, "ERROR", e);
				}
			});
			mExecutor = Executors.newSingleThreadScheduledExecutor(factory.build());
		}
	}

	/**
	 * Resubmit implementation for the {@link ScheduledExecutorService}
	 * @param e {@link Exception}
	 * @param r {@link Runnable} to resubmit
	 */
	private void error(Exception e, Runnable r) {
		CFLog.e(TAG, String.format("Cannot download %s", r.getClass().getSimpleName()));
		// The delay in seconds comes from the shared tryCounter. Each run increments it and only a
		// full success resets it, so repeated failures pass growing counts.
		long retryTime = CFUtil.getRetryTime(tryCounter);
		// Reschedules the same Runnable instance on the same executor.
		mExecutor.schedule(r, retryTime, TimeUnit.SECONDS);
		CFLog.i(TAG, String.format("Retry time is set to %d", retryTime));
	}

	/**
	 * Returns the {@link PackageInfo} object for the given key, if exists.
	 * @param key {@link String}
	 * @return {@link PackageInfo}
	 */
	public PackageInfo get(String key) {
		if (mAppModel != null) {
			for (PackageInfo pi : mAppModel.packages) {
				if (pi.getKey().equals(key)) {
					return pi;
				}
			}
		}
		return null;
	}

	/**
	 * Downloads the featured package's image.
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private void getImageIfNeeded() throws IllegalStateException, IOException  {

		Image image = mAppModel.featuredPackage.getImage();
		File cacheDir = CocktailFlow.APPLICATION.getCacheDir();
		File local = new File(cacheDir, image.getFileName());
		// An image already cached is not downloaded again. Observers receive the same File either
		// way.
		if (ImageUtils.exists(image, local)) {
			setChanged();
			notifyObservers(local);
			return;
		}

		CFLog.v(TAG, String.format("Saving image to %s", local.getAbsolutePath()));
		FileOutputStream out = new FileOutputStream(local);

		try {
			HttpClient client = WebUtil.httpCilent();
			HttpGet get = new HttpGet(image.getUrl());
			HttpResponse response = client.execute(get);

			if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				CFLog.e(TAG, String.format("Error on url %s.\nReason: %s", image.getUrl(), response.getStatusLine().getReasonPhrase()));
				// On a non-200 status the featured package is dropped and no observer is notified.
				mAppModel.featuredPackage = null;
				return;
			}

			HttpEntity entity = response.getEntity();
			InputStream httpStream = entity.getContent();
			IOUtil.copy(httpStream, out);
			IOUtil.closeStream(httpStream);
			out.flush();
			setChanged();
			notifyObservers(local);
			CFLog.i(TAG, "Featured package picture downloaded successfully");
		}
		finally {
			IOUtil.closeStream(out);
		}
	}

	/**
	 * Sets changed and notifies all subscribed observers.
	 */
	public void setChangedAndNotify() {
		setChanged();
		notifyObservers();
	}

	/**
	 * Downloads the packages to be updated.
	 * @param updatedPackages {@link Package}s to download, or update
	 */
	private void downloadPackages(Collection<PackageInfo> updatedPackages) {

		CFLog.i(TAG, String.format("Trying to update packages: %s", Joiner.on(",").join(updatedPackages)));

		// Automatic updates only start on Wi-Fi. Otherwise nothing is downloaded until the next
		// call.
		if(!verifyWifi()) {
			CFLog.i(TAG, "No automatic update. We're not on the mighty WiFi");
			return;
		}

		for (PackageInfo p : updatedPackages) {

			// The key is registered with the service before its start intent is sent.
			PackageDownloadService.add(p.getKey());
			PackageDownload.Builder builder = new PackageDownload.Builder();

			builder.language(Dictionary.getLanguage());
			builder.key(p.getKey());
			builder.version(p.getVersion());
			builder.appVersion(CocktailFlow.APP_VERSION_NAME);
			builder.debug(true);
			builder.packageName(p.getTitle());
			builder.platform(Prefs.getDevicePlatform());
			// A package with no prices is treated as free.
			builder.free((p.getPrices() == null));
			builder.productID(CFUtil.packageToProduct(p.getKey()));

			Intent intent = new Intent(CocktailFlow.APPLICATION, PackageDownloadService.class);
			intent.putExtra("hu.garvetro.intent.data.packageDownload", builder.build());
			CocktailFlow.APPLICATION.startService(intent);
		}
	}

	/**
	 * Verifies the WiFi connection. Returns true if connected to WiFi.
	 * @return true if WiFi connection is active
	 */
	private boolean verifyWifi() {
		ConnectivityManager mgr = (ConnectivityManager) CocktailFlow.APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// A connected network that is not Wi-Fi, such as mobile data, returns false.
			return info.getType() == ConnectivityManager.TYPE_WIFI;
		}
		return false;
	}

	/**
	 * Returns true if the {@link AppInitModel} is downloaded
	 * @return true if AppInitModel is not null
	 */
	public boolean available() {
		return (mAppModel != null);
	}

	/**
	 * {@link Runnable} for remote package list download.
	 */
	private class RemotePackageDownloader implements Runnable {

		@Override
		public void run() {
			XStream s = CFUtil.getSerializer();
			try {
				// Counted before the work, so error() sees the count including this attempt.
				tryCounter++;
				List<hu.garvetro.cflow.model.Package> installedPackages = getInstalledPackages();
				KnownPackages knownPackges = new KnownPackages(installedPackages);

				CFLog.d(TAG, "Attempting to download remote packages");
				RemoteCocktailRequest request = new RemoteCocktailRequest();
				request.language(Dictionary.getLanguage())
					.appVersion(Version.normalize(CocktailFlow.APP_VERSION_NAME))
					.platform(Prefs.getDevicePlatform());

				request.setBody(new StringEntity(s.toXML(knownPackges)));

				BaseResult baseResult = request.execute();
				if (baseResult != null && !baseResult.isSuccessful()) {
					error(new RuntimeException("Request is not succeeded"), this);
					return;
				}

				RemoteCocktailList remoteList = (RemoteCocktailList)baseResult;

				CFSQLiteDatabase cfsDb = CFSQLiteDatabase.instance(CocktailFlow.APPLICATION);

				// Cocktails are inserted before the package rows.
				cfsDb.insertRemoteCockails(remoteList);
				cfsDb.insertRemotePackage(remoteList);

				tryCounter = 0;
			}
			catch (Exception e) {
				error(e, this);
			}
		}
	}

	/**
	 * {@link Runnable} for {@link AppInitModel} download.
	 */
	private class AppInitDownloader implements Runnable {

		@Override
		public void run() {
			tryCounter++;
			try {
				CFLog.d(TAG, "Attempting to download AppInitModel");

				AppInitRequest request = new AppInitRequest();
				// An empty unique id is sent when the preference has never been set.
				String uniqueId = Prefs.getPrefs(CocktailFlow.APPLICATION).getString("cocktailflow.uniqueid", "");
				request.language(Dictionary.getLanguage()).uniqueid(uniqueId);
				request.appVersion(Version.normalize(CocktailFlow.APP_VERSION_NAME)).platform(Prefs.getDevicePlatform());
				request.isTrial(Boolean.FALSE.toString()).debug(Boolean.toString(false));

				final BaseResult baseResult = request.execute();

				if (baseResult == null) {
					error(new RuntimeException("Request is not succeeded"), this);
					return;
				}

				baseResult.init();

				if (!baseResult.isSuccessful()) {
					error(new RuntimeException("Request is not succeeded"), this);
					return;
				}

				CFLog.i(TAG, "AppInitModel downloaded.");
				try {
					// The model is swapped and observers are notified while the lock is held.
					// Because the lock is reentrant, observers running on this thread can still
					// call getAvailablePackages or getAppInit.
					mLock.lock();
					mAppModel = (AppInitModel)baseResult;
					setChanged();
					notifyObservers();
				}
				finally {
					mLock.unlock();
				}

				// The image is fetched after the model notification, so observers first see the
				// model and then a second notice carrying the File.
				if (mAppModel.featuredPackage != null) {
					getImageIfNeeded();
				}

				// Reset only after the image step. A failed image download retries the whole
				// AppInitModel request.
				tryCounter = 0;
			}
			catch (Exception e) {
				error(e, this);
			}

			// Runs after a success and also after a retry has been scheduled, once a model is
			// available. The live filtered view is copied into a list before the downloads start.
			Collection<PackageInfo> pkg = getUpdatedPackages();
			if (pkg != null) {
				downloadPackages(Lists.newArrayList(pkg));
			}
		}

	}

	/**
	 * Matches remote PackageInfo entries against installed packages by key.
	 */
	private static class UpdatedPackagesPredicate implements Predicate<PackageInfo> {

		private final List<Package> installedPackages;

		private UpdatedPackagesPredicate(List<Package> installedPackages) {
			this.installedPackages = installedPackages;
		}

		private Package getPackageInstalledByName(String name) {

			for (Package p : installedPackages) {
				if (p.getKey().equals(name)) {
					return p;
				}
			}

			return null;
		}

		@Override
		public boolean apply(PackageInfo input) {

			boolean apply = false;

			Package installedPackage = getPackageInstalledByName(input.getKey());
			// Packages that are not installed never count as updates.
			if (installedPackage != null) {
				String installedVersion = installedPackage.getVersion();
				String currentVersion = input.getVersion();
				int compare = Version.compare(currentVersion, installedVersion);

				// Only a strictly newer remote version selects the package. Equal or older
				// versions are skipped.
				if (compare == 1) {
					apply = true;
				}
			}
			return apply;
		}
	}
}
