/*
 * Gson reply holding message and error text, an int count of remaining attempts, and a lock date
 * kept as a string.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class LockResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("error")
    public String error;

    @SerializedName("remainingAttempts")
    public int remainingAttempts;

    @SerializedName("lockDate")
    public String lockDate;
}
