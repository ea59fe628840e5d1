/*
 * Maps a platform and version pair read from XML attributes of an ApplicationVersion element,
 * exposes both read-only, and lists both in toString for logging.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias ("ApplicationVersion")
public class ApplicationVersion {
	@XStreamAlias ("Platform")
	@XStreamAsAttribute
	private String mPlatform;
	
	@XStreamAlias ("Version")
	@XStreamAsAttribute
	private String mVersion;
	
	public String getVersion () {
		return mVersion;
	}
	
	public String getPlatform () {
		return mPlatform;
	}
	
	@Override
	public String toString() {
		// Output looks like ApplicationVersion{mPlatform=..., mVersion=...}.
		return com.google.common.base.MoreObjects.toStringHelper(this)
				.add("mPlatform", mPlatform)
				.add("mVersion", mVersion)
				.toString();
	}	
}
