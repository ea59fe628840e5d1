/*
 * Maps a MinimalVersions element whose ApplicationVersion children, with no wrapper element, are
 * gathered into one list; toString prints that list and throws NullPointerException if it was
 * never filled.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("MinimalVersions")
public class MinimalVersion {

    @XStreamAlias("ApplicationVersion")
    @XStreamImplicit
    private List<ApplicationVersion> mAppVersion;

    public List<ApplicationVersion> getApplicationVersion() {
        return mAppVersion;
    }

    public void setAppVersion(List<ApplicationVersion> _appVersion) {
        mAppVersion = _appVersion;
    }

    @Override
    public String toString() {
        return mAppVersion.toString();
    }

}
