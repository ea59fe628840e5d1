/*
 * Holds one package read from XML by XStream, whose element and attribute names come from the
 * aliases, or put together in code through the nested Builder. After the fields are filled, init
 * must be called. It initializes the inherited state, then each cocktail, ingredient, image,
 * category, preparation step and quantity, and finally turns the upload date string into a Date.
 * The aggregating getters getTags and getAllImages walk the same lists as init, so they too need
 * those lists to be non-null. FreePredicate filters packages on the free flag, and getUniqueKey
 * joins the key and version into one string.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import hu.garvetro.cflow.ISO8601DateParser;
import hu.garvetro.cflow.api.BaseResult;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@XStreamAlias("Package")
public class Package  extends BaseResult implements Serializable {
	
	@XStreamOmitField
	private static final long serialVersionUID = 1L;
	
	@XStreamAlias("Dictionaries")
	private List<Dictionary> mDictionaries;

	/**
	 * Only the dictionary list starts out non-null here; every other list stays null until the
	 * fields are populated some other way.
	 */
	public Package() {
		mDictionaries = new ArrayList<Dictionary>();
	}

	public List<Dictionary> getDictionaries() {
		return mDictionaries;
	}

	@XStreamAlias("SchemaVersion")
	private int mSchemaVersion;

	@XStreamAlias("Key")
	@XStreamAsAttribute
	private String mKey;
	public String getKey() {
		return mKey;
	}
	
	@XStreamAlias("Version")
	@XStreamAsAttribute
	private String mVersion;
	public String getVersion() {
		return mVersion;
	}
	
	public void setVersion(String _version) {
		mVersion = _version;
	}

	@XStreamAlias("CocktailsCount")
	@XStreamAsAttribute
	private int mCocktailsCount;
	public int getCocktailsCount() {
		return mCocktailsCount;
	}
	
	@XStreamAlias("Size")
	@XStreamAsAttribute
	private String mSize;
	public String getSize() {
		return mSize;
	}
	
	@XStreamAlias("TitleKey")
	@XStreamAsAttribute
	private String mTitleKey;
	public String getTitleKey() {
		return mTitleKey;
	}
	
	@XStreamAlias("UploadDate")
	@XStreamAsAttribute
	private String mUploadDateString;
	
	/**
	 * Not mapped from XML directly: parseDate derives it from mUploadDateString during init, and
	 * the Builder can set it outright.
	 */
	private Date mUploadDate;
	public Date getUploadDate() {
		return mUploadDate;
	}
	
	@XStreamAlias("DescriptionKey")
	@XStreamAsAttribute
	private String mDescriptionKey;
	public String getDescriptionKey() {
		return mDescriptionKey;
	}
	
	@XStreamAlias("LongDescriptionKey")
	@XStreamAsAttribute
	private String mLongDescriptionKey;
	public String getLongDescriptionKey() {
		return mLongDescriptionKey;
	}
	
	@XStreamAlias("Cocktails")
	private List<Cocktail> mCocktails;
	public List<Cocktail> getCocktails() {
		return mCocktails;
	}
	
	@XStreamAlias("PromotionKeys")
	private List<String> mPromotionKeys;
	public List<String> getPromotionKeys() {
		return mPromotionKeys;
	}
	
	@XStreamAlias("Quantities")
	private List<Quantity> mQuantities;
	
	public List<Quantity> getQuantites () {
		return mQuantities;
	}
	
	@XStreamAlias("Ingredients")
	private List<Ingredient> mIngredients;
	public void setIngredients(List<Ingredient> _ingredients) {
		mIngredients = _ingredients;
	}
	public List<Ingredient> getIngredients() {
		return mIngredients;
	}
	
	@XStreamAlias("PreparationSteps")
	private List<PreparationStep> mPreparationSteps;
	public List<PreparationStep> getPreparationSteps() {
		return mPreparationSteps;
	}
	
	/**
	 * Builds a new list on each call by appending each category's tags in category order. Tags
	 * shared by several categories appear more than once. Adding to or removing from the result
	 * does not change the categories' own lists. mCategories must be non-null.
	 */
	public List<Tag> getTags() {
		List<Tag> tags = Lists.newArrayList();
		for(Category c: mCategories) {
			tags.addAll(c.getTags());
		}
		return tags;
	}

	@XStreamAlias("Categories")
	private List<Category> mCategories;
	public List<Category> getCategories() { 
		return mCategories;
	}
	
	@XStreamAlias("Images")
	private List<Image> mImages;
	public List<Image> getImages() {
		return mImages;
	}
	
	@XStreamAlias("MinimalVersions")
	private MinimalVersion mMinVer;
	public MinimalVersion getMinVer() {
		return mMinVer;
	}
	
	/**
	 * Called only by Builder.build. It assigns every argument exactly as given, so a list passed
	 * as null stays null. That includes the dictionary list, which the public constructor would
	 * have created empty.
	 */
	private Package(int schemaVersion, String key, String version,
			int cocktailsCount, String size, String titleKey,
			String uploadDateString, Date uploadDate, String descriptionKey,
			String longDescriptionKey, List<Cocktail> cocktails,
			List<String> promotionKeys, List<Quantity> quantities,
			List<Ingredient> ingredients, List<PreparationStep> preparationSteps,
			List<Category> categories, List<Image> images,
			List<Dictionary> dictionaries, MinimalVersion minVer, boolean free, LocationType locationType, boolean enabled) {
		
		mSchemaVersion = schemaVersion;
		mKey = key;
		mVersion = version;
		mCocktailsCount = cocktailsCount;
		mSize = size;
		mTitleKey = titleKey;
		mUploadDateString = uploadDateString;
		mUploadDate = uploadDate;
		mDescriptionKey = descriptionKey;
		mLongDescriptionKey = longDescriptionKey;
		mCocktails = cocktails;
		mPromotionKeys = promotionKeys;
		mQuantities = quantities;
		mIngredients = ingredients;
		mPreparationSteps = preparationSteps;
		mCategories = categories;
		mImages = images;
		mDictionaries = dictionaries;
		mMinVer = minVer;
		mFree = free;
		mLocationType = locationType;
		mEnabled = enabled;
	}
	
	/**
	 * Matches packages whose free flag equals the flag given at construction: true keeps the free
	 * packages, false keeps the rest. The ternary works the same as input.mFree == mFree.
	 */
	public static class FreePredicate implements Predicate<Package> {
		private boolean mFree;
		public FreePredicate(boolean free) {
			mFree = free;
		}
		
		@Override
		public boolean apply(Package input) {
			return  mFree ? input.mFree : !input.mFree;
		}
	}
	
	/**
	 * Each setter stores one value and returns this, so calls chain in any order, and fields never
	 * set reach build as null, 0 or false. Nothing is checked or copied, and a Builder built twice
	 * hands the same list instances to both packages.
	 */
	public static class Builder {
		
		private int bldSchemaVersion;
		private String bldKey;
		private String bldVersion;
		private int bldCocktailsCount;
		private String bldSize;
		private String bldTitleKey;
		private Date bldUploadDate;
		private String bldUploadDateString;
		private String bldDescriptionKey;
		private String bldLongDescriptionKey;
		private List<Cocktail> bldCocktails;
		private List<String> bldPromotionKeys;
		private List<Quantity> bldQuantities;
		private List<Ingredient> bldIngredients;
		private List<PreparationStep> bldPreparationSteps;
		private List<Category> bldCategories;
		private List<Image> bldImages;
		private List<Dictionary> bldDictionaries;
		private MinimalVersion bldMinVer;
		private boolean bldFree;
		
		private LocationType bldLocationType;
		private boolean bldEnabled;
		
		public Builder() {
		}
		
		public Builder schemaVersion(int schemaVersion) {
			bldSchemaVersion = schemaVersion;
			return this;
		}

		public Builder key(String key) {
			bldKey = key;
			return this;
		}

		public Builder version(String version) {
			bldVersion = version;
			return this;
		}

		public Builder cocktailsCount(int cocktailsCount) {
			bldCocktailsCount = cocktailsCount;
			return this;
		}

		public Builder size(String size) {
			bldSize = size;
			return this;
		}

		public Builder titleKey(String titleKey) {
			bldTitleKey = titleKey;
			return this;
		}

		public Builder uploadDateString(String uploadDateString) {
			bldUploadDateString = uploadDateString;
			return this;
		}

		public Builder uploadDate(Date uploadDate) {
			bldUploadDate = uploadDate;
			return this;
		}

		public Builder descriptionKey(String descriptionKey) {
			bldDescriptionKey = descriptionKey;
			return this;
		}

		public Builder longDescriptionKey(String longDescriptionKey) {
			bldLongDescriptionKey = longDescriptionKey;
			return this;
		}

		public Builder cocktails(List<Cocktail> cocktails) {
			bldCocktails = cocktails;
			return this;
		}

		public Builder promotionKeys(List<String> promotionKeys) {
			bldPromotionKeys = promotionKeys;
			return this;
		}

		public Builder quantities(List<Quantity> quantities) {
			bldQuantities = quantities;
			return this;
		}

		public Builder ingredients(List<Ingredient> ingredients) {
			bldIngredients = ingredients;
			return this;
		}

		public Builder preparationSteps(List<PreparationStep> preparationSteps) {
			bldPreparationSteps = preparationSteps;
			return this;
		}

		public Builder categories(List<Category> categories) {
			bldCategories = categories;
			return this;
		}

		public Builder images(List<Image> images) {
			bldImages = images;
			return this;
		}

		public Builder dictionaries(List<Dictionary> dictionaries) {
			bldDictionaries = dictionaries;
			return this;
		}
		
		public Builder minVer(MinimalVersion minVer) {
			bldMinVer = minVer;
			return this;
		}
		
		public Builder free(boolean free) {
			bldFree = free;
			return this;
		}
		
		public Builder locationType(LocationType locationType) {
			bldLocationType = locationType;
			return this;
		}
		
		public Builder enabled(boolean enabled) {
			bldEnabled = enabled;
			return this;
		}

		/**
		 * Passes the stored values by position, so their order must match the private
		 * constructor's parameters. There, uploadDateString comes before uploadDate, although the
		 * Builder declares those two fields the other way round.
		 */
		public Package build() {
			return new Package(bldSchemaVersion, bldKey, bldVersion,
					bldCocktailsCount, bldSize, bldTitleKey,
					bldUploadDateString, bldUploadDate, bldDescriptionKey,
					bldLongDescriptionKey, bldCocktails, bldPromotionKeys,
					bldQuantities, bldIngredients, bldPreparationSteps,
					bldCategories, bldImages, bldDictionaries, bldMinVer, bldFree, bldLocationType, bldEnabled);
		}
		
		
	}
	
	/**
	 * FreePredicate reads this field directly rather than through isFree.
	 */
	private boolean mFree;
	public void setFree(boolean mFree) {
		this.mFree = mFree;
	}
	public boolean isFree() {
		return mFree;
	}
	
	public int getSchemaVersion() {
		return mSchemaVersion;
	}
	
	/**
	 * Return the unique key for item: key + version
	 */
	public String getUniqueKey() {
		// With key "mojito" and version "2" this yields "mojito-2"; a null key or version is
		// rendered as the text null.
		return MessageFormat.format("{0}-{1}", mKey, mVersion);
	}
	
	private LocationType mLocationType;
	public LocationType getLocationType() {
		return mLocationType;
	}
	public void setLocationType(LocationType mLocationType) {
		this.mLocationType = mLocationType;
	}
	
	/**
	 * Collects images in a fixed order: the package's own images first. Then, for each category,
	 * its images followed by each of its tags' images. Then every cocktail's images, and last
	 * every ingredient's. Nothing is deduplicated, and all four lists must be non-null.
	 */
	public List<Image> getAllImages() {
		List<Image> images = new ArrayList<Image>();
		images.addAll(mImages);
		for(Category category : mCategories) {
			images.addAll(category.getImages());
			for(Tag tag : category.getTags()) {
				images.addAll(tag.getImages());
			}
		}
		for(Cocktail cocktail : mCocktails) {
			images.addAll(cocktail.getImages());
		}
		for(Ingredient ingredient : mIngredients) {
			images.addAll(ingredient.getImages());
		}
		return images;
	}
	
	/**
	 * Must run after the fields are populated, and every list it loops over must be non-null. The
	 * date is parsed last, after all child objects have been initialized. Until this runs,
	 * getUploadDate returns null unless the Builder supplied a date.
	 */
	@Override
	public void init() {
		super.init();
		for(Cocktail cocktail: mCocktails) {
			cocktail.init();
		}
		for(Ingredient ingredient : mIngredients) {
			ingredient.init();
		}
		for(Image image: mImages) {
			image.init();
		}
		for(Category category: mCategories) {
			category.init();
		}
		for(PreparationStep preparationStep : mPreparationSteps) {
			preparationStep.init();
		}
		for(Quantity quantity: mQuantities) {
			quantity.init();
		}
		parseDate();
	}
	
	/**
	 * Falls back to the current time when ISO8601DateParser returns null, so once parsing returns
	 * normally the upload date is never null.
	 */
	private void parseDate() {
		mUploadDate = ISO8601DateParser.parse(mUploadDateString);
		if(mUploadDate == null) {
			mUploadDate = new Date();
		}
	}
	
	public boolean isEnabled() {
		return mEnabled;
	}

	private boolean mEnabled;
	
	@Override
	public String toString() {
		// Returns the key alone, which is null on an instance whose fields were never filled.
		return mKey;
	}

}
