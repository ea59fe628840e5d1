/*
 * Sends this device's push registration id to the server, together with the stored unique id and
 * the user language. It logs an error when the response reports failure.
 */
package hu.garvetro.cflow.service;

import com.google.common.base.Preconditions;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.api.BaseResult;
import hu.garvetro.cflow.api.C2DMRegistration;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.util.Prefs;

public class DeviceRegister {
    private static final String TAG = "CF-DeviceRegister";
    public static void registerWithServer( String registration,  String token) {

        String uid = Prefs.getUniqueId(CocktailFlow.APPLICATION);
        // Throws NullPointerException before any request is built when no unique id is stored.
        // That id is sent under the "token" parameter.
        Preconditions.checkNotNull(uid);
        final C2DMRegistration request = new C2DMRegistration();
        request.addParam("token", uid);
        request.addParam("googleregid", registration);
        request.addParam("language", Prefs.getUserLanguage());

        BaseResult response = request.execute();
        if(!response.isSuccessful()) {
            CFLog.e(TAG, "Registration with CF servers failed.");
        }
    }

}
