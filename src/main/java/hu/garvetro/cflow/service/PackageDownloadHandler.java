/*
 * Passes package download events (error, progress, finish) to at most one registered observer, and
 * drops them when none is registered.
 */
package hu.garvetro.cflow.service;

import hu.garvetro.cflow.PackageDownloadObserver;

public class PackageDownloadHandler {
	
    /**
     * Volatile so the unsynchronized event methods see the latest registration.
     */
    private static volatile PackageDownloadObserver sObserver;
	
    /**
     * Replaces any observer already registered.
     */
    public static synchronized void register(PackageDownloadObserver mDownloadListener) {
        sObserver = mDownloadListener;
    }

    /**
     * Clears only when the given observer is the registered one, so a stale unregister doesn't
     * remove a newer observer.
     */
    public static synchronized void unregister(PackageDownloadObserver observer) {
        if (sObserver != null && sObserver.equals(observer)) {
            sObserver = null;
        }
    }

    public static void onDownloadError(String key) {
        // Copied to a local so a concurrent unregister between the null check and the call can't
        // cause a NullPointerException.
        PackageDownloadObserver observer = sObserver;
        if (observer != null) {
            observer.onDownloadError(key);
        }
    }

    public static void onProgressUpdate(int work, int done, String phase, String key) {
        PackageDownloadObserver observer = sObserver;
        if (observer != null) {
            observer.onProgressUpdate(work, done, phase, key);
        }
    }

    public static void onFinish(String pKey) {
        PackageDownloadObserver observer = sObserver;
        if (observer != null) {
            observer.onFinish(pKey);
        }
    }

}
