/*
 * Gson-mapped announcement record with a title, text, a date kept as a string and an integer
 * order.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Announcement {

	@SerializedName("title")
	public String title;

	@SerializedName("text")
	public String text;

	@SerializedName("date")
	public String date;

	@SerializedName("order")
	public int order;

}
