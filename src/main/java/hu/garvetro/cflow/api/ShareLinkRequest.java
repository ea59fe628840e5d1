/*
 * Builds the Share query from token, cocktail key and language, and parses the reply as a
 * ShareResult.
 */
package hu.garvetro.cflow.api;

import hu.garvetro.cflow.model.ShareResult;

public class ShareLinkRequest extends Request<ShareResult> {

	private static final String PATH = "Share";
	
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_COCKTAILKEY = "cocktailkey";
	private static final String PARAM_LANGUAGE = "language";


	@Override
	protected String getPath() {
		return PATH;
	}
	
	/**
	 * The argument is sent under the token parameter name, whatever the caller calls it.
	 */
	public ShareLinkRequest token(String deviceid) {
        addParam(PARAM_TOKEN, deviceid);
        return this;
    }
	
	public ShareLinkRequest cocktailkey(String cocktailkey) {
        addParam(PARAM_COCKTAILKEY, cocktailkey);
        return this;
    }
	
	public ShareLinkRequest language(String language) {
        addParam(PARAM_LANGUAGE, language);
        return this;
    }
	
}
