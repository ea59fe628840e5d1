/*
 * Links one ingredient, by key, to a recipe with an amount of a Quantity, and builds the strings
 * used to show it. The keys and amount come from XML, and the matching Ingredient and Quantity
 * objects are set through setters. After that, init passes down to both, and
 * setupDescription(cocktail) fills the amount text, the unit name and a short upper-case name.
 * That short name lists the substitutes found in the cocktail's ingredient list, meaning those
 * whose OptionTo equals this ingredient's key. createOrdering builds a three-step sort order, and
 * ImageWidthComparator sorts by ingredient image width.
 */
package hu.garvetro.cflow.model;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Booleans;
import com.google.common.primitives.Ints;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import hu.garvetro.cflow.Dictionary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@XStreamAlias("RecipeIngredient")
public class RecipeIngredient implements Serializable, Comparable<RecipeIngredient> {
    @XStreamOmitField
    private static final long serialVersionUID = 1L;
    @XStreamAlias("Order")
    @XStreamAsAttribute
    private int mOrder;
    @XStreamAlias("IngredientKey")
    @XStreamAsAttribute
    private String mIngredientKey;
    @XStreamAlias("QuantityKey")
    @XStreamAsAttribute
    private String mQuantityKey;
    @XStreamAlias("QuantityAmount")
    @XStreamAsAttribute
    private double mQuantityAmount;
    /**
     * Key of the ingredient this one can stand in for; when absent, this is a main ingredient.
     */
    @XStreamAlias("OptionTo")
    @XStreamAsAttribute
    private String mOptionTo;
    /**
     * These three display strings are filled only by setupDescription and stay null before it runs
     * or when mQuantity is null.
     */
    private String mQuantityNameToDisplay;
    private String mQuantityAmountToDisplay;
    private String mShortNameWithIngredientSubstitutes;
    private Ingredient mIngredient;
    private Quantity mQuantity;

    public int getOrder() {
        return mOrder;
    }

    public String getIngredientKey() {
        return mIngredientKey;
    }

    public void setIngredientKey(String ingredientKey) {
        this.mIngredientKey = ingredientKey;
    }

    public double getQuantityAmount() {
        return mQuantityAmount;
    }

    public void setQuantityAmount(double quantityAmount) {
        this.mQuantityAmount = quantityAmount;
    }

    public String getQuantityKey() {
        return this.mQuantityKey;
    }

    /**
     * Turns a missing value into "", so callers can call equals on the result directly.
     */
    public String getOptionTo() {
        return Strings.nullToEmpty(this.mOptionTo);
    }

    public void setOptionTo(String optionTo) {
        this.mOptionTo = optionTo;
    }

    public Ingredient getIngredient() {
        return mIngredient;
    }

    public void setIngredient(Ingredient ingredient) {
        this.mIngredient = ingredient;
    }

    public Quantity getQuantity() {
        return mQuantity;
    }

    public void setQuantity(Quantity quantity) {
        this.mQuantity = quantity;
    }

    public String getQuantityAmountToDisplay() {
        return mQuantityAmountToDisplay;
    }

    public String getQuantityNameToDisplay() {
        return mQuantityNameToDisplay;
    }

    /**
     * Uses the singular unit name up to an amount of 1 and the plural above it, and needs both
     * mQuantity and mIngredient set. The amount goes through double-to-string concatenation, so 2
     * appears as "2.0".
     */
    public String getLongName() {
        if (mQuantityAmount <= 1) {
            return mQuantityAmount + " " + mQuantity.getName() + " " + mIngredient.getName();
        } else {
            return mQuantityAmount + " " + mQuantity.getPluralName() + " " + mIngredient.getName();
        }
    }

    /**
     * Each link is optional, so only the ones that are set get initialised.
     */
    void init() {
        if (mQuantity != null) {
            mQuantity.init();
        }
        if (mIngredient != null) {
            mIngredient.init();
        }
    }

    void setupDescription(Cocktail cocktail) {
        // Without a quantity the method leaves every display field untouched, including the short
        // name.
        if (mQuantity == null) {
            return;
        }

        // Set default values
        mQuantityAmountToDisplay = Double.toString(mQuantityAmount);
        mQuantityNameToDisplay = mQuantity.getName();
        // The plural applies only strictly above 1, so 1.0 keeps the singular.
        if (mQuantityAmount > 1) {
            mQuantityNameToDisplay = mQuantity.getPluralName();
        }

        // Quantities with keys starting with "(" or "[" show neither amount nor name
        if (mQuantity.getKey().startsWith("(") ||
                mQuantity.getKey().startsWith("[")) {
            mQuantityAmountToDisplay = "";
            mQuantityNameToDisplay = "";
        } else if (mQuantity.getKey().startsWith("pinch")) {
            // For a pinch the unit name stays but the amount is hidden.
            mQuantityAmountToDisplay = "";
        } else {
            //Display fraction quantities
            String tmp = Double.toString(mQuantityAmount);

            // String.matches tests a regular expression against the whole text. For example, 0.25
            // becomes "0.25" and is shown as the ¼ sign, 0.5 as ½, 0.75 as ¾, and 1.5 as "1 ½".
            if (tmp.matches("0.0")) {
                mQuantityAmountToDisplay = "";
            } else if (tmp.matches("0.25")) {
                mQuantityAmountToDisplay = "\u00BC";
            } else if (tmp.matches("0.5")) {
                mQuantityAmountToDisplay = "\u00BD";
            } else if (tmp.matches("0.75")) {
                mQuantityAmountToDisplay = "\u00BE";
            } else if (tmp.matches("1.5")) {
                mQuantityAmountToDisplay = "1 \u00BD";
            } else if (tmp.matches("2.5")) {
                mQuantityAmountToDisplay = "2 \u00BD";
            } else if (tmp.substring(tmp.length() - 2, tmp.length()).matches(".0")) {
                mQuantityAmountToDisplay = tmp.substring(0, tmp.length() - 2);
            }
            //else keep original
        }

        // ------------------------------------------------------
        // Short name
        // ------------------------------------------------------
        String ingredientName = Dictionary.i().get(mIngredient.getNameKey());
        // Built from the ingredient's own name key and upper-cased, so mIngredient must be set.
        mShortNameWithIngredientSubstitutes = ingredientName.toUpperCase();

        // Append all alternative ingredients
        // Get ingredients that are alternatives to this
        List<RecipeIngredient> substituteIngredients = new ArrayList<RecipeIngredient>();
        // The whole list is scanned, this ingredient included, and list order is kept.
        for (RecipeIngredient ingredient : cocktail.getIngredients()) {
            // getOptionTo turns a missing OptionTo into "", so this never sees null.
            if (ingredient.getOptionTo().equals(this.mIngredientKey)) {
                substituteIngredients.add(ingredient);
            }
        }

        if (substituteIngredients.size() > 0) {
            // Add ingredient alternatives to the short description
            String subsIngString = "";
            // Joins the names with nothing before the first, ", " between middle items and " or "
            // before the last. Three substitutes A, B, C give "A, B or C", and two give "A or B".
            for (int i = 0; i < substituteIngredients.size(); i++) {
                if (i > 0) {
                    if (i < substituteIngredients.size() - 1) {
                        subsIngString = subsIngString.concat(", ");
                    } else {
                        subsIngString = subsIngString.concat(" or ");
                    }
                }
                RecipeIngredient currSubsIng = substituteIngredients.get(i);
                // The substitute's own description is computed first, and that in turn lists its
                // own substitutes.
                currSubsIng.setupDescription(cocktail);
                // When the unit key and amount match this ingredient, only the name is added;
                // otherwise the long form with amount and unit is used.
                if (Objects.equal(currSubsIng.getQuantityKey(), mQuantityKey) && currSubsIng.getQuantityAmount() == mQuantityAmount) {
                    subsIngString += currSubsIng.mIngredient.getName();
                } else {
                    subsIngString += currSubsIng.getLongName();
                }
            }
            // For example, "LIME JUICE alternatively lemon juice".
            mShortNameWithIngredientSubstitutes = mShortNameWithIngredientSubstitutes.concat(" ").concat(String.format("alternatively %s", subsIngString));
        }
    }

    @Override
    public int compareTo(RecipeIngredient another) {
        // Natural order is by ingredient key only, independent of the ordering from
        // createOrdering.
        return mIngredientKey.compareTo(another.mIngredientKey);
    }

    @Override
    public String toString() {
        return mIngredientKey;
    }

    /**
     * compound consults each later ordering only when the earlier ones tie.
     */
    public static Comparator<? super RecipeIngredient> createOrdering() {
        Ordering<RecipeIngredient> quantity = new QuantityAmountOrdering();
        Ordering<RecipeIngredient> cabinet = new CabinetOrdering();
        Ordering<RecipeIngredient> iceCube = new IceCubeOrdering();

        // ice cube check first, then cabinet shelf, then larger quantities first
        return iceCube.compound(cabinet).compound(quantity.reverse());
    }

    /**
     * Ascending by amount; createOrdering reverses it so larger amounts come first.
     */
    private static class QuantityAmountOrdering extends Ordering<RecipeIngredient> {
        @Override
        public int compare(RecipeIngredient object1, RecipeIngredient object2) {
            return Double.compare(object1.mQuantityAmount, object2.mQuantityAmount);
        }
    }

    /**
     * Orders by the declaration order of the ingredient's cabinet shelf enum, so every ingredient
     * must have a shelf set.
     */
    private static class CabinetOrdering extends Ordering<RecipeIngredient> {
        @Override
        public int compare(RecipeIngredient object1, RecipeIngredient object2) {
            int ord1 = object1.getIngredient().getCabinetShelf().ordinal();
            int ord2 = object2.getIngredient().getCabinetShelf().ordinal();
            return Ints.compare(ord1, ord2);
        }
    }

    /**
     * Booleans.compare places false before true, so entries with a shown unit name sort ahead of
     * those whose name is empty or starts with "[". It reads the display name, so setupDescription
     * must have run first.
     */
    private static class IceCubeOrdering extends Ordering<RecipeIngredient> {
        @Override
        public int compare(RecipeIngredient object1, RecipeIngredient object2) {
            String o1name = object1.getQuantityNameToDisplay();
            String o2name = object2.getQuantityNameToDisplay();
            boolean o1less = (o1name.matches("") || o1name.startsWith("["));
            boolean o2less = (o2name.matches("") || o2name.startsWith("["));
            return Booleans.compare(o1less, o2less);
        }
    }

    /**
     * Sorts ascending by the pixel width of each ingredient's image; both ingredient and image
     * must be present.
     */
    public static class ImageWidthComparator implements Comparator<RecipeIngredient> {
        @Override
        public int compare(RecipeIngredient object1, RecipeIngredient object2) {
            int image1width = object1.getIngredient().getImage().getWidth();
            int image2width = object2.getIngredient().getImage().getWidth();

            return Ints.compare(image1width, image2width);

        }

    }
}
