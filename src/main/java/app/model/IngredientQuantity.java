package app.model;

import c.f.c.y.c_2;

/**
 * One ingredient line; quantity is boxed and can stay null.
 */
public class IngredientQuantity {

	@c_2("ingredientKey")
	public String ingredientKey;

	@c_2("quantityType")
	public String quantityType;

	@c_2("quantities")
	public QuantityUnits quantities;

	@c_2("quantity")
	public Double quantity;

}
