package app.model;

import c.f.c.y.c_2;

/**
 * One QuantityValue per unit. Units never assigned stay null.
 */
public class QuantityUnits {

	@c_2("quantity_cl")
	public QuantityValue quantity_cl;

	@c_2("quantity_oz")
	public QuantityValue quantity_oz;

	@c_2("quantity_dash")
	public QuantityValue quantity_dash;

	@c_2("quantity_part")
	public QuantityValue quantity_part;

	@c_2("quantity_teaspoon")
	public QuantityValue quantity_teaspoon;

	@c_2("quantity_tablespoon")
	public QuantityValue quantity_tablespoon;

	@c_2("quantity_splash")
	public QuantityValue quantity_splash;

	@c_2("quantity_drop")
	public QuantityValue quantity_drop;

	@c_2("quantity_pinch")
	public QuantityValue quantity_pinch;

	@c_2("quantity_piece")
	public QuantityValue quantity_piece;

	/**
	 * This field's name differs from its tag "quantity_(piece)".
	 */
	@c_2("quantity_(piece)")
	public QuantityValue quantity_piece_invisible;
	
}
