package hu.garvetro.cflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.garvetro.cflow.ImageCache;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.util.CFUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Thumbnail fed by a shared ImageDownloader. Every thumb subscribed to it hears about every
 * finished download.
 */
public class LazyLoadingThumb extends RelativeLayout implements Observer {
    private static final String TAG = "CF-LazyLoadingImage";

    private Image image;
    private Bitmap mBitmap = null;
    private ImageView mView;
    private ImageDownloader downloader;
    private MyHandler handler;

    public LazyLoadingThumb(Context context, Image image, LayoutParams lParams, ImageDownloader downloader) {
        super(context);

        /* Configure the main layout */
        super.setLayoutParams(lParams);

        this.image = image;
        this.downloader = downloader;

        CFLog.i(TAG, String.format("Lazy loading: %s", image.getFileName()));

        /* Create our image view */
        mView = new ImageView(context);

        /* Look up the bitmap in the isolated storage cache */
        mBitmap = ImageCache.instance().get(image.getFileName(), LocationType.IsolatedStorage);

        /* Check the cache if one of the images exists already */
        if (mBitmap == null) {
            // Set default | placeholder image
            mView.setImageDrawable(getResources().getDrawable(R.drawable.cocktail_thumb_default));
            // Setup download observer
            handler = new MyHandler();

            downloader.add(image);
            downloader.subscribe(this);
        } else {
            swap();
        }

        /* Create primary layout object for controlling location of our image */
        RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(CFUtil.scale(170), CFUtil.scale(120));
        paramText.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // CENTER does no scaling: the bitmap is centred in the scaled 170x120 box and cropped if
        // it is larger.
        mView.setScaleType(ImageView.ScaleType.CENTER);

        /* Always add the image view */
        addView(mView, paramText);
    }

    private void swap() {
        mView.setImageBitmap(mBitmap);
        // Remove ourself as we no longer need to listen
        downloader.unsubscribe(this);
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The cache is still empty after a download, so the image is queued again. The
            // downloader ignores it while it still lists that file name.
            if (mBitmap == null) {
                downloader.add(image);
            } else {
                swap();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Image downloaded = ((Image) data);
        // Notifications for other thumbs' images arrive here too and are ignored.
        if (downloaded.getFileName().equals(image.getFileName())) {
            mBitmap = ImageCache.instance().get(downloaded.getFileName(), LocationType.IsolatedStorage);
            handler.sendEmptyMessage(0);
        }
    }
}
