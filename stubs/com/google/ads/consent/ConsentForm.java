// Stand-in for the Google Consent SDK's consent form, a plain stand-in so the project's code
// runs: the form's page cannot be fetched without a server, so loading reports an error and the
// form is never shown. It uses no network.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    /**
     * Always reports an error and never loads, unlike the Consent SDK, which loads the form page
     * and calls onConsentFormLoaded.
     */
    public void load() {
        if (listener != null) {
            listener.onConsentFormError("No consent server is reachable.");
        }
    }

    public void show() {
        if (listener != null) {
            listener.onConsentFormError("The consent form is not loaded.");
        }
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
