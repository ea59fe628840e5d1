package app.network;

import android.text.TextUtils;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.cocktail.response.AccessSession;

import h.b0;
import h.f0;
import h.l0.f.f_2;
import h.u;
import h.v;

import k.w;

/**
 * On a 401 it refreshes once with the stored refresh token and retries with the new access token.
 * Any other status, or a failed refresh, returns the first response.
 */
public class AuthInterceptor implements v {
    @Override
    public f0 a(final v.a_2 chain) {
        f_2 fChain = (f_2) chain;
        f0 response = fChain.a(fChain.f);
        b0 originalRequest = fChain.f;

        if (response.e == 401) {
            if(!TextUtils.isEmpty(AppDataStore.getInstance().getRefreshToken())) {
                // The refresh runs synchronously on this interceptor's thread and goes through
                // this same client.
                w<AccessSession> refreshTokenResponse = ApiClient.getInstance().getService().refreshToken(AppDataStore.getInstance().getRefreshToken()).w();
                if (refreshTokenResponse.a() && refreshTokenResponse.b != null) {
                    AppDataStore.getInstance().setAccessToken(refreshTokenResponse.b.accessToken);
                    u.a_2 urlBuilder = originalRequest.a_5.f();
                    String accessToken = refreshTokenResponse.b.accessToken;
                    // drop every existing "token" query parameter before adding the new one
                    if (urlBuilder.g != null) {
                        String encodedName = u.a("token", " !\"#$&'(),/:;<=>?@[]\\^`{|}~", false, false, true, true);
                        int size = urlBuilder.g.size();
                        // Walks name/value pairs from the end in steps of 2, so a removal never
                        // shifts a pair still to be checked. For example, size 4 checks the names
                        // at 2, then 0. An emptied list is set back to null.
                        while (true) {
                            size -= 2;
                            if (size < 0) {
                                break;
                            }
                            if (encodedName.equals(urlBuilder.g.get(size))) {
                                urlBuilder.g.remove(size + 1);
                                urlBuilder.g.remove(size);
                                if (urlBuilder.g.isEmpty()) {
                                    urlBuilder.g = null;
                                    break;
                                }
                            }
                        }
                    }
                    // Added after the removal, so exactly one token parameter is sent.
                    urlBuilder.b("token", accessToken);
                    b0.a_2 requestBuilder = new b0.a_2(originalRequest);
                    requestBuilder.a(urlBuilder.a());
                    // The retry's response replaces the 401, even if it is another 401.
                    response = fChain.a(requestBuilder.a(), fChain.b, fChain.c_4, fChain.d);
                }
            }
            else {
                // With no refresh token the 401 is only logged and returned.
                AnalyticsTracker.getInstance().logAppError("emptyRefreshToken");
            }

        }

        return response;
    }
}
