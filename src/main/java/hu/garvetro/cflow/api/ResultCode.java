/*
 * Codes the server reports in the ResultCode attribute; isSuccesfull treats both Success and None
 * as success.
 */
package hu.garvetro.cflow.api;

enum ResultCode {
    Success, UnknownError, InvalidCredentials, EmailAlreadyRegistered, InvalidOrMissingParameter, InvalidFacebookToken, InvalidId, None, InternalError;

    public boolean isSuccesfull() {
        return (this == Success || this == None);
    }
}
