/*
 * Picasso transformation that cuts a loaded bitmap to the shape of a drawable mask. transform
 * draws the mask centred horizontally and stretched to the bitmap's full height on a blank ARGB
 * canvas, then paints the source over it in SRC_IN mode so only pixels under the mask remain. key
 * includes the mask's resource name, so Picasso caches results separately for each mask.
 */
package app.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Transformation;

public class MaskTransformation implements Transformation {

    /**
     * Shared by every instance; SRC_IN keeps source pixels only where the mask already drew,
     * taking their alpha from the mask.
     */
    public static Paint maskPaint = new Paint();

    public MaskTransformation(Context context, int maskId) {
        // The application context is kept so a transformation held by Picasso does not hold on to
        // an Activity.
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public Context context;
    public int maskId;

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The mask is resolved again on each call; an unknown id makes the load fail with
        // IllegalArgumentException.
        Drawable mask = context.getDrawable(maskId);
        if (mask == null) {
            throw new IllegalArgumentException("maskId is invalid");
        }
        int mh = mask.getIntrinsicHeight();
        int mw = mask.getIntrinsicWidth();
        Canvas canvas = new Canvas(result);
        int offset = w / 2;
        // Half the mask width, scaled to the bitmap height
        int halfMw = (int) ((mw / 2) * ((double) h / mh) + 1);
        // Example: a 400x200 bitmap with a 100x50 mask gives halfMw = 50 * 4 + 1 = 201, so the
        // bounds run from -1 to 401 across and 0 to 200 down.
        mask.setBounds(offset - halfMw, 0, offset + halfMw, h);
        mask.draw(canvas);
        canvas.drawBitmap(source, 0, 0, maskPaint);

        // Picasso requires the input to be recycled when a transformation returns a new bitmap.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        String name = context.getResources().getResourceEntryName(maskId);
        return "MaskTransformation(" + "maskId=" + name + ")";
    }

}
