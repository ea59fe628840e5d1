package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Key, title key and description key are XML attributes; images are a child list. Serializable
 * because a Cocktail, which carries its tags, travels in intents.
 */
@XStreamAlias("Tag")
public class Tag implements Serializable {
	@XStreamAlias("DescriptionKey")
	@XStreamAsAttribute
	private String mDescriptionKey;
	@XStreamAlias("Key")
	@XStreamAsAttribute
	private String mKey;
	@XStreamAlias("TitleKey")
	@XStreamAsAttribute
	private String mTitleKey;
	@XStreamAlias("Images")
	private List<Image> mImages = new ArrayList<Image>();

	public String getDescriptionKey() {
		return mDescriptionKey;
	}

	public String getKey() {
		return mKey;
	}

	public String getTitleKey() {
		return mTitleKey;
	}

	public List<Image> getImages() {
		return mImages;
	}

	/**
	 * Initialises every image after deserialisation. A tag listed under a cocktail may come
	 * without images, and then the list is null.
	 */
	void init() {
		if (mImages != null) {
			for (Image image : mImages) {
				image.init();
			}
		}
	}
}
