/*
 * Gson reply holding an auth flag and an access token string.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class AccessSession {

    @SerializedName("auth")
    public boolean auth;

    @SerializedName("accessToken")
    public String accessToken;
}
