// Stand-in for the Google Mobile Ads SDK's initialization listener, a plain stand-in so the
// project's code runs (no network).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
