/*
 * Preview of a package mapped from XML by XStream. It carries text attributes, image and cocktail
 * preview lists, and release and upload dates held both as strings and as Date values parsed from
 * them. init initializes the inherited state, parses both dates, then initializes each image and
 * cocktail preview. The date getters parse on demand while a Date is still null, so they also work
 * before init.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import hu.garvetro.cflow.api.BaseResult;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@XStreamAlias("PackagePreview")
public class PackagePreview extends BaseResult implements Serializable {

	@XStreamOmitField
	public static final long serialVersionUID = 1L;

	@XStreamAlias("Changes")
	@XStreamAsAttribute
	private String mChanges;
	public final String getChanges() { return mChanges; }

	@XStreamAlias("CocktailPreviews")
	private List<CocktailPreview> mCocktails;

	@XStreamAlias("Description")
	@XStreamAsAttribute
	private String mDescription;

	@XStreamAlias("Images")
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
	public final String getMinimalVersion() { return mMinimalVersion; }

	@XStreamAlias("NumberOfCoctails")
	@XStreamAsAttribute
	private int mNumCocktails;
	public final String getSize() { return mSize; }

	@XStreamAlias("Size")
	@XStreamAsAttribute
	private String mSize;
	public final int getNumCocktails() { return mNumCocktails; }

	@XStreamAlias("ReleaseDate")
	@XStreamAsAttribute
	private String mReleaseDateString;

	@XStreamOmitField
	private Date mReleaseDate;

	@XStreamAlias("UploadDate")
	@XStreamAsAttribute
	private String mUploadDateString;

	@XStreamOmitField
	private Date mUploadDate;

	@XStreamAlias("Title")
	@XStreamAsAttribute
	private String mTitle;

	@XStreamAlias("Version")
	@XStreamAsAttribute
	private String mVersion;

	public final String getLongDescription() {
		return mLongDescription;
	}

	public final String getDescription() {
		return mDescription;
	}

	public final String getKey() {
		return mKey;
	}

	public final String getVersion() {
		return mVersion;
	}

	public final String getTitle() {
		return mTitle;
	}

	public final List<Image> getImages() {
		return mImages;
	}

	public final List<CocktailPreview> getCocktails() {
		return mCocktails;
	}

	/**
	 * Parses both strings with the pattern y-M-d'T'H:m:s, where single-letter numeric fields still
	 * accept multi-digit values and no time zone is read. A ParseException is only printed. If the
	 * upload string fails, the release string is never tried, and any Date that was not parsed
	 * stays null.
	 */
	private void parseDate() {
		try {
			mUploadDate = new SimpleDateFormat("y-M-d'T'H:m:s").parse(mUploadDateString);
			mReleaseDate = new SimpleDateFormat("y-M-d'T'H:m:s").parse(mReleaseDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dates are parsed before the lists are walked; both mImages and mCocktails must be
	 * non-null.
	 */
	@Override
	public void init() {
		super.init();
		parseDate();
		for (Image image : mImages) {
			image.init();
		}
		for (CocktailPreview preview : mCocktails) {
			preview.init();
		}
	}

	@Override
	public String toString() {
		// String.valueOf and append both render a null key or version as the text null; for
		// example, key "summer" and version "1" give "summer 1".
		return new StringBuilder(String.valueOf(mKey)).append(" ").append(mVersion).toString(); 
	}
	
	/**
	 * While the Date is still null, each call reruns parseDate, which parses both strings again;
	 * getUploadDate below behaves the same way.
	 */
	public final Date getReleaseDate() {
		if(mReleaseDate == null) {
			parseDate();
		}
		return mReleaseDate;
	}
	
	public final Date getUploadDate() {
		if(mUploadDate == null) {
			parseDate();
		}
		return mUploadDate;
	}

}
