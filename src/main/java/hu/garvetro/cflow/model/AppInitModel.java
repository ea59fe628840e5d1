/*
 * Holds XML-mapped start-up data, a package list and an optional featured package; init runs the
 * base init first, then each package, then the featured package.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import hu.garvetro.cflow.api.BaseResult;

import java.util.List;

@XStreamAlias("AppInitModel")
public class AppInitModel extends BaseResult{
	
    @XStreamAlias("FeaturedPackage")
    public FeaturedPackage featuredPackage;
    
	@XStreamAlias ("Packages")
	public List<PackageInfo> packages;
	
	/**
	 * Returns the first package whose key matches, or null if none does.
	 */
	public PackageInfo getPackageInfo(String packagekey) {
		for (PackageInfo info : packages) {
			if (info.getKey().equals(packagekey))
			return info;
		}
		return null;
	}
	
	@Override
	public void init() {
		super.init();
		// packages must be non-null here and in getPackageInfo; only featuredPackage may be
		// absent.
		for (PackageInfo packageInfo : packages) {
			packageInfo.init();
		}
		if (featuredPackage != null)
			featuredPackage.init();
	}
}
