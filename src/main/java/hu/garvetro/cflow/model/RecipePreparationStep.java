/*
 * A single step of a recipe as read by XStream, with a key and an order. The linked
 * PreparationStep is kept out of XML and set through setPreparationStep. Until it is set, the
 * description falls back to "" and the step type to None, and init passes down to it only when it
 * is present.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;

@XStreamAlias("RecipePreparationStep")
public class RecipePreparationStep implements Serializable {
    @XStreamOmitField
    private static final long serialVersionUID = 1L;
    @XStreamAlias("Key")
    @XStreamAsAttribute
    private String mKey;
    @XStreamAlias("Order")
    @XStreamAsAttribute
    private int mOrder;

    /**
     * Not part of XML, so getDescription returns "" until this is set.
     */
    @XStreamOmitField
    private PreparationStep mPreparationStep;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Returns the description key as stored, not translated text.
     */
    public String getDescription() {
        return getPreparationStep() != null ? getPreparationStep().getDescriptionKey() : "";
    }

    public PreparationStep.PreparationStepType getStepType() {
        return getPreparationStep() != null ? getPreparationStep().getStepType() : PreparationStep.PreparationStepType.None;
    }

    public void setPreparationStep(PreparationStep preparationStep) {
        mPreparationStep = preparationStep;
    }

    public PreparationStep getPreparationStep() {
        return mPreparationStep;
    }

    @Override
    public String toString() {
        return mKey;
    }

    void init() {
        if (mPreparationStep != null) {
            mPreparationStep.init();
        }
    }

    public int getOrder() {
        return mOrder;
    }
}
