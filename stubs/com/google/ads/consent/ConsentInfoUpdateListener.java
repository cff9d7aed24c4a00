// Stand-in for the Google Consent SDK's update listener, a plain stand-in so the project's code
// runs (no network).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
