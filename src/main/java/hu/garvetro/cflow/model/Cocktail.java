/*
 * Models one cocktail recipe mapped from XML by XStream, which can also be assembled through the
 * nested Builder. After loading, init must run so preparation steps, tags, images and ingredients
 * are initialised, and each ingredient also receives this cocktail through setupDescription. Two
 * derived values are built lazily and cached in fields that XStream skips: the comma-joined
 * ingredient names, and the cocktail bitmap, which is decoded from storage or assets and scaled to
 * the screen. Cocktails sort by key.
 */
package hu.garvetro.cflow.model;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.DeviceType;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XStreamAlias ("Cocktail")
public class Cocktail implements Serializable,Comparable<Cocktail> {
	private static final String TAG = "CFCocktail";
	private static final long serialVersionUID = 1L;
	
	@XStreamAlias ("AlcoholPercentageEstimated")
	@XStreamAsAttribute
	private double mAlcoholPercentageEstimated;
	
	@XStreamAlias ("AlcoholPercentageReal")
	@XStreamAsAttribute
	private double mAlcoholPercentageReal;
	
	@XStreamAlias ("ColorR")
	@XStreamAsAttribute
	private int R; 
	
	@XStreamAlias ("ColorG")
	@XStreamAsAttribute
	private int G; 
	
	@XStreamAlias ("ColorB")
	@XStreamAsAttribute
	private int B; 
	
	// Filled by getCocktailBitmapImage and reused afterwards; it stays null until a decode
	// succeeds.
	@XStreamOmitField
	private Bitmap mCocktailBitmapImage;
	
	@XStreamAlias ("Images")
	private List<Image> mImages = new ArrayList<Image>();
	
	@XStreamAlias ("Ingredients")
	private List<RecipeIngredient> mIngredients = new ArrayList<RecipeIngredient>();
	// Cache for getIngredientsString; once non-null it is returned unchanged, and neither
	// setIngredients nor addIngredient clears it.
	@XStreamOmitField
	private String mIngStrBuffer = null;
		
	// Set only through the Builder; XStream skips it.
	@XStreamOmitField
	private List<String> mIngredientKeys;
	
	@XStreamAlias ("GlassKey")
	@XStreamAsAttribute
	private String mGlassKey = "";
	
	@XStreamAlias ("Key")
	@XStreamAsAttribute
	private String mKey = "";
	
	// Chooses where getCocktailBitmapImage reads the image: IsolatedStorage means a file path, and
	// any other value, including null, means the app assets.
	@XStreamOmitField
	private LocationType mLocation;
	
	@XStreamAlias ("PreparationSteps")
	private List<RecipePreparationStep> mPreparationSteps = new ArrayList<RecipePreparationStep>();
	
	
	@XStreamAlias ("SimilarCocktailKeys")
	private List<SimilarCocktailKey> mSimiliarCocktailKeys;
	
	@XStreamAlias ("MethodKey")
	@XStreamAsAttribute
	private String mMethodKey = "";
	
	@XStreamAlias ("NameKey")
	@XStreamAsAttribute
	private String mNameKey = "";
	
	@XStreamAlias ("Tags")
	private List<Tag> mTags = new ArrayList<Tag>();
	
	// Stores every argument as given, lists included, without copying, so whoever built the lists
	// still shares them with this cocktail.
	private Cocktail (String _key,
	String _nameKey,
	String _methodKey,
	String _glassKey,
	double _alcoholPercentageReal,
	double _alcoholPercentageEstimated,
	int _r,
	int _g,
	int _b,
	List<Tag> _tags,
	List<Image> _images,
	List<RecipeIngredient> _ingredients,
	List<String> _ingredientKeys,
	List<SimilarCocktailKey> _similiarCocktailKeys,
	List<RecipePreparationStep> _preparationSteps,
	Bitmap _cocktailBitmapImage,
	LocationType _location, String ingStrBuffer) {
		
		mKey = _key;
		mNameKey = _nameKey;
		mMethodKey = _methodKey;
		mGlassKey = _glassKey;
		mAlcoholPercentageReal = _alcoholPercentageReal;
		mAlcoholPercentageEstimated = _alcoholPercentageEstimated;
		R = _r;
		G = _g;
		B = _b;
		mTags = _tags;
		mImages = _images;
		mIngredients = _ingredients;
		mIngredientKeys = _ingredientKeys;
		mSimiliarCocktailKeys = _similiarCocktailKeys;
		mPreparationSteps = _preparationSteps;
		mCocktailBitmapImage = _cocktailBitmapImage;
		mLocation = _location;	
		mIngStrBuffer = ingStrBuffer;
	}
	
	// Collects values in fields and passes them all to the private constructor in build. A setter
	// that is never called leaves null for objects and 0 for numbers, which overwrites the
	// empty-list defaults of the field initialisers. Each build call makes a new Cocktail that
	// shares the same list objects.
	public static class Builder {
		private String bldKey;
		private String bldNameKey;
		private String bldMethodKey;
		private String bldGlassKey;
		private double bldAlcoholPercentageReal;
		private double bldAlcoholPercentageEstimated;
		private int bldR;
		private int bldG;
		private int bldB;
		private List<Tag> bldTags;
		private List<Image> bldImages;
		private List<RecipeIngredient> bldIngredients;
		private List<String> bldIngredientKeys;
		private List<SimilarCocktailKey> bldSimiliarCocktailKeys;
		private List<RecipePreparationStep> bldPreparationSteps;
		private Bitmap bldCocktailBitmapImage;
		private LocationType bldLocation;	
		private String bldIngStrBuffer;
		
		public Builder(){
		}
					
		public Builder key(String _key) {
			bldKey = _key;
			return this;
		}
		
		public Builder nameKey(String _nameKey) {
			bldNameKey = _nameKey;
			return this;
		}	
		public Builder methodKey (String _methodKey) {
			bldMethodKey = _methodKey;
			return this;
		}
		
		public Builder glassKey (String _glassKey) {
			bldGlassKey = _glassKey;
			return this;
		}
		
		public Builder alcoholPercentageReal(double _alcoholPercentageReal) {
			bldAlcoholPercentageReal = _alcoholPercentageReal;
			return this;
		}
		
		public Builder alcoholPercentageEstimated(double _alcoholPercentageEstimated) {
			bldAlcoholPercentageEstimated = _alcoholPercentageEstimated;
			return this;
		}
		
		public Builder r(int _r) {
		bldR = _r; 
		return this;
		}
		
		public Builder g(int _g) {
			bldG = _g; 
			return this;
			}
		
		public Builder b(int _b) {
			bldB = _b; 
			return this;
			}
		
		public Builder tags(List<Tag> _tags) {
			bldTags = _tags;
			return this;
		}
		
		public Builder images (List<Image> _images) {
			bldImages = _images;
			return this;
		}
		
		public Builder ingredients(List<RecipeIngredient> _ingredients) {
			bldIngredients = _ingredients;
			return this;
		}
		
		public Builder ingredientKeys(List<String> _ingredientKeys) {
			bldIngredientKeys = _ingredientKeys;
			return this;
		}
		
		public Builder similiarCocktailKeys(List<SimilarCocktailKey> _similiarCocktailKeys) {
			bldSimiliarCocktailKeys = _similiarCocktailKeys;
			return this;
		}
		
		public Builder preparationSteps(List<RecipePreparationStep> _preparationSteps) {
			bldPreparationSteps = _preparationSteps;
			return this;
		}
		
		public Builder cocktailBitmapImage(Bitmap _cocktailBitmapImage) {
			bldCocktailBitmapImage = _cocktailBitmapImage;
			return this;
		}
		
		public Builder location(LocationType _location) {
			bldLocation = _location;
			return this;
		}
		
		public Builder ingStrBuffer(String _ingStrBuffer) {
			bldIngStrBuffer = _ingStrBuffer;
			return this;
		}
		
		public Cocktail build() {
			return new Cocktail(bldKey,
			bldNameKey,
			bldMethodKey,
			bldGlassKey,
			bldAlcoholPercentageReal,
			bldAlcoholPercentageEstimated,
			bldR,
			bldG,
			bldB,
			bldTags,
			bldImages,
			bldIngredients,
			bldIngredientKeys,
			bldSimiliarCocktailKeys,
			bldPreparationSteps,
			bldCocktailBitmapImage,
			bldLocation, bldIngStrBuffer);
		}
	};
	
	public enum MethodKey {
		Pour, 
		Shake, 
		Stir, 
		Layer,
		Blend
	};
 
	// Inner class, so each instance keeps a reference to the Cocktail that created it; getColor
	// builds a new one on every call from R, G and B.
	public class Color {
		public final int RED;
		public final int GREEN;
		public final int BLUE;
		
		public Color(int RED, int GREEN, int BLUE) {
			this.RED = RED;
			this.GREEN = GREEN;
			this.BLUE = BLUE;
		}
		
		/**
		 * Packs the channels into one fully opaque ARGB int; for example, 255, 0, 0 gives opaque
		 * red.
		 */
		public int getAndroidColor() {
			return android.graphics.Color.rgb(RED, GREEN, BLUE);
		}
	}
	
	public Color getColor() {
		return new Color(R, G, B);
	}
	
	public enum GlassKey {
		Cocktail, 
		Hurricane, 
		Collins, 
		Shooter, 
		OldFashioned, 
		Sour, 
		Bucket, 
		Champagne,
		IrishCoffeeGlass,
		Snifter
	};
	
	public String getKey() {
		return mKey;
	}
	
	public String getNameKey() {
		return mNameKey;
	}
	
	public String getMethodKey() {
		return mMethodKey;
	}
	
	public void setMethodKey(String _methodKey) {		
		mMethodKey = _methodKey;
	}
	
	public String getGlassKey() {
		return mGlassKey;
	}
	
	
	
	public double getAlcoholPercentageReal() {
		return mAlcoholPercentageReal; 
	}
	
	public double getAlcoholPercentageEstimated() {
		return mAlcoholPercentageEstimated;
	}
		

	public List<Tag> getTags() {
		return mTags;
	}
	
	public List<Image> getImages() {
		return mImages;
	}
	
	public List<SimilarCocktailKey> getSimiliarCocktailKeys() {
		return mSimiliarCocktailKeys;
	}
	
	// Joins the names of all ingredients, in list order, with ", " on the first call. For example,
	// Gin and Tonic give "Gin, Tonic, ", which is trimmed to "Gin, Tonic". With no ingredients the
	// result is an empty string, which is non-null and therefore cached as well.
	public String getIngredientsString () {
		if (mIngStrBuffer == null) {
			StringBuilder sb = new StringBuilder();
			for (RecipeIngredient recipeIngredient : mIngredients) {
				sb.append(recipeIngredient.getIngredient().getName());
				sb.append(", ");
			}
			// drop the trailing ", "
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length()-1).deleteCharAt(sb.length()-1);
			mIngStrBuffer = sb.toString();
			return mIngStrBuffer;
		}
		else 
			return mIngStrBuffer;
	}
	
	// Returns a copy, so callers can change the list without affecting this cocktail, unlike the
	// tag, image and step getters, which return the live lists; the RecipeIngredient objects are
	// shared.
	public List<RecipeIngredient> getIngredients() {
		return new ArrayList<RecipeIngredient>(mIngredients);
		
	}
	public void setIngredients(List<RecipeIngredient> _ingredients) {
		mIngredients = _ingredients;
		
	}
	public List<RecipePreparationStep> getPreparationSteps() {
		return mPreparationSteps;
	}	
	// The regex "" matches only an empty string, so this keeps, in their original order and in a
	// new list, the ingredients whose getOptionTo() is empty.
	public List<RecipeIngredient> getIngredientsNoAlt() {
		List<RecipeIngredient> ret = new ArrayList<RecipeIngredient>();
		for (RecipeIngredient ing : mIngredients) {
			if (ing.getOptionTo().matches(""))
				ret.add(ing);
		}
		return ret;		
	}
	
	public void setPreparationSteps(List<RecipePreparationStep> _preparationSteps) {
		mPreparationSteps = _preparationSteps;
	}
	
	public LocationType getLocation() {
		return mLocation;
	}
	public Image getCocktailImage() {
		for (Image image : mImages) {
			if (image.getImageType() == ImageType.Cocktail) {
				return image;
			}
		}
		return null;
	}
	
	public Image getCocktailThumbImage() {
		for (Image image : mImages) {
			if (image.getImageType() == ImageType.CocktailThumb) {
				return image;
			}
		}
		return null;
	}
	
	// Each list is skipped when null or empty, so Builder-made cocktails with unset lists pass
	// through safely. Every ingredient is initialised before setupDescription receives this
	// cocktail.
	public void init() {
		if (mPreparationSteps != null && !mPreparationSteps.isEmpty()) {
			for (RecipePreparationStep item : mPreparationSteps) {
				item.init();
			}
		}
		
		if (mTags != null && !mTags.isEmpty()) {
			for (Tag tag : mTags) {
				tag.init();
			}
		}
		
		if (mImages != null && !mImages.isEmpty()) {
			for (Image item : mImages) {
				item.init();
			}
		}
		
		if (mIngredients != null && !mIngredients.isEmpty()) {
			for (RecipeIngredient item : mIngredients) {
				item.init();
				item.setupDescription(this);
			}
		}
	}
	
	@Override
	public String toString() {
	return mKey;
	}
	
	public List<String> getIndredientKeys() {
		return mIngredientKeys;
	}
	
	public Bitmap getCocktailBitmapImage() {
		// Decoding happens only while the cache is empty; a failed decode leaves it null, so the
		// next call tries again.
		if (mCocktailBitmapImage == null) {
			Image image = getCocktailImage();
			if (image == null) {
				return null;
			}
			Bitmap bmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = true;
			if (mLocation == LocationType.IsolatedStorage) {
				String path = FileUtils.getImagePath(image.getFileName());
				bmap = BitmapFactory.decodeFile(path, options);
			}
			else {
				// Anything not in isolated storage is opened as an asset by its file name through
				// the application's AssetManager; an IOException is logged and leaves bmap null.
				AssetManager assetManager = CocktailFlow.APPLICATION.getResources().getAssets();
				InputStream istr = null;
				try {
					istr = assetManager.open(image.getFileName());
					bmap = BitmapFactory.decodeStream(istr, null, options);
				} catch (IOException e) {
					CFLog.e(TAG, "Cannot load cocktail bitmap", e);
				} finally {
					// Closes the asset stream whether or not decoding succeeded; a failed close is
					// only logged.
					if (istr != null) {
						try {
							istr.close();
						} catch (IOException e) {
							CFLog.e(TAG, "Cannot close cocktail bitmap stream", e);
						}
					}
				}
			}
			// Both sides are multiplied by getScreenSize(), divided by 1.5 and truncated to int.
			// For example, with a screen size of 1 a 300 by 450 image becomes 200 by 300, while
			// with 1.5 it keeps its size. Only the scaled copy is cached.
			if (bmap != null) {
				// scale relative to the device screen size
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(
						bmap, (int)((bmap.getWidth() * DeviceType.getScreenSize()) / 1.5f), 
						(int)((bmap.getHeight() * DeviceType.getScreenSize()) / 1.5f), true);
				mCocktailBitmapImage = resizedBitmap;
			}
		}
		return mCocktailBitmapImage;
	}

	// Creates the list when it is null, as for a Builder-made cocktail without ingredients; the
	// ingredient-name cache is not reset.
	public void addIngredient(RecipeIngredient ri) {
		if (mIngredients == null) {
			mIngredients = Lists.newArrayList();
		}
		mIngredients.add(ri);		
	}
	// Orders by key alone, in String.compareTo order; both keys must be non-null.
	@Override
	public int compareTo(Cocktail another) {
		return (mKey.compareTo(another.mKey));
	}
}
