/*
 * Gson-mapped promo with title, text, button text and a minimum app version code.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Promo {

	@SerializedName("title")
	public String title;

	@SerializedName("text")
	public String text;

	@SerializedName("buttonText")
	public String buttonText;

	@SerializedName("minAppVersionCode")
	public int minAppVersionCode;

}
