/*
 * Builds the Packages/RemoteCocktails query, parsed as a RemoteCocktailList, and can also carry a
 * request body.
 */
package hu.garvetro.cflow.api;

import hu.garvetro.cflow.model.RemoteCocktailList;

import org.apache.http.HttpEntity;

public class RemoteCocktailRequest extends Request<RemoteCocktailList> {

	private static final String PATH = "Packages/RemoteCocktails";

	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_LANGUAGE = "language";
	private static final String PARAM_APPVERSION = "appVersion";

	public RemoteCocktailRequest language(String language) {
		addParam(PARAM_LANGUAGE, language);
		return this;
	}

	public RemoteCocktailRequest appVersion(String appVersion) {
		addParam(PARAM_APPVERSION, appVersion);
		return this;
	}

	public RemoteCocktailRequest platform(String platform) {
		addParam(PARAM_PLATFORM, platform);
		return this;
	}

	@Override
	protected String getPath() {
		return PATH;
	}

	/**
	 * The entity is kept until execute or executeForStream, which attach it to the POST before
	 * sending; setting it again replaces the earlier body.
	 */
	public void setBody(HttpEntity entity) {
		setEntity(entity);
	}

}
