/*
 * Builds the query for the app initialisation call and parses its reply into AppInitModel. Each
 * fluent setter appends one query parameter through Request.addParam and returns this, so calls
 * chain; Request.execute later posts the assembled URL.
 */
package hu.garvetro.cflow.api;

import hu.garvetro.cflow.model.AppInitModel;

/**
 * Request handler class that represents the API URL DeviceApp service.
 * Abstract model: /AppInit?platform,isTrial,appVersion,language,debug,uniqueid
 */
public class AppInitRequest extends Request<AppInitModel> {

    /**
     * Null makes Request's constructor skip the path step, so the parameters go straight onto the
     * base URL.
     */
    private static final String PATH = null;
    private static final String PARAM_LANGUAGE = "language";
    private static final String PARAM_APPVERSION = "appVersion";
    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_ISTRIAL = "isTrial";
    private static final String PARAM_DEBUG = "debug";
    private static final String PARAM_UNIQUEID = "uniqueid";

    public AppInitRequest() {
        super();
    }

    /**
     * Calling a setter twice appends the parameter twice rather than replacing it.
     */
    public AppInitRequest language(String language) {
        addParam(PARAM_LANGUAGE, language);
        return this;
    }

    public AppInitRequest appVersion(String appVersion) {
        addParam(PARAM_APPVERSION, appVersion);
        return this;
    }

    public AppInitRequest platform(String platform) {
        addParam(PARAM_PLATFORM, platform);
        return this;
    }

    public AppInitRequest isTrial(String isTrial) {
        addParam(PARAM_ISTRIAL, isTrial);
        return this;
    }

    public AppInitRequest debug(String debug) {
        addParam(PARAM_DEBUG, debug);
        return this;
    }
    
    public AppInitRequest uniqueid(String uniqueid) {
        addParam(PARAM_UNIQUEID, uniqueid);
        return this;
    }

    @Override
    protected String getPath() {
        return PATH;
    }

}
