/*
 * Gson-mapped campaign record holding a campaign key and an end date string.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Campaign {

	@SerializedName("campaignKey")
	public String campaignKey;

	@SerializedName("endDate")
	public String endDate;

}
