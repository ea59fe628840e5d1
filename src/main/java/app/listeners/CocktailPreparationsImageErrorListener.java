/*
 * Reports failed image loads to Crashlytics at error level under the tag "ImageLoadingError", with
 * the failed URI as the message. The activity passed to the constructor is not kept.
 */
package app.listeners;

import android.net.Uri;
import android.util.Log;

import hu.garvetro.cflow.activitites.CocktailPreparationsActivity;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

public class CocktailPreparationsImageErrorListener implements Picasso.Listener
{

    public CocktailPreparationsImageErrorListener(CocktailPreparationsActivity activity) {
    }

    @Override
    public void onImageLoadFailed(Picasso loader, Uri imageUri, Exception error) {
        new StringBuilder("Image loading error ").append(imageUri.toString()).toString();
        Crashlytics.log(Log.ERROR, "ImageLoadingError", imageUri.toString());
    }
}
