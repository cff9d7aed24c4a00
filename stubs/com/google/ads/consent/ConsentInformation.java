// Stand-in for the Google Consent SDK's consent information, a plain stand-in so the project's
// code runs: no consent server is reachable, so every update request fails and no location is
// known to be in the EEA. It uses no network.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * Always fails, where the Consent SDK asks its server for a status.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server is reachable.");
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
