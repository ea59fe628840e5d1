/*
 * Request for the Packages/Details call, answered as a Package; it has no setters, so callers add
 * parameters through the public addParam with these public name constants.
 */
package hu.garvetro.cflow.api;

public class PackageDownloadRequest
		extends
			Request<hu.garvetro.cflow.model.Package> {

	public final static String PARAM_PLATFORM = "platform";
	public final static String PARAM_DEBUG = "debug";
	public final static String PARAM_KEY = "key";
	public final static String PARAM_VERSION = "version";
	public final static String PARAM_LANGUAGE = "language";
	public final static String PARAM_APPVERSION = "appVersion";
	private final static String PATH = "Packages/Details";

	@Override
	protected String getPath() {
		return PATH;
	}

}
