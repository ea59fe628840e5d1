/*
 * Gson reply holding an auth flag plus an access token and a refresh token.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class AuthTokens {

    @SerializedName("auth")
    public boolean auth;

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("refreshToken")
    public String refreshToken;
}
