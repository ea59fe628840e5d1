/*
 * Describes a package mapped from XML by XStream, keeping its prices, images and display texts as
 * received. It counts as free when its price list is missing or empty. Equality and hash code use
 * the key alone, so sets and maps treat it by key. Image types depend on calling init on each
 * image, which both init and getPackageThumbImage do. DateComparator orders entries by upload date
 * string, and FreePredicate picks entries that are not installed and whose free status matches.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Predicate;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

@XStreamAlias("PackageInfo")
public class PackageInfo {
	@XStreamAlias("Description")
	@XStreamAsAttribute
	private String mDescription;
	
	@XStreamAlias("DisplayPrice")
	@XStreamAsAttribute
	private String mDisplayPrice;
	
	@XStreamAlias("Images")
	@XStreamAsAttribute
	private List<Image> mImages;
	
	@XStreamAlias("Key")
	@XStreamAsAttribute
	private String mKey;
	
	@XStreamAlias("LongDescription")
	@XStreamAsAttribute
	private String mLongDescription;
	
	@XStreamAlias("MinimalVersion")
	@XStreamAsAttribute
	private String mMinimalVersion;
	public String getMinimalVersion() {
		return mMinimalVersion;
	}
	
	@XStreamAlias("NumberOfCoctails")
	@XStreamAsAttribute
	private int mNumberOfCoctails;
	
	@XStreamAlias("Prices")
	private List<Price> mPrice;
	
	@XStreamAlias("ReleaseDate")
	@XStreamAsAttribute
	private String mReleaseDate;
	
	@XStreamAlias("Size")
	@XStreamAsAttribute
	private String mSize;
	
	@XStreamAlias("Title")
	@XStreamAsAttribute
	private String mTitle;
	
	@XStreamAlias("UploadDate")
	@XStreamAsAttribute
	private String mUploadDate;
	
	@XStreamAlias("Version")
	@XStreamAsAttribute
	private String mVersion;
	
	/**
	 * A null price list and an empty one both count as free; one or more Price entries make the
	 * package paid, whatever their amounts.
	 */
	public boolean isFree() {
		return mPrice == null || mPrice.isEmpty();
	}
	
	@Override
	public String toString() {
		return mKey;
	}
	
	/**
	 * Runs image init first so the types are set. It then returns the first image of type Package,
	 * or null if none matches. mImages must be non-null.
	 */
	public Image getPackageThumbImage() {
		initImageTypes();
		for(Image image: mImages) {
			if(image.getImageType() == ImageType.Package) {
				return image;
			}
		}
		return null;
	}
	
	/**
	 * Unlike the thumbnail lookup, this does not run image init, so it relies on an earlier init
	 * or getPackageThumbImage call having set the types. It returns the first PackageBanner image,
	 * or null.
	 */
	public Image getPackageBannerImage() {
		for(Image image: mImages) {
			if(image.getImageType() == ImageType.PackageBanner) {
				return image;
			}
		}
		return null;
	}
	
	private void initImageTypes() {
		for(Image image : mImages) {
			image.init();
		}
	}
	
	public String getDisplayPrice() {
		return mDisplayPrice;
	}
	public List<Price> getPrices() {
		return mPrice;
	}
	public String getKey() {
		return mKey;
	}
	public String getVersion() {
		return mVersion;
	}
	public List<Image> getImages() {
		return mImages;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getLongDescription() {
		return mLongDescription;
	}
	public int getNumberOfCocktails() {
		return mNumberOfCoctails;
	}
	public String getSize() {
		return mSize;
	}
	public String getReleaseDate() {
		return mReleaseDate;
	}
	public String getUploadDate() {
		return mUploadDate;
	}
	
	void init() {
		for(Image image: mImages) {
			image.init();
		}
	}
	
	/**
	 * Equality depends only on the key. The other instance's key must be non-null, because equals
	 * is called on it.
	 */
	@Override
	public boolean equals(Object o) {
	    boolean result = false;

	    if (o != null && o instanceof PackageInfo)
	    {
	        PackageInfo otherMyClass = (PackageInfo)o;
	        result = otherMyClass.mKey.equals(this.mKey);
	    }
	    return result;
	}
	@Override
	public int hashCode() {
		// Consistent with equals because it hashes the key alone; the key must be non-null.
		return mKey.hashCode();
	}
	
	/**
	 * Compares the raw upload date strings lexicographically, so the order follows time only when
	 * both strings share the same fixed-width layout. Both strings must be non-null.
	 */
	public static class DateComparator implements Comparator<PackageInfo> {
		@Override
		public int compare(PackageInfo lhs, PackageInfo rhs) {
			return lhs.mUploadDate.compareTo(rhs.mUploadDate);
		}
	}
	
	/**
	 * Keeps an entry only when its key is absent from the installed collection and its free status
	 * equals the flag. For example, with free set to true, an uninstalled entry with no prices
	 * passes, while one with a price is rejected.
	 */
	public static class FreePredicate implements Predicate<PackageInfo> {
		private boolean mFree;
		private Collection<String> mInstalled;
		public FreePredicate(Collection<String> installed, boolean free) {
			mInstalled = installed;
			mFree = free;
		}
		
		@Override
		public boolean apply(PackageInfo input) {
			return !mInstalled.contains(input.mKey) && (mFree ? input.isFree() : !input.isFree());
		}
	}
}
