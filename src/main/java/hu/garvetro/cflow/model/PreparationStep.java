/*
 * Represents one preparation step read from XML. Its step type arrives as a string and becomes a
 * PreparationStepType, either in init or on the first icon request. getIcon loads a bitmap from
 * the application's assets, named after that type, and caches it. Equality and hash code both use
 * the description key, the key and the parsed type, so the resolved enum takes part rather than
 * the raw string.
 */
package hu.garvetro.cflow.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import hu.garvetro.cflow.CocktailFlow;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

@XStreamAlias("PreparationStep")
public class PreparationStep implements Serializable {
	@XStreamOmitField
	private static final long serialVersionUID = 1L;

	@XStreamAlias("DescriptionKey")
	@XStreamAsAttribute
	private String mDescriptionKey;

	@XStreamAlias("Key")
	@XStreamAsAttribute
	private String mKey;

	private PreparationStepType mStepType;

	@XStreamAlias("StepType")
	@XStreamAsAttribute
	private String mStepTypeString;

	private Bitmap mStepTypeIcon = null;

	/**
	 * Loads instructions/ plus the lower-cased type name plus .png once and caches it; for
	 * example, ShakerFillWithIce reads instructions/shakerfillwithice.png. Only IOException is
	 * caught, so an unknown or null type string makes valueOf throw out of this method. A failed
	 * load leaves the cache null, and the next call tries again.
	 */
	public Bitmap getIcon() {
		if (mStepTypeIcon == null) {
			try {
				parseStepType();
				Context context = CocktailFlow.APPLICATION;
				InputStream ims;
				String fname = mStepType.toString().toLowerCase() + ".png";
				ims = context.getAssets().open("instructions/" + fname);
				try {
					mStepTypeIcon = BitmapFactory.decodeStream(ims);
				} finally {
					ims.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mStepTypeIcon;
	}
	
	/**
	 * Converts only once, while no type is set; the string must match a constant name exactly,
	 * including case.
	 */
	private void parseStepType() {
		if(mStepType == null) {
			mStepType = PreparationStepType.valueOf(mStepTypeString);
		}
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	public PreparationStepType getStepType() {
		return mStepType;
	}

	public void setStepType(PreparationStepType stepType) {
		this.mStepType = stepType;
	}

	public void setDescriptionKey(String description) {
		this.mDescriptionKey = description;
	}

	public String getDescriptionKey() {
		return mDescriptionKey;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o != null && o instanceof PreparationStep) {
			PreparationStep m = (PreparationStep) o;
			result = TextUtils.equals(mDescriptionKey, m.mDescriptionKey)
					&& TextUtils.equals(mKey, m.mKey)
					&& mStepType == m.mStepType;
		}
		return result;
	}

	@Override
	public int hashCode() {
		return com.google.common.base.Objects.hashCode(mDescriptionKey, mKey, mStepType);
	}

	
	@Override
	public String toString() {
		return mKey;
	}
	
	/**
	 * Always replaces mStepType with the value parsed from the string, overriding anything passed
	 * to setStepType earlier.
	 */
	void init() {
		mStepType = PreparationStepType.valueOf(mStepTypeString);
	}

	public void setStepTypeString(String stepTypeString) {
		this.mStepTypeString = stepTypeString;
	}
	
	/**
	 * Lower-cased, the constant names double as icon file names, so renaming a constant means
	 * renaming its asset too.
	 */
	public static enum PreparationStepType {
		ShakerFillWithIce,
		ShakerPour,
		Blend,
		Shake,
		Strain,
		Garnish,
		Stir,
		GlassFillWithIce,
		GlassPour,
		GlassFillUp,
		CrushMint,
		Layer1,
		Layer2,
		Note,
		None,
	}
}
