/*
 * Ingredient is an XStream-mapped ingredient record: a key, name keys resolved through Dictionary,
 * alcohol and prices, a cabinet shelf and order, and a list of images. After unmarshalling, init()
 * must run to parse the shelf text and each Image's type, because getImage and the cabinet bitmap
 * lookups compare enum types. Bitmaps are decoded from assets or local storage according to
 * mLocationtype, which setLocationtype or setSaveLocation must set before any bitmap call. The
 * active and inactive cabinet bitmaps share one soft-reference cache, and mCurrentImageType
 * records which of the two it holds.
 */
package hu.garvetro.cflow.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.base.Strings;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.DeviceType;
import hu.garvetro.cflow.util.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Comparator;
import java.util.List;

@XStreamAlias("Ingredient")
public class Ingredient {

    @XStreamAlias("Key")
    @XStreamAsAttribute
    private String mKey;

    /**
     * Whether the ingredient is in the Cabinet and if so what shelf it should be displayed on.
     */
    @XStreamAsAttribute
    private CabinetShelf mCabinetShelf;

    /**
     * Raw shelf text from the XML; init parses it into mCabinetShelf only while that field is
     * still null.
     */
    @XStreamAlias("CabinetShelf")
    @XStreamAsAttribute
    private String mCabinetShelfString;

    /**
     * If it is in the Cabinet, what is the order it should be displayed on that shelf.
     */
    @XStreamAlias("CabinetOrder")
    @XStreamAsAttribute
    private int mCabinetOrder;

    /**
     * A key to the localised Ingredient name. Never display this as it is not free text.
     */
    @XStreamAlias("NameKey")
    @XStreamAsAttribute
    private String mNameKey;

    /**
     * The alcohol percentage by volume.
     */
    @XStreamAlias("AlcoholPercentage")
    @XStreamAsAttribute
    private double mAlcoholPercentage;

    @XStreamAlias("PriceGBP")
    @XStreamAsAttribute
    private double mPriceGBP;

    @XStreamAlias("PriceEUR")
    @XStreamAsAttribute
    private double mPriceEUR;

    @XStreamAlias("PriceUSD")
    @XStreamAsAttribute
    private double mPriceUSD;

    /**
     * A key to the localised Ingredient name to be used in the shelf index screen.
     */
    @XStreamAlias("CabinetNameKey")
    @XStreamAsAttribute
    private String mCabinetNameKey;

    /**
     * The list of {@link Image}s of this Ingredient.
     */
    @XStreamAlias("Images")
    private List<Image> mImages;

    /**
     * Not stored in XML; selects where getBitmapImage reads files from, and a null value makes the
     * switch there throw.
     */
    @XStreamOmitField
    private LocationType mLocationtype;

    /**
     * Lazily filled by getImage with the first Ingredient-type image.
     */
    @XStreamOmitField
    private Image mImage;

    /**
     * One slot for whichever cabinet bitmap was decoded last; the garbage collector may clear it
     * under memory pressure, which forces a new decode.
     */
    private SoftReference<Bitmap> mCabinetCachedImage;

    /**
     * True when the cache holds the active cabinet bitmap, false when it holds the inactive one.
     */
    private boolean mCurrentImageType;

    public String getCapitalizedName() {
        // Upper-cases only the first character of the localized name; StringUtils.capitalize
        // returns null for a null name.
        return StringUtils.capitalize(getName());
    }

    /**
     * Scans mImages, which must not be null, for the first image whose parsed type is Ingredient
     * and caches it in mImage; when none matches, mImage stays null and the scan repeats on every
     * call.
     */
    public Image getImage() {
        Image current = mImage;
        if (current == null) {
            for (Image image : mImages) {
                if (image.getImageType() == ImageType.Ingredient) {
                    current = image;
                    mImage = current;
                    break;
                }
            }
        }
        return mImage;
    }

    private Bitmap getCabinetActiveBitmap() {
        Bitmap image;
        // The cache is reused only when it holds the active bitmap and has not been collected;
        // otherwise the active image is decoded again and replaces the cache. Alternating active,
        // inactive, active therefore decodes three times.
        if (mCurrentImageType && mCabinetCachedImage != null && mCabinetCachedImage
                .get() != null) {
            image = mCabinetCachedImage.get();
        } else {
            mCurrentImageType = true;
            Image image2 = Image.getImage(mImages, ImageType.IngredientCabinetActive);
            mCabinetCachedImage = new SoftReference<Bitmap>(getBitmapImage(image2, mLocationtype));
            image = mCabinetCachedImage.get();
        }
        return image;
    }

    private Bitmap getCabinetInActiveBitmap() {
        Bitmap image;
        // The inactive image is decoded when the cache holds the active bitmap or is empty, and
        // the cached bitmap is reused otherwise.
        if (mCurrentImageType || mCabinetCachedImage == null || mCabinetCachedImage
                .get() == null) {
            mCurrentImageType = false;
            Image image2 = Image.getImage(mImages, ImageType.IngredientCabinetInActive);
            mCabinetCachedImage = new SoftReference<Bitmap>(getBitmapImage(image2, mLocationtype));
            image = mCabinetCachedImage.get();
        } else {
            image = mCabinetCachedImage.get();
        }
        return image;
    }

    private Bitmap getBitmapImage(final Image cocktailImage, final LocationType location) {
        Context applicationContext = CocktailFlow.APPLICATION;
        Bitmap bmap;
        InputStream iStr;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the full pixels, not just the bounds.
        options.inJustDecodeBounds = false;
        options.inDither = true;
        Bitmap result = null;
        // Resource reads the file name from the app assets. IsolatedStorage tries the local file
        // first and falls back to the asset. Every other location, and any IOException, yields
        // null.
        switch (location) {
            case Resource:
                try {
                    iStr = applicationContext.getAssets().open(cocktailImage.getFileName());
                    // The inner finally closes the stream even when decoding throws.
                    try {
                        bmap = BitmapFactory.decodeStream(iStr, null, options);
                    } finally {
                        iStr.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return result;
                }
                break;
            case IsolatedStorage:
                String imagePath = FileUtils.getImagePath(cocktailImage.getFileName());
                bmap = BitmapFactory.decodeFile(imagePath, options);
                if (bmap == null) {
                    // fall back to the bundled asset
                    try {
                        iStr = applicationContext.getAssets().open(cocktailImage.getFileName());
                        try {
                            bmap = BitmapFactory.decodeStream(iStr, null, options);
                        } finally {
                            iStr.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return result;
                    }
                }
                break;
            default:
                return result;
        }
        // Scales by screen size / 1.5 and truncates to int: a 300x200 bitmap with a screen size of
        // 2.0 becomes 400x266, and a screen size of 1.5 keeps it at 300x200.
        result = Bitmap.createScaledBitmap(bmap,
                (int) (bmap.getWidth() * DeviceType.getScreenSize() / 1.5F),
                (int) (bmap.getHeight() * DeviceType.getScreenSize() / 1.5F), true);
        return result;
    }

    public Bitmap getIngredientBitmapImage() {
        // Uses the Ingredient-type image, so init must have run for it to be found.
        return getBitmapImage(getImage(), mLocationtype);
    }

    public Bitmap getCabinetBitmap(boolean active) {
        return active ? getCabinetActiveBitmap() : getCabinetInActiveBitmap();
    }

    public boolean isInCabinet() {
        return mCabinetShelf != CabinetShelf.None;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(final String key) {
        this.mKey = key;
    }

    public CabinetShelf getCabinetShelf() {
        return mCabinetShelf;
    }

    public void setCabinetShelf(final CabinetShelf cabinetShelf) {
        this.mCabinetShelf = cabinetShelf;
    }

    public int getCabinetOrder() {
        return mCabinetOrder;
    }

    public void setCabinetOrder(final int cabinetOrder) {
        this.mCabinetOrder = cabinetOrder;
    }

    public String getNameKey() {
        return mNameKey;
    }

    public void setNameKey(final String nameKey) {
        this.mNameKey = nameKey;
    }

    public double getAlcoholPercentage() {
        return mAlcoholPercentage;
    }

    public double getPriceGBP() {
        return mPriceGBP;
    }

    public double getPriceEUR() {
        return mPriceEUR;
    }

    public double getPriceUSD() {
        return mPriceUSD;
    }

    public String getCabinetNameKey() {
        return mCabinetNameKey;
    }

    public void setCabinetNameKey(final String cabinetNameKey) {
        this.mCabinetNameKey = cabinetNameKey;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void setImages(final List<Image> images) {
        this.mImages = images;
    }

    public String getName() {
        // Looks up mNameKey in the shared Dictionary instance.
        return hu.garvetro.cflow.Dictionary.i().get(mNameKey);
    }

    public void setLocationtype(final LocationType loc) {
        this.mLocationtype = loc;
    }

    @Override
    public String toString() {
        return mKey;
    }

    /**
     * Initialises {@link Ingredient} after the xml is already unmarshalled.
     */
    void init() {
        // A shelf that is already set wins; valueOf throws IllegalArgumentException for text that
        // is not a CabinetShelf constant name.
        if (mCabinetShelf == null && !Strings.isNullOrEmpty(mCabinetShelfString)) {
            mCabinetShelf = CabinetShelf.valueOf(mCabinetShelfString);
        }
        // mImage is omitted from the XML, so it is normally still null here unless getImage
        // already ran.
        if (mImage != null) {
            mImage.init();
        }
        // Parses each image's type, which getImage and the cabinet bitmap lookups rely on; mImages
        // must not be null.
        for (Image item : mImages) {
            item.init();
        }
    }

    @Override
    public int hashCode() {
        // Identity depends only on mKey, matching equals; mKey must be non-null before the
        // ingredient is hashed or compared.
        return mKey.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        boolean ret = false;
        if (o != null && o instanceof Ingredient) {
            final Ingredient i = (Ingredient) o;
            // Two ingredients with the same key are equal even when all their other fields differ.
            ret = this.mKey.equals(i.mKey);
        }
        return ret;
    }

    public void setSaveLocation(String s) {
        // The text must exactly match Resource, IsolatedStorage or Online, or valueOf throws
        // IllegalArgumentException.
        mLocationtype = LocationType.valueOf(s);
    }

    public String getCabinetName() {
        return hu.garvetro.cflow.Dictionary.i().get(mCabinetNameKey);
    }

    public enum CabinetShelf {
        /**
         * None marks an ingredient that is not in the cabinet, and the XML shelf text must match
         * these constant names exactly.
         */
        Spirits, Liqeurs, Mixers, None
    }

    public static class IngredientOrderByComparator implements Comparator<Ingredient> {
        @Override
        public int compare(Ingredient object1, Ingredient object2) {
            // Boxed compareTo sorts ascending without the overflow that subtracting the orders
            // could cause; orders 3 and 1 return a positive value, so the ingredient with order 1
            // sorts first.
            Integer int1 = object1.mCabinetOrder;
            Integer int2 = object2.mCabinetOrder;
            return int1.compareTo(int2);
        }
    }

    /**
     * Recycles the cached bitmap if it is still alive and not yet recycled, then clears the
     * reference, so the next cabinet request decodes again in both states; callers must stop using
     * any bitmap returned earlier.
     */
    public void clearDrawables() {
        if (mCabinetCachedImage != null) {
            final Bitmap b = mCabinetCachedImage.get();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            mCabinetCachedImage.clear();
        }
    }

}
