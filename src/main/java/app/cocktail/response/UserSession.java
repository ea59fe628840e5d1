/*
 * Gson session reply holding an auth flag and access token, booleans for premium and campaign
 * grants, a campaign key, and a subscription trial string.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class UserSession {

    @SerializedName("auth")
    public boolean auth;

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("premiumGranted")
    public boolean premiumGranted;

    @SerializedName("campaignGranted")
    public boolean campaignGranted;

    @SerializedName("campaignKey")
    public String campaignKey;

    @SerializedName("subscriptionTrial")
    public String subscriptionTrial;
}
