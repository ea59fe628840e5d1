package hu.garvetro.cflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.garvetro.cflow.ImageCache;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.LocationType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Shows a placeholder and fetches the image on the given executor, unless a bitmap is already
 * cached for its file name under LocationType.Online.
 */
public class LazyLoadingImage extends RelativeLayout {
    private static final boolean LOCAL_LOGD = false;
    private static final String TAG = "CF-LazyLoadingImage";

    private Image image;
    private Bitmap mBitmap = null;
    private ImageView mView;

    public LazyLoadingImage(Context context, Image image, LayoutParams lParams, ExecutorService executor) {
        super(context);

        /* Configure the main layout */
        super.setLayoutParams(lParams);

        this.image = image;

        /* Create our image view */
        mView = new ImageView(context);

        /* Create primary layout object for controlling location of our image */
        RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        paramText.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        /* Look up the bitmap in the image cache */
        mBitmap = ImageCache.instance().get(image.getFileName(), LocationType.Online);

        /* Check the cache if one of the images exists already */
        if (mBitmap == null) {
            /* Set default | placeholder image */
            mView.setImageDrawable(getResources().getDrawable(R.drawable.package_thumb_default));
            /* Add image loader to the executor */
            executor.execute(new ImageLoader());
        } else {
            swap();
        }

        /* Always add the image view */
        addView(mView, paramText);
    }

    private void swap() {
        mView.setImageBitmap(mBitmap);
    }

    private class ImageLoader implements Runnable {
        /**
         * Runs on an executor thread. Any exception leaves the placeholder in place and is only
         * logged.
         */
        public void run() {
            InputStream in = null;
            try {
                /* Decode the stream into the a bitmap and cache it */
                in = new URL(image.getUrl()).openStream();
                mBitmap = BitmapFactory.decodeStream(in);
                ImageCache.instance().add(mBitmap, image.getFileName(), LocationType.Online);

                /* Check if it was downloaded */
                if (mBitmap != null) {
                    // Views may only be changed on the UI thread, so the swap is posted here
                    // instead of done directly. decodeStream returns null for data it cannot
                    // decode, and in that case the placeholder stays.
                    post(new Runnable() {
                        public void run() {
                            swap();
                            invalidate();
                        }
                    });
                }

            } catch (Exception e) {
                CFLog.e(TAG, String.format("Error downloading the bitmap: %s", e.getMessage()));
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        CFLog.e(TAG, String.format("Error closing the stream: %s", e.getMessage()));
                    }
                }
            }
        }
    }
}
