package app.network;

import app.model.Note;

import app.network.model.Cocktail;
import app.cocktail.model.CocktailKeys;
import app.cocktail.model.IngredientKeys;

import app.cocktail.response.AccessSession;
import app.cocktail.response.AuthTokens;
import app.cocktail.response.CampaignUnlock;
import app.cocktail.response.CocktailDetail;
import app.cocktail.response.CocktailKeysSync;
import app.cocktail.response.CocktailKeysUnlocked;
import app.network.response.CocktailNote;
import app.cocktail.response.IngredientKeysSync;
import app.cocktail.response.SessionToken;
import app.cocktail.response.SuccessResponse;
import app.cocktail.response.UserAccount;
import app.cocktail.response.UserSession;

import java.util.ArrayList;
import java.util.List;

import k.b0.e_2;
import k.b0.l;
import k.b0.m;
import k.b0.q;

/**
 * Paths are relative to the base URL. Most calls send the access token as the "token" query
 * parameter, which AuthInterceptor replaces after a refresh.
 */
public interface ApiService {

    @e_2("auth/createuser")
    k.b_2<AuthTokens> createUser();

    @l("user/invite")
    k.b_2<CampaignUnlock> inviteUser(@q("token") String accessToken, @q("campaignKey") String campaignKey);

    @e_2("user/details")
    k.b_2<CocktailKeysUnlocked> getUserDetails(@q("token") String accessToken);

    @e_2("auth/signin")
    k.b_2<UserAccount> signIn(
      @q("email") String email,
      @q("tempSecret") String tempSecret,
      @q("token") String accessToken
    );

    /**
     * Takes the refresh token, not the access token. This request also passes through
     * AuthInterceptor.
     */
    @e_2("auth/token")
    k.b_2<AccessSession> refreshToken(@q("refreshToken") String tempSecret);

    @e_2("auth/request")
    k.b_2<SuccessResponse> requestAuth(@q("email") String email, @q("token") String accessToken);

    @e_2("purchases/register")
    k.b_2<SessionToken> registerPurchase(
      @q("subscriptionId") String subscriptionId,
      @q("subscriptionToken") String subscriptionToken,
      @q("token") String accessToken
    );

    @m("user/promotioncode")
    k.b_2<UserSession> applyPromotionCode(@q("token") String accessToken, @q("code") String promoCode);

    /**
     * The writes under user/ send their payload as the body and return an untyped result. The same
     * paths are read back by the methods further down.
     */
    @m("user/favourites")
    k.b_2<Object> addFavourites(@q("token") String accessToken, @k.b0.a_2 CocktailKeys keys);

    @m("user/mybar")
    k.b_2<Object> updateBar(@q("token") String accessToken, @k.b0.a_2 IngredientKeys keys);

    @m("user/notes")
    k.b_2<Object> saveNotes(@q("token") String accessToken, @k.b0.a_2 ArrayList<Note> note);

    @m("user/cocktails")
    k.b_2<Object> saveCocktails(@q("token") String accessToken, @k.b0.a_2 ArrayList<Cocktail> cocktail);


    @e_2("user/favourites")
    k.b_2<CocktailKeysSync> getFavourites(@q("token") String accessToken);

    @e_2("user/mybar")
    k.b_2<IngredientKeysSync> getBar(@q("token") String accessToken);

    @e_2("user/cocktails")
    k.b_2<List<CocktailDetail>> getCocktails(@q("token") String accessToken);

    @e_2("user/notes")
    k.b_2<List<CocktailNote>> getNotes(@q("token") String accessToken);
}
