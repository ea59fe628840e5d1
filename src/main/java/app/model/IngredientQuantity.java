/*
 * Gson-mapped ingredient amount with an ingredient key, a quantity type, per-unit values in
 * QuantityUnits and a boxed quantity that is null when absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class IngredientQuantity {

	@SerializedName("ingredientKey")
	public String ingredientKey;

	@SerializedName("quantityType")
	public String quantityType;

	@SerializedName("quantities")
	public QuantityUnits quantities;

	@SerializedName("quantity")
	public Double quantity;

}
