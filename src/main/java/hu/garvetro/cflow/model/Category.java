/*
 * Describes one category read from XML: keys for title and description, a sort order, tags and
 * images. It also has a location, title and description that XStream skips; only the description
 * has a setter, and clone copies all three. Equality and hashing use only the three keys, and init
 * passes initialisation down to every image and tag.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("Category")
public class Category implements Cloneable {
	@XStreamAlias("DescriptionKey")
	@XStreamAsAttribute
	private String mDescriptionKey;
	@XStreamAlias("Key")
	@XStreamAsAttribute
	private String mKey;
	/**
	 * Not in the XML; within this class it is only copied by clone.
	 */
	@XStreamOmitField
	private LocationType mLocation;

	@XStreamAlias("Order")
	@XStreamAsAttribute
	private int mOrder;
	@XStreamAlias("Tags")
	private List<Tag> mTags = new ArrayList<Tag>();
	@XStreamOmitField
	private String mTitle;
	@XStreamAlias("TitleKey")
	@XStreamAsAttribute
	private String mTitleKey;
	@XStreamAlias("Images")
	private List<Image> mImages = new ArrayList<Image>();
	@XStreamOmitField
	private String mDescription;

	/**
	 * Linear scan that returns the first image of type Category, or null when none exists, so
	 * callers must handle null.
	 */
	public Image getCategoryThumbImage() {
		for (Image image : mImages) {
			if (image.getImageType() == ImageType.Category) {
				return image;
			}
		}
		return null;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String _description) {
		mDescription = _description;
	}

	public String getTitleKey() {
		return mTitleKey;
	}

	public String getDescriptionKey() {
		return mDescriptionKey;
	}

	public String getKey() {
		return mKey;
	}

	public int getOrder() {
		return mOrder;
	}

	public List<Tag> getTags() {
		return mTags;
	}

	public List<Image> getImages() {
		return mImages;
	}

	public String getTitle() {
		return mTitle;
	}

	public LocationType getLocation() {
		return mLocation;
	}

	@Override
	public String toString() {
		return mKey;
	}

	/**
	 * Lists are copied into new ArrayLists, so adding to or removing from the copy leaves this
	 * category's lists unchanged, but the Image and Tag objects themselves are shared.
	 */
	@Override
	protected Object clone() {
		Category newCategory = new Category();
		newCategory.mDescriptionKey = mDescriptionKey;
		newCategory.mKey = mKey;
		newCategory.mLocation = mLocation;
		newCategory.mOrder = mOrder;
		newCategory.mTitle = mTitle;
		newCategory.mTitleKey = mTitleKey;
		newCategory.mDescription = mDescription;
		newCategory.mImages = new ArrayList<Image>(mImages);
		newCategory.mTags = new ArrayList<Tag>(mTags);
		return newCategory;
	}

	@Override
	public boolean equals(Object _value) {
		boolean retVal = false;

		// Description key, key and title key must all match; order, tags, images and the omitted
		// fields are ignored, which keeps this consistent with hashCode.
		if (_value != null && _value instanceof Category) {
			Category cat = ((Category) _value);
			if (Objects.equal(mDescriptionKey, cat.mDescriptionKey)
					&& Objects.equal(mKey, cat.mKey)
					&& Objects.equal(mTitleKey, cat.mTitleKey)) {
				retVal = true;
			}
		}

		return retVal;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mDescriptionKey, mKey, mTitleKey);
	}

	void init() {
		for (Image image : mImages) {
			image.init();
		}

		for (Tag tag : mTags) {
			tag.init();
		}
	}
}
