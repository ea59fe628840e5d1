/*
 * Maps a cocktail preview, a name and its images, from XML; init passes initialisation to each
 * image and needs the image list to be present.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.util.List;

@XStreamAlias ("CocktailPreview")
public class CocktailPreview implements Serializable {
	public static final long serialVersionUID = 1L;	
	
	@XStreamAlias ("Images")
	private List<Image> mImages;
	
	@XStreamAlias ("Name")
	@XStreamAsAttribute
	private String mName;
	
	final public String get_name() {
		return mName;
	}
	
	final public List<Image> get_images() {
		return mImages;
	}
	
	void init() {
		for (Image image : mImages) {
			image.init();
	    }
    }
}
