/*
 * Holds one lazily created shared Session with a public, mutable token field that starts as an
 * empty string.
 */
package app.billing;

public class Session {

    /**
     * Class instance
     */
    public static Session instance;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public String token = "";

}
