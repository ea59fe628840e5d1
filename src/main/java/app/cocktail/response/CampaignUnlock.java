package app.cocktail.response;

import c.f.c.y.Expose;
import c.f.c.y.SerializedName;

import java.util.List;

/**
 * A campaign code and key, with the cocktail keys it unlocks.
 */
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
