/*
 * Maps each package to its key, as a Guava Function for transforming package collections.
 */
package hu.garvetro.cflow.functions;

import com.google.common.base.Function;

public class PackageKeyFunction implements Function<hu.garvetro.cflow.model.Package, String> {
	@Override
	public String apply(hu.garvetro.cflow.model.Package from) {
		return from.getKey();
	}
}
