package app.cocktail.response;

import c.f.c.y.SerializedName;

/**
 * Error body carrying "message" and "error" strings.
 */
public class ErrorResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("error")
    public String error;
}
