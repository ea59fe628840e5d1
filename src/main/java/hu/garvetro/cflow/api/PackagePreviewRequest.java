/*
 * Builds the Packages/Preview query and parses the reply as a PackagePreview. Each setter appends
 * one named parameter and returns this for chaining; Request.execute posts the URL once all are
 * added.
 */
package hu.garvetro.cflow.api;

import hu.garvetro.cflow.model.PackagePreview;

public class PackagePreviewRequest extends Request<PackagePreview> {

	/**
	 * Appended in Request's constructor before any parameter, so the path always precedes the
	 * query.
	 */
	private static final String PATH = "Packages/Preview";

	private static final String PARAM_LANGUAGE = "language";
	private static final String PARAM_KEY = "key";
	private static final String PARAM_VERSION = "version";
	private static final String PARAM_UNIQUEID = "uniqueid";
	private static final String PARAM_APPVERSION = "appVersion";
	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_ISTRIAL = "isTrial";
	private static final String PARAM_DEBUG = "debug";

	/**
	 * Setters may be called in any order; the parameter order in the query follows the call order,
	 * and a repeated call adds a second copy.
	 */
	public PackagePreviewRequest language(String language) {
		addParam(PARAM_LANGUAGE, language);
		return this;
	}

	public PackagePreviewRequest key(String key) {
		addParam(PARAM_KEY, key);
		return this;
	}

	public PackagePreviewRequest version(String version) {
		addParam(PARAM_VERSION, version);
		return this;
	}

	public PackagePreviewRequest uniqueid(String uniqueid) {
		addParam(PARAM_UNIQUEID, uniqueid);
		return this;
	}

	public PackagePreviewRequest appVersion(String appVersion) {
		addParam(PARAM_APPVERSION, appVersion);
		return this;
	}

	public PackagePreviewRequest platform(String platform) {
		addParam(PARAM_PLATFORM, platform);
		return this;
	}

	public PackagePreviewRequest isTrial(String isTrial) {
		addParam(PARAM_ISTRIAL, isTrial);
		return this;
	}

	public PackagePreviewRequest debug(String debug) {
		addParam(PARAM_DEBUG, debug);
		return this;
	}

	@Override
	protected String getPath() {
		return PATH;
	}

}
