/*
 * Extends BaseResult with one "Url" value from XML, returned as a plain string by getUri.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import hu.garvetro.cflow.api.BaseResult;

@XStreamAlias("ShareResult")
public class ShareResult extends BaseResult {
    @XStreamAlias("Url")
    private String mUri;

    public String getUri() {
        return mUri;
    }
}
