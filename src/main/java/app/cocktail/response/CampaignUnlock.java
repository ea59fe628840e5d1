/*
 * Gson model pairing a code and a campaign key with a list of cocktail keys to unlock, each under
 * its own JSON name.
 */
package app.cocktail.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignUnlock {

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("campaignKey")
    public String campaignKey;

    @Expose
    @SerializedName("cocktailKeysToUnlock")
    public List<String> cocktailKeysToUnlock;
}
