/*
 * Gson-mapped wrapper around one amount; a missing value reads as 0.0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class QuantityValue {

	@SerializedName("value")
	public double value;

}
