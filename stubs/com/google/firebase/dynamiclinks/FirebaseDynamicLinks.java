package com.google.firebase.dynamiclinks;

/**
 * Stand-in for Firebase Dynamic Links (not served by any registry): links are built locally from
 * their parameters, with no link service (see DynamicLink.Builder).
 */
public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
