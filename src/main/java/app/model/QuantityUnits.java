/*
 * Gson-mapped set of amounts, one QuantityValue per measuring unit key; a unit missing from the
 * JSON stays null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class QuantityUnits {

	@SerializedName("quantity_cl")
	public QuantityValue quantity_cl;

	@SerializedName("quantity_oz")
	public QuantityValue quantity_oz;

	@SerializedName("quantity_dash")
	public QuantityValue quantity_dash;

	@SerializedName("quantity_part")
	public QuantityValue quantity_part;

	@SerializedName("quantity_teaspoon")
	public QuantityValue quantity_teaspoon;

	@SerializedName("quantity_tablespoon")
	public QuantityValue quantity_tablespoon;

	@SerializedName("quantity_splash")
	public QuantityValue quantity_splash;

	@SerializedName("quantity_drop")
	public QuantityValue quantity_drop;

	@SerializedName("quantity_pinch")
	public QuantityValue quantity_pinch;

	@SerializedName("quantity_piece")
	public QuantityValue quantity_piece;

	/**
	 * The JSON key quantity_(piece) is not a valid Java name, so SerializedName maps it to this
	 * field, kept apart from quantity_piece.
	 */
	@SerializedName("quantity_(piece)")
	public QuantityValue quantity_piece_invisible;
	
}
