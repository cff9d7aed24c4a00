// Stand-in for the Google Mobile Ads SDK's ad request, a plain stand-in so the project's code
// runs: it carries nothing and is never sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
