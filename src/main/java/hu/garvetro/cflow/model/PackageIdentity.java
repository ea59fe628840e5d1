/*
 * Pairs a package's key and version as an XML-mappable value. In code, instances are made only
 * through PackageFunction, which copies those two strings from a Package.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Function;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("PackageIdentity")
public class PackageIdentity {
	@XStreamAlias("PackageKey")
	@XStreamAsAttribute
	private String mKey;
	public String getKey() {
		return mKey;
	}
	
	@XStreamAlias("PackageVersion")
	@XStreamAsAttribute
	private String mVersion;
	public String getVersion() {
		return mVersion;
	}
	
	private PackageIdentity(String key, String version) {
		mKey = key;
		mVersion = version;
	}
	
	/**
	 * A package-private Guava Function that lets a collection of packages be transformed into
	 * their identities.
	 */
	static class PackageFunction implements Function<Package, PackageIdentity> {
		@Override
		public PackageIdentity apply(Package input) {
			return new PackageIdentity(input.getKey(), input.getVersion());
		}
	}
}
