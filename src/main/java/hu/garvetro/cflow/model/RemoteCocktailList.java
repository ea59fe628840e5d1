/*
 * Extends BaseResult with the list of remote cocktails read from the "Cocktails" element. The
 * setter stores the list it is given, and the field stays null until the list is set.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import hu.garvetro.cflow.api.BaseResult;

import java.util.List;

@XStreamAlias("RemoteCocktails")
public class RemoteCocktailList extends BaseResult {
    @XStreamAlias("Cocktails")
    private List<RemoteCocktail> mRemoteCocktails;

    public List<RemoteCocktail> getRemoteCocktails() {
        return mRemoteCocktails;
    }

    public void setRemoteCocktails(List<RemoteCocktail> remoteCocktails) {
        mRemoteCocktails = remoteCocktails;
    }
}
