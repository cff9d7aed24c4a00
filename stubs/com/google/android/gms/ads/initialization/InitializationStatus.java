// Stand-in for the Google Mobile Ads SDK's initialization status, a plain stand-in so the
// project's code runs (no network). Nothing reads it, so it has no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
