package app.listeners;

import android.net.Uri;
import android.util.Log;

import hu.garvetro.cflow.activitites.CocktailPreparationsActivity;

/**
 * Only the image URI is passed on; the exception argument is not forwarded.
 */
public class CocktailPreparationsImageErrorListener implements c.i.a.s.d_2
{

    public CocktailPreparationsImageErrorListener(CocktailPreparationsActivity activity) {
    }

    @Override
    public void a(c.i.a.s loader, Uri imageUri, Exception error) {
        new StringBuilder("Image loading error ").append(imageUri.toString()).toString();
        c.e.a.a_2.a(Log.ERROR, "ImageLoadingError", imageUri.toString());
    }
}
