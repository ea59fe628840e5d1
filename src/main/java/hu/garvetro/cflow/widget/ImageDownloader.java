/*
 * Downloads images into the application's image directory on a cached thread pool, with at most
 * one queued or running download per file name. `add` records the file name in a synchronized set
 * and schedules an `ImageDownload` only when the name was not already there. Each task streams the
 * HTTP response body into the file. Its finally block then closes the stream, passes the Image to
 * every subscribed Observer and only after that removes the name from the set. Observers are held
 * in a copy-on-write list so they can subscribe or unsubscribe while a notification loop iterates.
 */
package hu.garvetro.cflow.widget;

import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.util.FileUtils;
import hu.garvetro.cflow.util.IOUtil;
import hu.garvetro.cflow.util.WebUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloader {
    private static final String TAG = "CF-ImageDownloader";
    private static final boolean LOCAL_LOGV = false;
    private static final boolean LOCAL_LOGD = false;
    private Set<String> mInQueue;
    Executor mExecutor = null;
    private CopyOnWriteArrayList<Observer> observers;

    public ImageDownloader() {
        ThreadFactoryBuilder threadFactory = new ThreadFactoryBuilder();
        threadFactory.setNameFormat("image-download-%d");
        threadFactory.setUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        // A cached pool starts a new thread whenever none is idle, so concurrent downloads are not
        // bounded; threads are named image-download-0, image-download-1 and so on.
        mExecutor = Executors.newCachedThreadPool(threadFactory.build());
        // Synchronized because callers add names while pool threads remove them.
        mInQueue = Collections.synchronizedSet(Sets.<String>newHashSet());
        observers = new CopyOnWriteArrayList<Observer>();
    }

    public void add(Image image) {
        // `Set.add` returns false for a name already present, so the duplicate is dropped. Two
        // Images with the same file name but different URLs also count as one download.
        if (mInQueue.add(image.getFileName())) {
            mExecutor.execute(new ImageDownload(image));
        }
    }

    public void subscribe(Observer o) {
        observers.add(o);
    }

    public void unsubscribe(Observer o) {
        observers.remove(o);
    }

    /**
     * True from `add` until after observers have been notified, since the task removes the name
     * last.
     */
    public boolean contains(Image image) {
        return mInQueue.contains(image.getFileName());
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the trailing separator keeps a sibling
     * such as /data/images2 from matching /data/images. For example, the name "../x.png" under
     * /data/images becomes /data/x.png, which fails the check.
     */
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }

    private class ImageDownload implements Runnable {
        Image image;

        public ImageDownload(Image image) {
            this.image = image;
        }

        @Override
        public void run() {
            FileOutputStream out = null;
            File file = null;
            try {
                File dir = FileUtils.getImageDir(CocktailFlow.APPLICATION);
                File target = new File(dir, image.getFileName());
                // The check runs before any stream is opened, so `file` is still null and the
                // IOException handler deletes nothing.
                if (!isInsideDirectory(dir, target)) {
                    throw new IOException(String.format("Image file name outside image directory: %s", image.getFileName()));
                }
                file = target;
                // Opening the stream creates or truncates the file before the request is sent.
                out = new FileOutputStream(file);

                HttpClient ht = WebUtil.httpCilent();
                HttpResponse resp = ht.execute(new HttpGet(image.getUrl()));

                // An error status is logged and the partly written file is discarded
                if (resp.getStatusLine().getStatusCode() >= 400) {
                    CFLog.e(TAG, String.format("Server error on url %s.\nReason: %s", image.getUrl(), resp.getStatusLine().getReasonPhrase()));
                    throw new IOException(String.format("HTTP status %d on url %s", resp.getStatusLine().getStatusCode(), image.getUrl()));
                }

                HttpEntity entity = resp.getEntity();

                // The file gets the HTTP response body.
                IOUtil.copy(entity.getContent(), out);

                out.flush();
            } catch (IllegalStateException err) {
                err.printStackTrace();
            } catch (IOException err) {
                err.printStackTrace();
                // The file was already opened, so the partly written file is removed.
                if (file != null && file.delete()) {
                    file.deleteOnExit();
                }
            } finally {
                // The finally block runs on success and on every failure, so observers are
                // notified even when nothing was written.
                IOUtil.closeStream(out);
                notifyObservers(image);
                mInQueue.remove(image.getFileName());
            }
        }

        private void notifyObservers(Image image) {
            Observer o;
            // The update clause calls `o.update(null, image)` after each body step assigns `o`, so
            // every observer is called once.
            for (Iterator iterator = observers.iterator(); iterator.hasNext(); o.update(null, image)) {
                o = (Observer) iterator.next();
            }
        }
    }
}
