/*
 * Image holds one image record read by XStream from XML attributes: file name, type text, width,
 * height, size, hash and URL. The type comes in as text, and init() turns it into the ImageType
 * enum field. getImageType and the static getImage lookup read only that enum field, so until
 * init, setImageType, the eight-argument constructor or the Builder sets it, both treat the image
 * as having no type. The nested Builder gathers values field by field and passes them to the
 * eight-argument constructor.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
@XStreamAlias("Image")
public class Image implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay compatible only while the field
     * layout stays the same.
     */
    private static final long serialVersionUID = 1L;

    @XStreamAlias("FileName")
    @XStreamAsAttribute
    private String mFileName;

    @XStreamAlias("ImageType")
    @XStreamAsAttribute
    private String mImageTypeString;

    @XStreamAlias("Width")
    @XStreamAsAttribute
    private int mWidth;

    @XStreamAlias("Height")
    @XStreamAsAttribute
    private int mHeight;

    @XStreamAlias("Size")
    @XStreamAsAttribute
    private long mSize;

    @XStreamAlias("Hash")
    @XStreamAsAttribute
    private String mHash;

    @XStreamAlias("Url")
    @XStreamAsAttribute
    private String mUrl;

    /**
     * Parsed type, left null by the seven-argument constructor until init or setImageType sets it.
     */
    private ImageType mImageType;

    public Image() {
    }

    /**
     * Leaves mImageType null; call init afterwards so that typed lookups can find this image.
     */
    public Image(String fileName, String imageTypeString, int width, int height, long size,
            String hash, String url) {
        super();
        this.mFileName = fileName;
        this.mImageTypeString = imageTypeString;
        this.mWidth = width;
        this.mHeight = height;
        this.mSize = size;
        this.mHash = hash;
        this.mUrl = url;
    }

    public final String getFileName() {
        return mFileName;
    }

    public final ImageType getImageType() {
        return mImageType;
    }

    public final int getWidth() {
        return mWidth;
    }

    public final int getHeight() {
        return mHeight;
    }

    public final long getSize() {
        return mSize;
    }

    public final String getHash() {
        return mHash;
    }

    public final String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        // Prints only the file name, so two images with the same file but other fields different
        // print the same.
        return com.google.common.base.MoreObjects.toStringHelper(Image.class)
                .add("mFileName", mFileName)
                .toString();
    }

    /**
     * Returns the first image in list order whose parsed type matches, or null when none does; the
     * list must not be null, and images whose init has not run never match a non-null type.
     */
    public static Image getImage(final List<Image> images, final ImageType type) {
        Image ttt = null;
        for (Image image : images) {
            if (image.mImageType == type) {
                ttt = image;
                break;
            }
        }
        return ttt;
    }

    public String getImageTypeString() {
        return mImageTypeString;
    }

    public void setImageType(final ImageType imageType) {
        this.mImageType = imageType;
    }

    public void setFileName(final String fileName) {
        this.mFileName = fileName;
    }

    /**
     * A type that is already set wins over the text, and null or empty text leaves the type null;
     * valueOf needs the exact constant name, e.g. "CocktailThumb", and throws
     * IllegalArgumentException for any other text.
     */
    void init() {
        if (mImageType == null && !Strings.isNullOrEmpty(mImageTypeString)) {
            mImageType = ImageType.valueOf(mImageTypeString);
        }
    }

    public Image(String fileName, String imageTypeString, int width, int height, long size,
            String hash, String url, ImageType imageType) {
        super();
        this.mFileName = fileName;
        this.mImageTypeString = imageTypeString;
        this.mWidth = width;
        this.mHeight = height;
        this.mSize = size;
        this.mHash = hash;
        this.mUrl = url;
        this.mImageType = imageType;
    }

    /**
     * Builder for {@link Image}.
     */
    public static class Builder {

        /**
         * Unset builder fields stay null or 0 and are passed on as is.
         */
        private String bldFileName;
        private String bldImageTypeString;
        private int bldWidth;
        private int bldHeight;
        private long bldSize;
        private String bldHash;
        private String bldUrl;
        private ImageType bldImageType;

        public Builder fileName(String fileName) {
            this.bldFileName = fileName;
            return this;
        }

        public Builder imageTypeString(String imageTypeString) {
            this.bldImageTypeString = imageTypeString;
            return this;
        }

        public Builder width(int width) {
            this.bldWidth = width;
            return this;
        }

        public Builder height(int height) {
            this.bldHeight = height;
            return this;
        }

        public Builder size(long size) {
            this.bldSize = size;
            return this;
        }

        public Builder hash(String hash) {
            this.bldHash = hash;
            return this;
        }

        public Builder url(String url) {
            this.bldUrl = url;
            return this;
        }

        public Builder imageType(ImageType imageType) {
            this.bldImageType = imageType;
            return this;
        }

        /**
         * Does no checks, and each call makes a new Image, so one builder can be reused to make
         * variants.
         */
        public Image build() {
            return new Image(bldFileName, bldImageTypeString, bldWidth, bldHeight, bldSize, bldHash,
                    bldUrl, bldImageType);
        }
    }

}
