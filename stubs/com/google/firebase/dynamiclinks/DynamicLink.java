/*
 * Gathers the parameters from each parameter builder into one Bundle. From them it builds a task
 * that is already complete, whose link carries the domain, the deep link and each parameter as
 * query fields.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links' DynamicLink (see FirebaseDynamicLinks): the builder puts the
 * deep link and each parameter into https://domain/?link=..&apn=..; with no link service to shorten
 * it, that link is also the short link, and the preview link adds d=1.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();
        private Uri link;
        private String domain;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.parameters);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters analyticsParameters) {
            parameters.putAll(analyticsParameters.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialParameters) {
            parameters.putAll(socialParameters.parameters);
            return this;
        }

        /**
         * Here the task is already complete and never fails, unlike Firebase, which sends the
         * parameters to the Dynamic Links service and completes the task later with a shortened
         * link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", String.valueOf(link));
            for (String key : parameters.keySet()) {
                uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
            }
            final Uri longLink = uri.build();
            return Tasks.forResult((ShortDynamicLink) new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return longLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return longLink.buildUpon().appendQueryParameter("d", "1").build();
                }
            });
        }
    }

    public static final class AndroidParameters {
        final Bundle parameters = new Bundle();

        public static final class Builder {
            private final AndroidParameters built = new AndroidParameters();

            public Builder(String packageName) {
                built.parameters.putString("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                built.parameters.putInt("amv", minimumVersion);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                built.parameters.putParcelable("afl", fallbackUrl);
                return this;
            }

            public AndroidParameters build() {
                return built;
            }
        }
    }

    public static final class IosParameters {
        final Bundle parameters = new Bundle();

        public static final class Builder {
            private final IosParameters built = new IosParameters();

            public Builder(String bundleId) {
                built.parameters.putString("ibi", bundleId);
            }

            public Builder setMinimumVersion(String minimumVersion) {
                built.parameters.putString("imv", minimumVersion);
                return this;
            }

            public Builder setAppStoreId(String appStoreId) {
                built.parameters.putString("isi", appStoreId);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                built.parameters.putParcelable("ifl", fallbackUrl);
                return this;
            }

            public IosParameters build() {
                return built;
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final Bundle parameters = new Bundle();

        public static final class Builder {
            private final GoogleAnalyticsParameters built = new GoogleAnalyticsParameters();

            public Builder(String source, String medium, String campaign) {
                built.parameters.putString("utm_source", source);
                built.parameters.putString("utm_medium", medium);
                built.parameters.putString("utm_campaign", campaign);
            }

            public GoogleAnalyticsParameters build() {
                return built;
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Bundle parameters = new Bundle();

        public static final class Builder {
            private final SocialMetaTagParameters built = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                built.parameters.putString("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                built.parameters.putString("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                built.parameters.putParcelable("si", imageUrl);
                return this;
            }

            public SocialMetaTagParameters build() {
                return built;
            }
        }
    }
}
