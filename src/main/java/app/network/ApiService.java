/*
 * Declares the HTTP endpoints for the user account, sign-in, purchases, promotion codes and synced
 * user data (favourites, bar, notes and own cocktails), as Retrofit calls whose bodies Gson
 * converts. All but createUser and refreshToken carry the access token as the "token" query
 * parameter, which AuthInterceptor replaces when it retries a request after a refresh.
 */
package app.network;

import app.model.CocktailNote;

import app.cocktail.model.CocktailRequest;
import app.cocktail.model.CocktailKeys;
import app.cocktail.model.IngredientKeys;

import app.cocktail.response.AccessSession;
import app.cocktail.response.AuthTokens;
import app.cocktail.response.CampaignUnlock;
import app.cocktail.response.CocktailDetail;
import app.cocktail.response.CocktailKeysSync;
import app.cocktail.response.CocktailKeysUnlocked;

import app.cocktail.response.IngredientKeysSync;
import app.cocktail.response.SessionToken;
import app.cocktail.response.SuccessResponse;
import app.cocktail.response.UserAccount;
import app.cocktail.response.UserSession;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Takes no token and returns a fresh AuthTokens body.
     */
    @GET("auth/createuser")
    Call<AuthTokens> createUser();

    @POST("user/invite")
    Call<CampaignUnlock> inviteUser(@Query("token") String accessToken, @Query("campaignKey") String campaignKey);

    @GET("user/details")
    Call<CocktailKeysUnlocked> getUserDetails(@Query("token") String accessToken);

    /**
     * Sends the email and the temporary secret together with the current access token.
     */
    @GET("auth/signin")
    Call<UserAccount> signIn(
      @Query("email") String email,
      @Query("tempSecret") String tempSecret,
      @Query("token") String accessToken
    );

    /**
     * The Java parameter is named tempSecret, but it is sent as the refreshToken query parameter;
     * AuthInterceptor calls this after a 401.
     */
    @GET("auth/token")
    Call<AccessSession> refreshToken(@Query("refreshToken") String tempSecret);

    @GET("auth/request")
    Call<SuccessResponse> requestAuth(@Query("email") String email, @Query("token") String accessToken);

    /**
     * A GET request that passes the subscription id and subscription token as query parameters.
     */
    @GET("purchases/register")
    Call<SessionToken> registerPurchase(
      @Query("subscriptionId") String subscriptionId,
      @Query("subscriptionToken") String subscriptionToken,
      @Query("token") String accessToken
    );

    @PUT("user/promotioncode")
    Call<UserSession> applyPromotionCode(@Query("token") String accessToken, @Query("code") String promoCode);

    /**
     * The body is serialized to JSON by Gson; an Object response is parsed into generic maps and
     * lists and not into a model type.
     */
    @PUT("user/favourites")
    Call<Object> addFavourites(@Query("token") String accessToken, @Body CocktailKeys keys);

    @PUT("user/mybar")
    Call<Object> updateBar(@Query("token") String accessToken, @Body IngredientKeys keys);

    /**
     * Sends app.model.CocktailNote objects, while getNotes reads the separate
     * app.cocktail.response.CocktailNote type.
     */
    @PUT("user/notes")
    Call<Object> saveNotes(@Query("token") String accessToken, @Body ArrayList<CocktailNote> note);

    @PUT("user/cocktails")
    Call<Object> saveCocktails(@Query("token") String accessToken, @Body ArrayList<CocktailRequest> cocktail);


    @GET("user/favourites")
    Call<CocktailKeysSync> getFavourites(@Query("token") String accessToken);

    @GET("user/mybar")
    Call<IngredientKeysSync> getBar(@Query("token") String accessToken);

    @GET("user/cocktails")
    Call<List<CocktailDetail>> getCocktails(@Query("token") String accessToken);

    @GET("user/notes")
    Call<List<app.cocktail.response.CocktailNote>> getNotes(@Query("token") String accessToken);
}
