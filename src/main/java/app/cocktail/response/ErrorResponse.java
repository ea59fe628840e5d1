/*
 * Gson error reply holding a message string and an error string.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("error")
    public String error;
}
