/*
 * Wraps the Google Mobile Ads SDK in one shared instance: init starts the SDK at most once per
 * process, and load fills the current layout's adView with a banner request. Screens call init and
 * then load after their layout is set, as BaseActivity does.
 */
package helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bratedex.app.en.enidiom.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Starts the ads service once and loads the banner of a screen whose layout has one.
 */
public class AdsManager {
    private static AdsManager instance;

    /**
     * Set before initialize is called, so a second init returns at once even while the first start
     * is still in progress.
     */
    private boolean initialized = false;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public synchronized void init(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Completion is only logged; load does not wait for it.
        MobileAds.initialize(activity.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("AdsManager", "ads initialized");
            }
        });
    }

    /** Loads a banner into the layout's adView; a layout without one is left as it is. */
    public void load(Activity activity) {
        View view = activity.findViewById(R.id.adView);
        // instanceof is also false for null, so a layout with no adView, or with that id on
        // another view type, is skipped.
        if (view instanceof AdView) {
            ((AdView) view).loadAd(new AdRequest.Builder().build());
        }
    }
}
