/*
 * Gson reply whose only field holds the JSON success flag.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse {

    @SerializedName("success")
    public boolean success;
}
