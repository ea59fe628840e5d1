package hu.garvetro.cflow.api;

/**
 * Request handler class that represents the API URL for GCM server requests.
 * Abstract model: /Users/AssignGoogleC2DM?token,language,googleregid
 */
public class C2DMRegistration extends Request<BaseResult> {

	private static final String PATH = "Users/AssignGoogleC2DM";

	/**
     * Registration ID to communicate with GCM server.
     */
	public final static String PARAM_GOOGLEREGID = "googleregid";
	public final static String PARAM_LANGUAGE = "language";
	public final static String PARAM_TOKEN = "token";

    @Override
	protected String getPath() {
		return PATH;
	}

}
