/*
 * Shows a cocktail preview's first image with the preview name centred over it, and a progress bar
 * until the picture is ready. The constructor builds a URL from the first image and looks it up in
 * ImageCache by the URL's last path segment. On a miss it hides the image and text and starts a
 * new thread that downloads and decodes the bitmap. On a hit, or when the URL could not be built,
 * it calls `swap` at once. The loader thread writes `mBitmap` and posts `swap` to the UI thread.
 */
package hu.garvetro.cflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.cflow.ImageCache;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.model.CocktailPreview;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.util.CFUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class LoadingImageView extends RelativeLayout {

    private URL mUrl;
    private String mName;
    private Bitmap mBitmap = null;
    private ImageView mView;
    private ProgressBar mBar;
    private TextView mText;

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, CocktailPreview preview, LayoutParams lParams) {
        super(context);

        /* Configure the main layout */
        super.setLayoutParams(lParams);

        /* Create the URL */
        try {
            // If the URL is malformed, `mUrl` stays null. Then there is no cache lookup and no
            // download, and `swap` shows the name with no bitmap.
            this.mUrl = new URL(((Image) preview.get_images().get(0)).getUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        /* Get the name of the image */
        this.mName = preview.get_name();

        /* Create our image view */
        mView = new ImageView(context);

        /* Create primary layout object for controlling location of the title text */
        RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(CFUtil.scale(100), LayoutParams.WRAP_CONTENT);
        paramText.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        /* Create our text view */
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        mText.setText(mName);
        mText.setTypeface(Typeface.DEFAULT_BOLD);
        mText.setMaxLines(2);
        // The bottom padding lifts the centred title above the bottom-aligned image.
        mText.setPadding(0, 0, 0, CFUtil.scale(70));

        /* Create layout object for controlling location of the image view */
        RelativeLayout.LayoutParams paramImage = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramImage.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        paramImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        /* Always add the image view */
        addView(mView, paramImage);

        /* Always add the title text view */
        addView(mText, paramText);

        /* Add a progress bar */
        mBar = new ProgressBar(context);
        // The bar must exist before the cache check, because `swap` in the else branch hides it.
        mBar.setPadding(0, CFUtil.scale(14), 0, 0);

        /* Check the cache if the image exists already */
        mBitmap = mUrl == null ? null : ImageCache.instance().get(getFileName(), LocationType.Online);

        if (mBitmap == null && mUrl != null) {
            mText.setVisibility(GONE);
            mView.setVisibility(GONE);
            // Load the image in the background
            new Thread(new ImageLoader()).start();
        } else {
            swap();
        }

        /* Always add the progress bar */
        addView(mBar);
    }

    /**
     * The text after the last slash of `URL.getFile()`, which includes any query. For example,
     * "/img/mojito.jpg" gives "mojito.jpg". With no slash, lastIndexOf gives -1, so the whole
     * string is used.
     */
    private String getFileName() {
        return mUrl.getFile().substring(mUrl.getFile().lastIndexOf("/") + 1, mUrl.getFile().length());
    }

    /**
     * Touches views, so it must run on the UI thread.
     */
    private void swap() {
        mView.setImageBitmap(mBitmap);
        mView.setVisibility(VISIBLE);
        mText.setVisibility(VISIBLE);
        mBar.setVisibility(GONE);
    }

    private class ImageLoader implements Runnable {

        @Override
        public void run() {
            try {
                // The inner finally closes the stream even if decoding throws.
                InputStream in = mUrl.openStream();
                try {
                    mBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // Posted back to the UI thread because this runs on the loader thread. If
                // decodeStream returned null, the title is still shown with an empty image.
                post(new Runnable() {
                    public void run() {
                        swap();
                        invalidate();
                    }
                });

                // Add the downloaded image to the cache
                ImageCache.instance().add(mBitmap, LoadingImageView.this.getFileName(), LocationType.Online);

            } catch (IOException e) {
                // After a failed download `swap` is still posted, so the progress bar goes away
                // and the title appears.
                CFLog.w("CocktailFlow", e.getMessage());
                post(new Runnable() {
                    public void run() {
                        swap();
                        invalidate();
                    }
                });
            }
        }

    }

}
