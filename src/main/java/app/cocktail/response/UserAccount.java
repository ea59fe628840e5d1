/*
 * Gson reply holding an auth flag, access and refresh tokens, and an email string.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class UserAccount {

    @SerializedName("auth")
    public boolean auth;

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("refreshToken")
    public String refreshToken;

    @SerializedName("email")
    public String email;
}
