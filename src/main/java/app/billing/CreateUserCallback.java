/*
 * Handles the reply to a create-user request. On success, SyncManager parses the access token and
 * both tokens are saved to preferences; on an error, the body is decoded from JSON and sent to
 * analytics.
 */
package app.billing;

import app.cocktail.response.AuthTokens;
import app.cocktail.response.ErrorResponse;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateUserCallback implements Callback<AuthTokens> {

    private final AppDataStore appDataStore;

    public CreateUserCallback(AppDataStore appDataStore) {
        this.appDataStore = appDataStore;
    }

    @Override
    public void onResponse(Call<AuthTokens> call, Response<AuthTokens> response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                String token = response.body().accessToken;
                SyncManager.getInstance().parseJwt(token);
                AppPreferences.getInstance().setAccessToken(appDataStore.context, token);
                AppPreferences.getInstance().setRefreshToken(appDataStore.context, response.body().refreshToken);
            } else {
                // A null error body, or JSON that does not fit ErrorResponse, throws here and ends
                // in the catch below, which reports it to Crashlytics instead of analytics.
                ErrorResponse e = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
                AnalyticsTracker.getInstance().logApiError("auth/createuser_get", response.code(), e.error, e.message);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onFailure(Call<AuthTokens> call, Throwable t) {
        String s = "Failed to retrieve create user response " + t.getMessage();
    }
}
