package hu.garvetro.cflow;

import hu.garvetro.cflow.debug.CFLog;

/**
 * Observes package download progress.
 */
public abstract class PackageDownloadObserver {

	// class variables

	private static final String TAG = "PackageDownloadObserver";

	/**
	 * Fired when package progress has been updated.
	 * 
	 * @param processed
	 *            Processed files.
	 * @param total
	 *            Total files in the package.
	 * @param packageName
	 * 
	 * @param fileName
	 */
	public abstract void onProgressUpdate(int processed, int total,
			String packageName, String fileName);

	/**
	 * Fired when a package is fully downloaded.
	 * 
	 * @param packageKey
	 *            Key identifier of the package.
	 */
	public abstract void onFinish(String packageKey);

	/**
	 * Fired when an error occurred during download.
	 * 
	 * @param packageKey
	 *            Key identifier of the package.
	 */
	public void onDownloadError(String packageKey) {
		// The default only logs. Subclasses override this to react to a failure, and the package
		// key is not logged.
		CFLog.i(TAG, "Error occured");
	}

}
