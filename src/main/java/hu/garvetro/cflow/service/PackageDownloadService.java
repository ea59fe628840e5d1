/*
 * Downloads one content package per start intent on the IntentService worker thread. The request
 * is built from the PackageDownload parcelable that downloadPackage puts in the intent. The
 * response is turned into a Package, each image missing on disk is fetched with retries, and the
 * package is inserted into the database, after which the dictionary, the bar state and the
 * PackageManager are refreshed. Each phase sends its progress to one shared notification and to
 * PackageDownloadHandler. A static set of package keys marks a download from the moment
 * downloadPackage is called until the success or error path removes it, and a broadcast reports
 * the outcome.
 */
package hu.garvetro.cflow.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.PackageManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.api.BaseResult;
import hu.garvetro.cflow.api.PackageDownloadRequest;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.mybar.DBPersistentMyBarSpvs;
import hu.garvetro.cflow.ui.PackageDownloadActivity;
import hu.garvetro.cflow.ui.PackagesActivity;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.FileUtils;
import hu.garvetro.cflow.util.IOUtil;
import hu.garvetro.cflow.util.ImageUtils;
import hu.garvetro.cflow.util.Prefs;
import hu.garvetro.cflow.util.WebUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * This service downloads, inserts the information into the database and stores
 * all images. As this procedure can take seconds and using activities this
 * Service is used to do this.
 */
public class PackageDownloadService extends IntentService {

    /**
     * Status codes spaced by two: PROGRESS is 0, ERROR is 2 and FINISHED is 4.
     */
    public static final int PROGRESS = 0;
    public static final int ERROR = PROGRESS + 2;
    public static final int FINISHED = ERROR + 2;

    /**
     * Max number of retry for a single image.
     */
    private static final int MAX_RETRY_LIMIT = 3;

    private static final String NAME = "PackageDownloadService";

    private static final String TAG = CFLog.generateTAG(PackageDownloadService.class);
    private static final boolean LOCAL_LOGD = true;
    private static final boolean LOCAL_LOGV = true;

    /**
     * Progress and error notifications share this ID, so each one replaces the one shown before
     * it.
     */
    private static final int NOTIFICATO_ID = 1203;
    /**
     * Stores all the currently running downloads
     */
    private static final Set<String> sPackagesDownloading = Collections.synchronizedSet(Sets.<String>newHashSet());
    /**
     * The phase counter in onHandleIntent indexes this array directly. The counter is incremented
     * before each use, so it reaches indexes 1 through 7, and index 0 is never read by this class.
     */
    private static final String[] sPhases = new String[]{
        "packagedownloadservice.phase.1", //1
        "packagedownloadservice.phase.2", //2
        "packagedownloadservice.phase.3", //3
        "packagedownloadservice.phase.4", //4
        "packagedownloadservice.phase.5", //5
        "packagedownloadservice.phase.6", //6
        "packagedownloadservice.phase.7", //7
        "packagedownloadservice.phase.8" //8
    };
    private NotificationManager mNotificationManager;
    /**
     * Counts only images actually fetched. Images already on disk are skipped and not counted.
     */
    private int count;
    /**
     * iteration and full_iteration are instance state written by the image loop and read by
     * publishProgress to fill in the phase 2 message.
     */
    private int iteration;
    private int full_iteration;

    /**
     *
     * @param aKey
     * @return {@code true} is this key is in the download queue
     */
    public static boolean inQueue(String aKey) {
        // The set is synchronized because keys are added on the caller's thread in downloadPackage
        // and removed on the service worker thread.
        return PackageDownloadService.sPackagesDownloading.contains(aKey);
    }

    /**
     * True when no download has been queued through downloadPackage, or when every queued one has
     * ended in success or error.
     */
    public static boolean isEmpty() {
        return PackageDownloadService.sPackagesDownloading.isEmpty();
    }

    public static void add(String aKey) {
        PackageDownloadService.sPackagesDownloading.add(aKey);
    }

    public PackageDownloadService() {
        super(NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // createRequest and getPackageDownload run before the try. If the intent lacks the
        // PackageDownload extra, the resulting exception escapes, so no error broadcast is sent
        // and the key is not removed from the set.
        PackageDownloadRequest request = createRequest(intent);

        //Create PackageDownloadInstance and log it
        PackageDownload pDownload = getPackageDownload(intent);
        //Send progress as a Pair to the notification and the progress handler.
        Pair<String, String> pIdentity = Pair.create(pDownload.key, pDownload.packageName);
        if (LOCAL_LOGV) {
            CFLog.v(TAG, String.format("packageToDownload=%s", pDownload.toString()));
        }

        // Every call to publishProgress below pre-increments this, giving phases 1 to 7 in order.
        int phase = 0;

        //Updates the progress about the phases
        publishProgress(100, 20, ++phase, pIdentity);
        try {
            // Any failure from here on, including exceptions not listed in the catch clauses, is
            // caught below and routed to error(), which clears the key and shows the error
            // notification.
            BaseResult result = request.execute();
            if (result == null) {
                throw new IOException("Download failed.");
            }

            result.init();
            /*
             * Stop the execution if the result reports a failure
             */
            if (!result.isSuccessful()) {
                throw new IOException("Download failed.");
            }

            // The cast assumes a successful result for this request is a Package. Any other type
            // throws ClassCastException, which is handled by the generic catch.
            hu.garvetro.cflow.model.Package p = (hu.garvetro.cflow.model.Package) result;
            CFLog.i(TAG, "Package processed");

            //Set the parameters that are not given by parameters e.g.: isFree
            p.setFree(pDownload.free);
            // Free status and storage location are not part of the server response, so they are
            // copied from the request data before the insert.
            p.setLocationType(LocationType.IsolatedStorage);

            /*
             * Download the images *
             */
            //Updates the progress about the phases
            publishProgress(100, 20, ++phase, pIdentity);
            List<Image> images = p.getAllImages();
            CFLog.i(TAG, String.format("%d images in this package", images.size()));

            count = 0;
            iteration = 0;
            // Images take the 20 to 70 percent range. Each image adds 50/size, so with 4 images
            // the step is 12.5 and the second image reports 20 + 2 * 12.5 = 45. With no images the
            // division yields Infinity, but the loop never runs.
            full_iteration = images.size();
            double itemProgess = (50d / images.size());
            for (Image image : images) {
                iteration++;
                // Images already present and valid are skipped but still advance iteration, so the
                // progress bar reaches 70 regardless.
                if (!ImageUtils.exists(image)) {
                    boolean resultFlag = false;
                    int retryCount = 0;
                    // Up to MAX_RETRY_LIMIT attempts in total, that is 3. Both a false return and
                    // a thrown exception count as a failed attempt, and exceptions are only
                    // logged.
                    do {
                        ++retryCount;
                        try {
                            resultFlag = downloadImage(image);
                        } catch (Exception ex) {
                            logImageError(ex, image, intent, retryCount);
                        }
                    } while (!resultFlag && retryCount < MAX_RETRY_LIMIT);

                    if (!resultFlag) {
                        // A single image that fails all attempts aborts the whole package before
                        // anything is written to the database.
                        throw new IOException("Image download failed.");
                    }
                    count++;
                    if (LOCAL_LOGD) {
                        CFLog.d(TAG, String.format("Finished downloading %s", image.getFileName()));
                    }
                }
                //Notify the progress
                double progress = 20 + iteration * itemProgess;
                publishProgress(100, (int) progress, phase, pIdentity);
            }

            if (LOCAL_LOGV) {
                CFLog.i(TAG, String.format("%d images downloaded", count));
            }

            //Updates the progress about the phases
            publishProgress(100, 80, ++phase, pIdentity);

            Context ctx = this.getApplicationContext();
            CFSQLiteDatabase db = CFSQLiteDatabase.instance(ctx);
            // The insert happens only after every image is on disk.
            db.insertPackage(p);

            //Updates the progress about the phases
            publishProgress(100, 90, ++phase, pIdentity);

            CFLog.i(TAG, "Package inserted into DB");

            /*
             * Updating the Dictionary
             */
            //Updates the progress about the phases
            publishProgress(100, 94, ++phase, pIdentity);


            // The dictionary is refreshed only if an instance already exists. None is created
            // here.
            Dictionary dictionary = Dictionary.iIfExists();
            if (dictionary != null) {
                dictionary.update(getApplicationContext());
                if (LOCAL_LOGV) {
                    CFLog.i(TAG, "Dictionary updated");
                }
            }
            
            //Updates the progress about the phases
            publishProgress(100, 97, ++phase, pIdentity);

            /*
             * Resetting MyBarSpvs
             * This package and therefore its purchase status might change this.
             */
            DBPersistentMyBarSpvs.instance().reset();

            /*
             * Notifying the PackageManager
             */
            PackageManager.i().setChangedAndNotify();
            
            
            //Updates the progress about the phases
            publishProgress(100, 100, ++phase, pIdentity);

            /*
             * If it is reached this point it means the download was
             * successful.
             */
            succesfull(intent);

        } catch (IllegalStateException e) {
            /*
             * Log an error message and execute the necessary rolling and
             * cleanup
             */
            error(e, intent);
        } catch (IOException e) {
            //Can occur when a picture is missing.
            error(e, intent);
        } catch (Exception e) {
            error(e, intent);
        }
    }

    private String getPackageKey(Intent intent) {
        PackageDownload download = getPackageDownload(intent);
        Preconditions.checkNotNull(download, "No PhotoDownload instance found in the starting intent");
        return download.key;
    }

    private void publishProgress(int work, int done, int phase, Pair<String, String> pIdentity) {
        // Looks up the localized text for this phase. A phase of 8 or more would fall outside the
        // array.
        String msg = Dictionary.i().get(sPhases[phase]);
        
        // Only the image phase fills in its two numeric placeholders with the current and total
        // image counts.
        if(phase == 2){
           msg = String.format(msg, iteration, full_iteration); 
        }
        // For the other phases any literal " %d/%d" left in the text is replaced with "..." in the
        // notification. The handler still receives msg without that replacement.
        notify(msg.replaceAll(" %d/%d", "..."), done, pIdentity.first, pIdentity.second);
        PackageDownloadHandler.onProgressUpdate(100, done, msg, pIdentity.first);
    }

    private void logImageError(Exception ex, Image image, Intent originalIntent, int retryCount) {
        String logMsg = String.format("Error downloading %s at %s. retryCount=%d. Error: %s", image.getFileName(), image.getUrl(), retryCount, ex.getMessage());
        if (LOCAL_LOGV) {
            CFLog.e(TAG, logMsg);
        }
    }

    /**
     * Returns false for an HTTP error status and throws for a bad file name, I/O failure or an
     * invalid image. The retry loop treats all of these as a failed attempt.
     */
    private boolean downloadImage(Image image) throws IllegalStateException, IOException {
        boolean downloaded = false;
        File dir = FileUtils.getImageDir(getApplicationContext());
        File f = new File(dir, image.getFileName());
        // Rejects file names that would resolve outside the image directory, such as names
        // containing "..".
        if (!isInsideDir(dir, f)) {
            throw new IOException(String.format("Invalid image file name %s", image.getFileName()));
        }

        if (LOCAL_LOGD) {
            CFLog.v(TAG, String.format("Saving image to %s", f.getAbsolutePath()));
        }
        // Opening the stream creates or truncates the target file before the request is made.
        FileOutputStream out = new FileOutputStream(f);
        try {
            HttpClient client = WebUtil.httpCilent();
            HttpResponse resp = client.execute(new HttpGet(image.getUrl()));
            // An error status is a failed attempt, and the emptied file is discarded.
            if (resp.getStatusLine().getStatusCode() >= 400) {
                CFLog.e(TAG, String.format("Server error on url %s.\nReason: %s", image.getUrl(), resp.getStatusLine().getReasonPhrase()));
                IOUtil.closeStream(out);
                f.delete();
                return downloaded;
            }
            HttpEntity entity = resp.getEntity();
            InputStream in = entity.getContent();
            IOUtil.copy(in, out);
            IOUtil.closeStream(in);
            out.flush();
            /*
             * Check that the downloaded image is not corrupted or anything.
             */
            checkImage(f, image);
        } finally {
            // Closing again here is harmless after the error path and guarantees the stream is
            // released when copy or checkImage throws.
            IOUtil.closeStream(out);
        }

        return true;
    }

    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        String target = f.getCanonicalPath();
        // The separator is appended so that a sibling directory sharing the prefix does not pass.
        // With base /a/img, the path /a/img2/x fails against /a/img/, while /a/img/x passes.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private void checkImage(File f, Image image) throws IOException {
        boolean valid = ImageUtils.exists(image);
        if (!valid) {
            f.delete();
            String logMsg = String.format("Downloaded image is corrupted %s. Url: %s", image.getFileName(), image.getUrl());
            throw new IOException(logMsg);
        }
    }

    /**
     * Package was downloaded successfully;
     *
     * @param intent
     */
    private void succesfull(Intent intent) {


        // The broadcast is sent before the delivered flag is set and the key is removed, so
        // receivers may still see inQueue return true.
        PackageDownload packageDownload = getPackageDownload(intent);
        CFLog.i(TAG, String.format("Package %s downloaded", packageDownload.key));
        broadcastResult(intent, true, null);
        CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
        // The product ID is derived from the package key, the same way createPackageDownload
        // computes productID.
        db.setPackageDeliveredStatus(CFUtil.packageToProduct(packageDownload.key), true);
        sPackagesDownloading.remove(packageDownload.key);
        PackageDownloadHandler.onFinish(packageDownload.key);
    }

    /**
     * Broadcast result of the package download attempt
     *
     * @param originalIntent
     * @param successfull
     * @param e
     */
    private void broadcastResult(Intent originalIntent, boolean successfull, String e) {
        // All extras of the starting intent are copied into the broadcast, so receivers get the
        // same PackageDownload parcelable along with the status flag.
        Intent intent = new Intent("hu.garvetro.intent.packagedownloadresult");
        intent.putExtras(originalIntent);
        intent.putExtra("hu.garvetro.intent.data.status", successfull);
        sendBroadcast(intent);
    }

    private void error(String message, Intent originalIntent) {
        if (LOCAL_LOGV) {
            CFLog.e(TAG, String.format("Error downloading the package. %s", message));
        }

        broadcastResult(originalIntent, false, message);
        // error() can be reached before any progress notification was shown, so the manager may
        // not be looked up yet.
        checkNotificationManager();

        // Reads the key again from the intent. It throws if the extra is missing, but
        // onHandleIntent only gets here after the extra was already read.
        String packageKey = getPackageKey(originalIntent);
        mNotificationManager.notify(NOTIFICATO_ID, createErrorNotification());


        sPackagesDownloading.remove(packageKey);
        PackageDownloadHandler.onDownloadError(packageKey);
    }

    private void error(Exception e, Intent originalIntent) {
        // The message may be null for exceptions without one, and it is then formatted as "null"
        // in the log.
        error(e.getMessage(), originalIntent);
    }

    private PackageDownloadRequest createRequest(Intent intent) {
        PackageDownload download = getPackageDownload(intent);
        // Each field of the parcelable is sent as a string request parameter, and debug becomes
        // "true" or "false".
        Preconditions.checkNotNull(download, "No PhotoDownload instance found in the starting intent");

        PackageDownloadRequest request = new PackageDownloadRequest();
        request.addParam("language", download.language);
        request.addParam("key", download.key);
        request.addParam("version", download.version);
        request.addParam("appVersion", download.appVersion);
        request.addParam("platform", download.platform);
        request.addParam("debug", Boolean.toString(download.debug));
        return request;
    }

    private PackageDownload getPackageDownload(Intent originalIntent) {
        // Returns null when the extra is absent. createRequest and getPackageKey check for that,
        // and the other callers do not.
        return (PackageDownload) originalIntent.getParcelableExtra("hu.garvetro.intent.data.packageDownload");
    }

    private void notify(String phase, int percentage, String pKey, String packageName) {
        checkNotificationManager();
        mNotificationManager.notify(NOTIFICATO_ID, createNotification(phase, percentage, pKey, packageName));
    }

    private void checkNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    private Notification createNotification(String phase, int percentage, String packageKey, String packageName) {
        // Gives a prefix such as "45% - Name: ", which is prepended to the phase text only when
        // the percentage is not 100.
        String contentText = String.format("%d%% - %s: ", percentage, packageName);
        Notification notif = new Notification(R.drawable.notification, phase, System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, PackageDownloadActivity.class);
        notificationIntent.putExtra("package.key", packageKey);
        notificationIntent.putExtra("hu.garvetro.intent.data.status", phase);
        notificationIntent.putExtra("hu.garvetro.intent.data.progress", percentage);

        notif.flags |= Notification.FLAG_AUTO_CANCEL;

        // FLAG_CANCEL_CURRENT, with the same request code 0 each time, makes tapping the
        // notification open PackageDownloadActivity with the latest progress extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notif.contentIntent = contentIntent;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_packagedownload);
        // At 100 percent only the phase text is shown, without the percentage prefix.
        if (percentage != 100) {
            phase = contentText.concat(phase);
        }

        contentView.setTextViewText(R.id.text, phase);
        contentView.setProgressBar(R.id.bar, 100, percentage, false);
        notif.contentView = contentView;

        return notif;
    }

    private Notification createErrorNotification() {
        Notification notif = new Notification(R.drawable.notification, "Error occured", System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, PackagesActivity.class);

        // Tapping the error notification opens the package list instead of the download screen.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notif.contentIntent = contentIntent;


        notif.flags |= Notification.FLAG_AUTO_CANCEL;



        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_packagedownload);
        String title = Dictionary.i().get("packagedownloadservice.notif.downloadfailed");
        // The progress bar is hidden so that only the localized failure text is shown.
        contentView.setViewVisibility(R.id.bar, View.GONE);
        contentView.setTextViewText(R.id.text, title);

        notif.contentView = contentView;
        return notif;
    }

    /**
     *
     * @param ctx
     * @param pi
     * @return
     */
    public static Intent downloadPackage(Context ctx, PackageInfo pi) {
        // Marks the key as downloading as soon as the intent is built, so the caller must start
        // the service with this intent, or the key stays in the set.
        PackageDownloadService.add(pi.getKey());
        Intent intent = new Intent(ctx, PackageDownloadService.class);
        intent.putExtra("hu.garvetro.intent.data.packageDownload", createPackageDownload(pi));
        return intent;
    }

    private static PackageDownload createPackageDownload(PackageInfo packageInfo) {
        PackageDownload.Builder pdBuilder = new PackageDownload.Builder();
        pdBuilder.language(Dictionary.getLanguage());
        pdBuilder.key(packageInfo.getKey());
        pdBuilder.version(packageInfo.getVersion());
        pdBuilder.appVersion(CocktailFlow.APP_VERSION_NAME);
        // Requests built here always send debug as false.
        pdBuilder.debug(false);
        pdBuilder.packageName(packageInfo.getTitle());
        pdBuilder.platform(Prefs.getDevicePlatform());
        // The product ID is derived from the package key, matching the value used for the
        // delivered status in succesfull.
        pdBuilder.productID(CFUtil.packageToProduct(packageInfo.getKey()));
        pdBuilder.free(packageInfo.isFree());


        return pdBuilder.build();
    }
}
