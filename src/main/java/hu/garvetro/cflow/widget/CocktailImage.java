/*
 * Builds a composite view of one cocktail: a reflected picture of the drink over a faint enlarged
 * backdrop, plus reflected ingredient pictures in up to two rows. The constructor prepares every
 * bitmap and each ingredient's horizontal offset through createReflectedImage and
 * arrangeIngredients. addToLayout then turns those offsets and the row margins into margins and
 * padding in a caller's RelativeLayout. animate slides everything in from the right, and a weakly
 * held listener drops each animation from mAnimations when it ends.
 */
package hu.garvetro.cflow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.base.Objects;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.RecipeIngredient;
import hu.garvetro.cflow.util.CFUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CocktailImage wraps up a {@code Cocktail} image and
 * the relevant {@code RecipeIngredient} objects, to display
 * it on the screen.
 */
public class CocktailImage extends RelativeLayout {
	/**
	 * Alpha 60 of 255 makes the reflections and the backdrop faint, while each original is drawn
	 * without paint at full opacity.
	 */
	private static final Paint paint = new Paint();
	static {
		paint.setAlpha(60);
	}
	private static final Matrix refMatrix;
	static {
	    refMatrix = new Matrix();
	    // A vertical flip, so a slice cut with this matrix comes out mirrored as a reflection.
	    refMatrix.preScale(1, -1);
	}
	
	
	/*
	 * Offsets for the y-positioning of the bitmaps on the canvas.
	 */
	private static final int cocktailReflGap = CFUtil.scale(20);
	private static final int ingredientReflGap = CFUtil.scale(14);
	/**
	 * Base duration and start delay in milliseconds; getRandomAnimation adds the same random 0–499
	 * ms to both.
	 */
	private static final int DURATION_OFFSET = 1200;
	private static final int DELAY_OFFSET = 200;
	
	private Cocktail mCocktail;
	private List<RecipeIngredient> mIngredients;
	
	public RowMargins mRow1Margins;
	/**
	 * Maps each ingredient view to its x offset within the row; a HashMap keeps no order, so
	 * positions come only from these values.
	 */
	public Map<ImageView, Double> mRow1Views;
	public RowMargins mRow2Margins;
	public Map<ImageView, Double> mRow2Views;
	/**
	 * Animations started and not yet ended; null until the first animate call.
	 */
	private CopyOnWriteArrayList<Animation> mAnimations;
	private Animation.AnimationListener mAnimationListener;
	
	/*
	 * The background bitmap of the cocktail.
	 */
	public Bitmap mCocktailBitmap;
	public ImageView mCocktailMainImage;
	private String mCocktailKey;
	
	private Animation mAnim;
	private Interpolator mInter = new DecelerateInterpolator(3.0f);
	private Random mRandom = new Random();
	
	public CocktailImage(Context ctx, Cocktail cocktail) {		
		super(ctx);	
		cocktail.init();
		// Set before createReflectedImage, whose null-image path reads it.
		this.mCocktail = cocktail;
		mCocktailBitmap = cocktail.getCocktailBitmapImage();
		mIngredients = cocktail.getIngredientsNoAlt();

		mCocktailMainImage = new ImageView(getContext());
		mCocktailMainImage.setScaleType(ImageView.ScaleType.CENTER);
		mCocktailMainImage.destroyDrawingCache();
		mCocktailMainImage.buildDrawingCache();
		// The drink gets the variant with the enlarged backdrop; ingredients get the plain one.
		mCocktailMainImage.setImageBitmap(this.createReflectedImage(mCocktailBitmap, -cocktailReflGap, true));
		
		this.mCocktailKey = cocktail.getKey();
		arrangeIngredients();
	}
	
	public List<Animation> getAnimations() {
		return mAnimations;
	}

	/**
	 * Overrides View.animate. The list and listener are created first because getRandomAnimation
	 * appends to the one and attaches the other.
	 */
	public ViewPropertyAnimator animate() {
		if(mAnimations == null) mAnimations = new CopyOnWriteArrayList<Animation>();
		if(mAnimationListener == null) mAnimationListener = new StoringAnimatonListener(this);
		
		Animation obgAnim = getRandomAnimation();
		mCocktailMainImage.startAnimation(obgAnim);
		// getRandomAnimation already appended it, so no second entry is added.
		mAnimations.addIfAbsent(obgAnim);
		
		for(ImageView ri1 : mRow1Views.keySet())
			ri1.startAnimation(getRandomAnimation());
		
		for(ImageView ri2 : mRow2Views.keySet())
			 ri2.startAnimation(getRandomAnimation());
		
		return null;
	}
	
	/**
	 * Each animation moves from 80 px past the screen width to the view's place; with a random 300
	 * it waits 500 ms and runs 1500 ms.
	 */
	private Animation getRandomAnimation() {
		int dOffset = DELAY_OFFSET;
		int randomDelay = mRandom.nextInt(500);
		mAnim = new TranslateAnimation(CFUtil.getScreenDimensions()[0] + 80, 0, 0, 0);
		mAnim.setInterpolator(mInter);
		mAnim.setStartOffset(dOffset + randomDelay);
		mAnim.setDuration(DURATION_OFFSET + randomDelay);
		mAnim.setAnimationListener(mAnimationListener);
		mAnimations.add(mAnim);
		return mAnim;
	}
	
	/**
	 * Arranges the ingredients on the canvas in up to two rows, widest first.
	 */
	private void arrangeIngredients() {
		this.mRow1Views = new HashMap<ImageView, Double>();
		this.mRow2Views = new HashMap<ImageView, Double>();
		// Sorts the cocktail's ingredient list in place, widest image first, so row one gets the
		// widest ones.
		Collections.sort(mIngredients, new RecipeIngredient.ImageWidthComparator());
		Collections.reverse(mIngredients);

		double row1 = 0;
		double row2 = 0; 
		
		int count;
		
		// Row one's share: up to three ingredients stay in one row; five give three and two, and
		// thirteen or more give seven to row one.
		switch (mIngredients.size()) {
			case 0:
			case 1:
			case 2:
			case 3: count = mIngredients.size();
				break;
			case 4: count = 2; 
				break;
			case 5:
			case 6: count = 3; 
				break;
			case 7: count = 4;
				break;
			case 8:
			case 9: count = 5;
				break;
			case 10:
			case 11:
			case 12: count = 6;
				break;
			default: count = 7;
				break;
		}
		
		double prevW = 0;
		final int const_diff_1 = CFUtil.scale(47);
		final int const_diff_2 = CFUtil.scale(80);
		final int const_diffr_a = CFUtil.scale(34);
		for (int i = 0; i < count; i++) {
			double extra = 0;
			double diffra = 0;
			// An ingredient advances the row by its width less scale(34), but at least scale(47),
			// and one at that floor gets scale(10) extra space before it.
			double diff = (double) mIngredients.get(i).getIngredient().getImage().getWidth() - const_diffr_a;
									
			if (diff <= const_diff_1) {
				diff = const_diff_1;
				extra = CFUtil.scale(10);
			}
			
			// Past scale(80) the excess, capped at scale(34), is taken off the start, so wide
			// images overlap their left neighbour.
			if (diff > const_diff_2) {
				diffra = diff - const_diff_2;
				if (diffra > const_diffr_a) {
					diffra = const_diffr_a;
				}
			}
			// If scale(n) returned n, a 134-wide first image gives diff 100 and diffra 20, so it
			// sits at -20 and prevW becomes 80; a 60-wide second image becomes diff 47 with extra
			// 10, sits at 90 and leaves prevW at 137.
			prevW = prevW - diffra + extra;
			
			ImageView ingredView = new ImageView(getContext());
			mRow1Views.put(ingredView, prevW);
			ingredView.setImageBitmap(this.createReflectedImage(mIngredients.get(i).getIngredient().getIngredientBitmapImage(), -ingredientReflGap, false));
			ingredView.setScaleType(ImageView.ScaleType.CENTER);
			ingredView.destroyDrawingCache();
			ingredView.buildDrawingCache();
			prevW += diff;
			row1 = prevW;
		}
		
		// Row two takes indexes from count onward; with three or fewer ingredients count equals
		// the size, so it stays empty.
		if (mIngredients.size() > 3) {
			prevW = 0;
			for (int i = count; i < mIngredients.size(); i++) {
				double extra = 0;
				double diffra = 0;
				double diff = (double) mIngredients.get(i).getIngredient().getImage().getWidth() - const_diffr_a;
										
				if (diff <= const_diff_1) {
					diff = const_diff_1;
					extra = CFUtil.scale(10);
				}
				
				if (diff > const_diff_2) {
					diffra = diff - const_diff_2;
					if (diffra > const_diffr_a) {
						diffra = const_diffr_a;
					}
				}
				
				prevW = prevW - diffra + extra;
				
				ImageView ingredView = new ImageView(getContext());
				mRow2Views.put(ingredView, prevW);
				ingredView.setImageBitmap(this.createReflectedImage(mIngredients.get(i).getIngredient().getIngredientBitmapImage(), -ingredientReflGap, false));
				ingredView.setScaleType(ImageView.ScaleType.CENTER);
				ingredView.destroyDrawingCache();
				ingredView.buildDrawingCache();
				prevW += diff;
				row2 = prevW;
			}
		}
		
		//RowMargins of first row
		if (row1 > row2) {
			if (row2 != 0) {
				this.mRow1Margins = new RowMargins(0, 0);
			}
			
			// Row one keeps zero margins while row two moves right by row1 / count / 2 (137 over 2
			// items gives 34.25) and down scale(34).
			double row2XOffset = row1 / count / 2;
			this.mRow2Margins = new RowMargins(row2XOffset, const_diffr_a);
		} else {
			// Otherwise row one is centred over the equal or wider row two, with top offsets
			// scale(17) and scale(30).
			final int const_margin_1 = CFUtil.scale(17);
			this.mRow1Margins = new RowMargins((row2 - row1) / 2,  const_margin_1);
			final int const_base_y_diffra = CFUtil.scale(30);
			this.mRow2Margins = new RowMargins(0, const_base_y_diffra);
		}
		// The first branch sets mRow1Margins only when row2 is non-zero.
		if (mRow1Margins == null) {
			mRow1Margins = new RowMargins(0, 0);
		}
	}

	public void addToLayout(RelativeLayout layout) {
		int cocktailImageWidth = mCocktailBitmap.getWidth();
		int ingredXOffsetForCocktail = CFUtil.scale(24);
		int layoutHeight = (int) getResources().getDimension(R.dimen.cocktail_layout_height);

		int Y_BASELINE = layoutHeight - CFUtil.scale(114);
		int height_const = layoutHeight - CFUtil.scale(3);

		for (Map.Entry<ImageView, Double> entry : mRow1Views.entrySet()) {
			int w = entry.getKey().getDrawable().getIntrinsicWidth();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, height_const);
			// Rows start scale(24) inside the drink's right edge; top padding puts each view
			// relative to a baseline scale(114) above the layout bottom.
			params.leftMargin = (int) (this.mRow1Margins.left + entry.getValue() + (cocktailImageWidth - ingredXOffsetForCocktail));
			entry.getKey().setPadding(0, (int) this.mRow1Margins.top + Y_BASELINE, 0, 0);
			layout.addView(entry.getKey(), params);
		}

		for (Map.Entry<ImageView, Double> entry : mRow2Views.entrySet()) {
			int w = entry.getKey().getDrawable().getIntrinsicWidth();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, height_const);
			params.leftMargin = (int) (this.mRow2Margins.left + entry.getValue()  + (cocktailImageWidth - ingredXOffsetForCocktail));
			entry.getKey().setPadding(0, (int) this.mRow2Margins.top + Y_BASELINE - 15, 0, 0);
			layout.addView(entry.getKey(), params);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The drink is drawn width/2 into its bitmap, so this margin puts it at x 0, matching the
		// ingredient offsets.
		params.leftMargin = -cocktailImageWidth/2; // make sure that the bg is in the middle of the screen
		mCocktailMainImage.setPadding(0, layoutHeight - CFUtil.scale(136), 0, 0);
		layout.addView(mCocktailMainImage, params);		
	}
	
	/**
	 * NOTICE: a background enlarged by 50% is drawn behind the image if the hasBg flag is set to true
	 */
	private Bitmap createReflectedImage(Bitmap originalImage, int reflectionNegativeGap, boolean hasBg) {
		// Fail with a descriptive message before any operations
		if (originalImage == null) {
			// A null bitmap is reported with the cocktail key and image model before any Bitmap
			// call.
			Image image = mCocktail.getCocktailImage();
			String s = image == null ? "null" : image.toString();
			String logMsg = String.format("An image for cocktail %s is null. Image=%s", mCocktailKey, s);
			throw new NullPointerException(logMsg);
		}

	    // The reflection is a flipped slice, half the image tall, starting |gap| rows above the
	    // middle, so the gap must not exceed half the height; with height 100 and gap -14 it
	    // covers rows 36 to 85.
	    int width  = originalImage.getWidth();
	    int height = originalImage.getHeight();

	    // Create new Bitmap with one of the halves of the original image
	    Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2 - Math.abs(reflectionNegativeGap), width, height / 2, refMatrix, false);        
	    
	    Bitmap bitmapWithReflection = null;
	    // The backdrop canvas is 2.5 widths by two heights, with a 1.5-scale copy drawn from y
	    // -height/4 and the original at (width/2, height/4).
	    if (hasBg) {
	    	//Create the big version here
	        bitmapWithReflection = Bitmap.createBitmap((int) (width * 1.5f) + width, (height * 2), originalImage.getConfig());
	        Canvas canvas = new Canvas(bitmapWithReflection);        
	        
	        Matrix scaleMatrix = new Matrix();
	        scaleMatrix.postScale(1.5f, 1.5f);
	        //Resize the bitmap
	        Bitmap cocktailBg = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), scaleMatrix,false);
	        canvas.drawBitmap(cocktailBg, 0, -(height / 2) + (height / 4), paint);
	        canvas.drawBitmap(reflectionImage, width / 2, height + reflectionNegativeGap + (height / 4), paint);
	        canvas.drawBitmap(originalImage, width / 2, (height / 4), null);
	    } else {
	    	// The canvas is 1.5 heights tall; with height 100 and gap -14 the reflection spans 86
	    	// to 135, under the original drawn on top.
	    	bitmapWithReflection = Bitmap.createBitmap(width, (height  / 2) + height, originalImage.getConfig());
	        Canvas canvas = new Canvas(bitmapWithReflection);
	        canvas.drawBitmap(reflectionImage, 0, height + reflectionNegativeGap, paint);
	        canvas.drawBitmap(originalImage, 0, 0, null);
	    }
	    
	    return bitmapWithReflection; 
	}
	
	public void unbindDrawables() {
		Drawable d = mCocktailMainImage.getDrawable();
		d.setCallback(null);

		if (mRow1Views != null && !mRow1Views.isEmpty()) {
			for (ImageView iView: this.mRow1Views.keySet()) {
				Drawable dd = iView.getDrawable();
				dd.setCallback(null);
			}
		}

		if (mRow2Views != null && !mRow2Views.isEmpty()) {
			for (ImageView iView: this.mRow2Views.keySet()) {
				Drawable did = iView.getDrawable();
				did.setCallback(null);
			}
		}
	}

	/**
	 * Recycles the prepared bitmaps and skips any already recycled; the casts rely on
	 * setImageBitmap wrapping each bitmap in a BitmapDrawable.
	 */
	public void recycle() {
		BitmapDrawable d = (BitmapDrawable) mCocktailMainImage.getDrawable();
		Bitmap b = d.getBitmap();
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}

		if (mRow1Views != null && !mRow1Views.isEmpty()) {
			for (ImageView iView: this.mRow1Views.keySet()) {
				BitmapDrawable dd = (BitmapDrawable) iView.getDrawable();
				b = dd.getBitmap();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
		}
		
		if (mRow2Views != null && !mRow2Views.isEmpty()) {
			for (ImageView iView: this.mRow2Views.keySet()) {
				BitmapDrawable did = (BitmapDrawable) iView.getDrawable();
				b = did.getBitmap();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
		}
	}
	
	/**
	 * This class holds the margin values for a row of ingredients that will be displayed
	 * on the cocktail.
	 */
	private static class RowMargins {
		/**
		 * Added to every view of one row: left to the x position, top to the top padding.
		 */
		public final double left;
		public final double top;
		
		private RowMargins(double left, double top) {
			this.left = left;
			this.top = top;
		}
		
		public String toString() {
			return com.google.common.base.MoreObjects
					.toStringHelper(RowMargins.class.getSimpleName())
					.add("left", left)
					.add("top", top)
					.toString();
		}
	}

	/**
	 * Holds the view weakly, so pending animations do not keep it alive.
	 */
	private static class StoringAnimatonListener implements Animation.AnimationListener {
		private WeakReference<CocktailImage> parent;
		
		public StoringAnimatonListener(CocktailImage cocktailImage) {
			parent = new WeakReference<CocktailImage>(cocktailImage);
		}

		public void onAnimationEnd(Animation animation) {
			if (parent.get() != null) {
				CopyOnWriteArrayList<Animation> animCollection = parent.get().mAnimations;
				if (animCollection != null) {
					animCollection.remove(animation);
				}
			}
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
