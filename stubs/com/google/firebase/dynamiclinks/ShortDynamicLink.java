package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase Dynamic Links' ShortDynamicLink (see FirebaseDynamicLinks). */
public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
