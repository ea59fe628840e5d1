/*
 * Maps one featured package entry of the start-up data: its key, version, text and image. init
 * forwards to the image, which must be present or init throws.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias ("FeaturedPackage")
public class FeaturedPackage {
	@XStreamAlias ("Image")
	private Image mImage;
	@XStreamAlias ("PackageKey")
	private String mPackageKey;
	@XStreamAlias ("PackageVersion")
	private String mPackageVersion;
	@XStreamAlias ("Text")
	private String mText;
	
	public String getPackageKey() {
		return mPackageKey;
	}
	
	public String getPackageVersion() {
		return mPackageVersion;
	}
	
	public String getText() {
		return mText;
	}	
	
	public Image getImage() {
		return mImage;
	}
	
	void init() {
		mImage.init();
	}
}
