package app.cocktail.response;

import c.f.c.y.Expose;
import c.f.c.y.SerializedName;

/**
 * A note on one cocktail, linked by cocktailKey. The long timestamps read 0 when absent from the
 * JSON.
 */
public class CocktailNote {
    @Expose
    @SerializedName("updatedTimestamp")
    public long updatedTimestamp;

    @Expose
    @SerializedName("createdTimestamp")
    public long createdTimestamp;
    @Expose
    @SerializedName("note")
    public String note;

    @Expose
    @SerializedName("noteKey")
    public String noteKey;

    @Expose
    @SerializedName("cocktailKey")
    public String cocktailKey;
}
