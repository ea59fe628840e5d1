/*
 * Retries a request once after a 401 by getting a new access token with the stored refresh token,
 * handing it to AppDataStore, and sending the same request again with its "token" query parameter
 * replaced. The refresh goes through the same ApiClient service, so this interceptor also sees
 * that call; a per-thread flag keeps a 401 on the refresh itself from starting another refresh.
 */
package app.network;

import android.text.TextUtils;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.cocktail.response.AccessSession;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    /**
     * Set only while this thread runs the synchronous refresh call, which passes back through
     * intercept on the same thread.
     */
    private static final ThreadLocal<Boolean> REFRESHING = new ThreadLocal<>();

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Request originalRequest = chain.request();

        // A 401 from the retried request is returned as it is, as is any 401 received while the
        // flag is set.
        if (response.code() == 401 && !Boolean.TRUE.equals(REFRESHING.get())) {
            // With no stored refresh token, the error is logged and the original 401 response is
            // returned.
            if(!TextUtils.isEmpty(AppPreferences.getInstance().getRefreshToken(AppDataStore.getInstance().context))) {
                retrofit2.Response<AccessSession> refreshTokenResponse;
                REFRESHING.set(Boolean.TRUE);
                try {
                    refreshTokenResponse = ApiClient.getInstance().getService().refreshToken(AppPreferences.getInstance().getRefreshToken(AppDataStore.getInstance().context)).execute();
                } finally {
                    // Cleared in finally, so an IOException from the refresh still resets the flag
                    // before it propagates.
                    REFRESHING.remove();
                }
                // If the refresh fails or has no body, the original 401 response is returned.
                if (refreshTokenResponse.isSuccessful() && refreshTokenResponse.body() != null) {
                    AppDataStore.getInstance().updateAccessToken(refreshTokenResponse.body().accessToken);
                    HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
                    String accessToken = refreshTokenResponse.body().accessToken;
                    // drop every existing "token" query parameter before adding the new one
                    urlBuilder.removeAllQueryParameters("token");
                    urlBuilder.addQueryParameter("token", accessToken);
                    Request.Builder requestBuilder = originalRequest.newBuilder();
                    requestBuilder.url(urlBuilder.build());
                    // The first response is closed to release its body and connection before the
                    // request is sent again.
                    response.close();
                    response = chain.proceed(requestBuilder.build());
                }
            }
            else {
                AnalyticsTracker.getInstance().logAppError("emptyRefreshToken");
            }

        }

        return response;
    }
}
