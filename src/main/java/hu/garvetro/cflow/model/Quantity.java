/*
 * Holds one measuring unit read from XML through XStream: its ID, key, priority, name keys for
 * singular and plural, and volume in millilitres. The display names are not stored: getName and
 * getPluralName look them up through the Dictionary singleton on every call. RecipeIngredient
 * reads the key and both names to build its display text. Equality and hashing use ID, key, both
 * name keys and priority, and leave the volume out.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import hu.garvetro.cflow.Dictionary;

import java.io.Serializable;

/**
 * Physical measurement of the given {@link RecipeIngredient}.
 */
@XStreamAlias("Quantity")
public class Quantity implements Serializable {
    @XStreamOmitField
    private static final long serialVersionUID = 1L;
    @XStreamAlias("ID")
    @XStreamAsAttribute
    private int mID;
    @XStreamAlias("Key")
    @XStreamAsAttribute
    private String mKey = "";
    @XStreamAlias("Priority")
    @XStreamAsAttribute
    private int mPriority;
    @XStreamAlias("NameKey")
    @XStreamAsAttribute
    private String mNameKey = "";
    @XStreamAlias("PluralNameKey")
    @XStreamAsAttribute
    private String mPluralNameKey = "";
    @XStreamAlias("VolumeInMiliLitres")
    @XStreamAsAttribute
    private double mVolumeInMiliLitres;

    public int getID() {
        return mID;
    }

    public void setID(int _ID) {
        mID = _ID;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String _key) {
        mKey = _key;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int _priority) {
        mPriority = _priority;
    }

    public String getNameKey() {
        return mNameKey;
    }

    public void setNameKey(String _nameKey) {
        mNameKey = _nameKey;
    }

    public String getPluralNameKey() {
        return mPluralNameKey;
    }

    public void setPluralNameKey(String _pluralNameKey) {
        mPluralNameKey = _pluralNameKey;
    }

    /**
     * The translated name is resolved on each call, so a changed name key takes effect at once.
     */
    public String getName() {
        return Dictionary.i().get(mNameKey);
    }

    public double getVolumeInMiliLitres() {
        return mVolumeInMiliLitres;
    }

    public void setVolumeInMiliLitres(double _volumeInMiliLitres) {
        mVolumeInMiliLitres = _volumeInMiliLitres;
    }

    public String getPluralName() {
        return Dictionary.i().get(mPluralNameKey);
    }

    /**
     * Does nothing at present; RecipeIngredient.init calls it on the linked quantity after
     * loading.
     */
    void init() {

    }

    @Override
    public String toString() {
        // Returns the raw key, not the translated name.
        return mKey;
    }

    @Override
    public int hashCode() {
        // Multiplies the field hashes and 17 together, using the same fields as equals so equal
        // objects hash alike. With mID or mPriority at 0 the whole product is 0, and int
        // multiplication wraps silently on overflow.
        return mID * mKey.hashCode() * mNameKey.hashCode() * mPluralNameKey.hashCode() * mPriority * 17;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof Quantity) {
            Quantity other = (Quantity) o;
            // Objects.equal treats two null keys as equal, so a null name key does not throw here.
            if (this.mID == other.mID && Objects.equal(this.mKey, other.mKey) && Objects.equal(this.mNameKey, other.mNameKey) && Objects.equal(this.mPluralNameKey, other.mPluralNameKey) && this.mPriority == other.mPriority) {
                result = true;
            }
        }
        return result;
    }
}
