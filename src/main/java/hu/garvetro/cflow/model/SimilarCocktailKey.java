/*
 * Pairs a cocktail key with a similarity factor, both read as XML attributes, and toString yields
 * only the key.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;

@XStreamAlias("SimilarCocktailKey")
public class SimilarCocktailKey implements Serializable {
    @XStreamOmitField
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are public and have no accessors, so callers read and write them directly.
     */
    @XStreamAlias("Key")
    @XStreamAsAttribute
    public String key;

    @XStreamAlias("SimilarityFactor")
    @XStreamAsAttribute
    public double factor;

    @Override
    public String toString() {
        return key;
    }

}
