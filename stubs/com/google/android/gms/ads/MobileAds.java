// Stand-in for the Google Mobile Ads SDK's entry point, a plain stand-in so the project's code
// runs: there are no ad adapters to start, so initialization completes at once, with no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back before returning, unlike the SDK, which calls back asynchronously.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
