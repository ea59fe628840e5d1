/*
 * Process-wide holder for a single Campaign object in the field user, which stays null until
 * assigned.
 */
package app.billing;

import app.model.Campaign;

public class UserSession
{
    public static UserSession _instance;

    public static UserSession getInstance()
    {
        if( _instance == null )
        {
            _instance = new UserSession();
        }

        return _instance;
    }

    public Campaign user = null;
}
