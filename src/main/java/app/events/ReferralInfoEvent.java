package app.events;

import java.util.List;

/**
 * Posted on EventBus with the user's referral code and the cocktails it unlocks, or with success
 * false when the invite request failed.
 */
public class ReferralInfoEvent {

    public ReferralInfoEvent(boolean success, String referralCode, List<String> cocktails)
    {
        this.success = success;
        this.referralCode = referralCode;
        this.cocktails = cocktails;
    }

    public boolean success;
    public String referralCode;
    public List<String> cocktails;
}
