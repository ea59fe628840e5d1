package app.model;

import c.f.c.y.c_2;

/**
 * The value is primitive, so it reads 0.0 when never set.
 */
public class QuantityValue {

	@c_2("value")
	public double value;

}
