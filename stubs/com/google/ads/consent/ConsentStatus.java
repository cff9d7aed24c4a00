// Stand-in for the Google Consent SDK's consent status, a plain stand-in so the project's code
// runs (no network).
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
