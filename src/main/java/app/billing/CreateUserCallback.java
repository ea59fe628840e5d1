package app.billing;

import app.cocktail.response.AuthTokens;
import app.cocktail.response.ErrorResponse;

public class CreateUserCallback implements k.d_2<AuthTokens> {

    private final AppDataStore appDataStore;

    public CreateUserCallback(AppDataStore appDataStore) {
        this.appDataStore = appDataStore;
    }

    @Override
    public void a(k.b_2<AuthTokens> call, k.w<AuthTokens> response) {
        try {
            // Tokens are stored only for a successful response that has a body; any other response
            // has its error body parsed and logged.
            if (response.a() && response.b != null) {
                String token = response.b.accessToken;
                SyncManager.getInstance().parseJwt(token);
                AppPreferences.getInstance().setAccessToken(appDataStore.context, token);
                AppPreferences.getInstance().setRefreshToken(appDataStore.context, response.b.refreshToken);
            } else {
                // If the error body cannot be parsed, the exception is caught below and reported
                // instead of thrown.
                ErrorResponse e = new c.f.c.j_2().a(response.c.e(), ErrorResponse.class);
                AnalyticsTracker.getInstance().logApiError("auth/createuser_get", response.a.e, e.error, e.message);
            }
        } catch (Exception e) {
            c.e.a.a_2.a(e);
        }
    }

    /**
     * On a transport failure nothing is stored or logged.
     */
    @Override
    public void a(k.b_2<AuthTokens> call, Throwable t) {
        String s = "Failed to retrieve create user response " + t.getMessage();
    }
}
