/*
 * Gson model tying a note text and its own note key to a cocktail key, with created and updated
 * timestamps stored as longs.
 */
package app.cocktail.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
