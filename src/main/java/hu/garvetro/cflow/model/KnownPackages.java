/*
 * Wraps the identities of installed packages for XStream output as a Packages list; the
 * constructor converts each Package through PackageIdentity.PackageFunction and copies the results
 * into the list.
 */
package hu.garvetro.cflow.model;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("KnownPackages")
public class KnownPackages {

    public KnownPackages(List<Package> installedPackages) {
        packages.addAll(Collections2.transform(installedPackages, new PackageIdentity.PackageFunction()));
    }

    @XStreamAlias("Packages")
    private List<PackageIdentity> packages = Lists.newArrayList();

}
