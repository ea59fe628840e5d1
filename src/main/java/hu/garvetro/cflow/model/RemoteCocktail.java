/*
 * Describes one cocktail offered by a remote source: package key and name, cocktail key and name,
 * image URL and image hash. All are read as XML attributes and exposed through getters only.
 * KeyFunction maps an entry to its cocktail key, so Guava's collection helpers can key or compare
 * entries by cocktail.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Function;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("RemoteCocktail")
public class RemoteCocktail {
    /**
     * Declared with an Object result, so it fits any place that expects a Function from
     * RemoteCocktail to Object.
     */
    public static class KeyFunction implements Function<RemoteCocktail, Object> {
        @Override
        public Object apply(RemoteCocktail remoteCocktail) {
            return remoteCocktail.getCocktailKey();
        }
    }
    @XStreamAlias("PackageKey")
    @XStreamAsAttribute
    private String mPackageKey;
    @XStreamAlias("PackageName")
    @XStreamAsAttribute
    private String mPackageName;

    @XStreamAlias("CocktailKey")
    @XStreamAsAttribute
    private String mCocktailKey;
    @XStreamAlias("CocktailName")
    @XStreamAsAttribute
    private String mCocktailName;

    @XStreamAlias("ImageUrl")
    @XStreamAsAttribute
    private String mImageUrl;
    /**
     * Kept as received; nothing in this class checks or compares it.
     */
    @XStreamAlias("ImageHash")
    @XStreamAsAttribute
    private String mImageHash;

    public String getImageHash() {
        return mImageHash;
    }


    public String getCocktailKey() {
        return mCocktailKey;
    }

    public String getCocktailName() {
        return mCocktailName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPackageKey() {
        return mPackageKey;
    }

}
