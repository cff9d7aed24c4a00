/*
 * Robolectric tests for the drawer's other-apps screen, the info screen, the main screen's banner
 * ad and the practice-result adapter, checking the intents that each tap starts. openFromDrawer
 * taps a NavigationView item on a MainActivity built by TestSupport.startMain, takes the intent
 * that activity recorded and builds the target screen from that same intent, so its extras carry
 * over. addWebHandler makes one web URL resolvable, which matters only after the application's
 * shadow is told to check activities, since then an intent nothing resolves fails to start.
 * LoadCountingShadow stands in for AdView.loadAd in one test only, and its static counter must be
 * zeroed before that test starts the screen.
 */
package com.bratedex.app.en.enidiom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bratedex.app.en.enidiom.Activity.AdsLearnEnglishActivity;
import com.bratedex.app.en.enidiom.Activity.InfoActivity;
import com.bratedex.app.en.enidiom.Activity.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;

import adapter.PhraseArrayAdapter;
import u2.PracticeResult;

/**
 * Each test builds its own screens; the only state that outlives a test is LoadCountingShadow's
 * static counter.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnInfoAdsTest {

    /** Counts the banner loads that the app's code asks for once a consent answer is stored. */
    @Implements(AdView.class)
    public static class LoadCountingShadow extends ShadowViewGroup {
        /**
         * Static, so it keeps its value from earlier runs; the banner test sets it to 0 before
         * building MainActivity.
         */
        static int loadsAfterConsent;
        /**
         * Robolectric injects the AdView being shadowed, which gives access to its Context and so
         * to the default preferences.
         */
        @RealObject
        AdView realView;

        /**
         * Replaces the real loadAd, so the real method never runs; a call only changes the
         * counter.
         */
        @Implementation
        protected void loadAd(AdRequest adRequest) {
            // Only the key's presence is checked, not its value, so a load asked for before any
            // consent answer is stored is not counted.
            if (PreferenceManager.getDefaultSharedPreferences(realView.getContext()).contains("PREF_CONSENT_IS_EU")) {
                loadsAfterConsent++;
            }
        }
    }

    /** Picks the drawer item as the user does and builds the screen it starts. */
    private static <T extends Activity> T openFromDrawer(MainActivity main, int itemId, Class<T> cls) {
        NavigationView nv = main.findViewById(R.id.nv);
        // Runs the item's action as a tap would, which makes MainActivity start the chosen screen.
        nv.getMenu().performIdentifierAction(itemId, 0);
        // Pops the oldest intent MainActivity started and has not yet been read.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume, and passing the captured
        // intent keeps whatever MainActivity put in it.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static void addWebHandler(Activity activity, String url) {
        ResolveInfo browser = new ResolveInfo();
        // Marked as the default handler so the package manager picks it without asking.
        browser.isDefault = true;
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // The entry is keyed on an ACTION_VIEW intent with exactly this URI, so the app's intent
        // must build the same string for it to resolve.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void learnEnglishListsTheAppsAndATapOpensTheStorePage() throws Exception {
        AdsLearnEnglishActivity learn = openFromDrawer(TestSupport.startMain().get(),
                R.id.learn_english, AdsLearnEnglishActivity.class);
        ListView list = learn.findViewById(R.id.app_list);
        // The app list is expected to hold 9 entries.
        assertEquals(9, list.getAdapter().getCount());

        // getView with no recycled view builds a fresh row; its toggle still acts on that row's
        // own description view.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(learn.getString(R.string.free_dictionary_ads_title),
                ((TextView) row.findViewById(R.id.textView_rowText)).getText().toString());
        TextView description = row.findViewById(R.id.textView_rowText_desc);
        assertEquals(learn.getString(R.string.free_dictionary_ads_subtitle), description.getText().toString());
        // The description starts collapsed, and each tap on the toggle flips it between GONE and
        // VISIBLE.
        assertEquals(View.GONE, description.getVisibility());
        row.findViewById(R.id.imageView_rowtoggle).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        row.findViewById(R.id.imageView_rowtoggle).performClick();
        assertEquals(View.GONE, description.getVisibility());

        // No launcher is registered for this row's package, so the click falls through to the
        // store link instead of launching the app.
        list.performItemClick(row, 2, 2);
        Intent store = shadowOf(learn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name held in a string resource.
        assertEquals("market://details?id=" + learn.getString(R.string.free_dictionary_ads_package),
                store.getDataString());
    }

    @Test
    public void anInstalledAppIsLaunchedAndWithoutAStoreAppTheWebPageOpens() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        AdsLearnEnglishActivity learn = openFromDrawer(main, R.id.learn_english, AdsLearnEnglishActivity.class);
        ListView list = learn.findViewById(R.id.app_list);
        String installed = learn.getString(R.string.phrasal_verbs_package);
        // Registering an activity with a MAIN/LAUNCHER filter lets the package manager find a
        // launch intent for this package.
        ComponentName launcher = new ComponentName(installed, installed + ".Main");
        ShadowPackageManager pm = shadowOf(learn.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        // Position 8 is expected to be the app registered above; because it has a launcher, the
        // click starts that component rather than the store.
        list.performItemClick(null, 8, 8);
        assertEquals(launcher, shadowOf(learn).getNextStartedActivity().getComponent());

        // No store app: market:// cannot be started, so the store's web page is.
        shadowOf(learn.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + learn.getString(R.string.ielts_tips_package);
        addWebHandler(learn, web);
        // Position 5 is the app whose web page was made resolvable just above.
        list.performItemClick(null, 5, 5);
        assertEquals(web, shadowOf(learn).getNextStartedActivity().getDataString());

        // The same fallback is checked on the info screen's rate row; its drawer is opened from
        // the same MainActivity, whose earlier intent has already been read.
        InfoActivity info = openFromDrawer(main, R.id.info, InfoActivity.class);
        // The info screen links to its own package, so the page URL comes from getPackageName.
        String ownPage = "https://play.google.com/store/apps/details?id=" + info.getPackageName();
        addWebHandler(info, ownPage);
        info.findViewById(R.id.rate_layout).performClick();
        assertEquals(ownPage, shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoRatesSharesAndSendsFeedback() throws Exception {
        InfoActivity info = openFromDrawer(TestSupport.startMain().get(), R.id.info, InfoActivity.class);
        // Only checks that some version text is shown, not what it says.
        assertFalse(((TextView) info.findViewById(R.id.version_text)).getText().toString().isEmpty());

        // Activities are not checked in this test, so the market URI starts directly with no
        // fallback.
        info.findViewById(R.id.rate_layout).performClick();
        Intent rate = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The app's own store page: the link names the installed package.
        assertEquals("market://details?id=" + info.getPackageName(), rate.getDataString());

        // Share is wrapped in a chooser; the real SEND intent is carried in the chooser's
        // EXTRA_INTENT.
        info.findViewById(R.id.share_layout).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must contain this app's store page for its own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + info.getPackageName()));

        // Feedback also goes through a chooser, and the recipient comes from the company_mail
        // string.
        info.findViewById(R.id.feedback_layout).performClick();
        chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{info.getString(R.string.company_mail)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The back image finishes the screen rather than starting another one.
        info.findViewById(R.id.back_img).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    @Config(shadows = LoadCountingShadow.class, instrumentedPackages = "com.google.android.gms.ads")
    public void mainScreenLoadsTheBannerAfterConsentAndTheDrawerHidesIt() throws Exception {
        // Zeroed here because the counter is static and other runs may have raised it.
        LoadCountingShadow.loadsAfterConsent = 0;
        MainActivity main = TestSupport.startMain().get();
        // No consent server: the failed update stores "not EU" and goes on to the banner load.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("PREF_CONSENT_IS_EU", true));
        // At least one load must come after the consent value is stored; the exact number is left
        // open.
        assertTrue(LoadCountingShadow.loadsAfterConsent > 0);
        AdView banner = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer state and the listener that hides the
        // banner change at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.GONE, banner.getVisibility());
        drawer.closeDrawer(GravityCompat.START, false);
        // Closing the drawer must show the banner again.
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void resultsAdapterShowsWrongAnswersRedAndRightOnesBlue() {
        // A bare Activity is enough because the adapter only needs a context to inflate rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PracticeResult> results = new ArrayList<>();
        // The last argument marks the answer: false draws the row red, true draws it in #303F9F.
        results.add(new PracticeResult("break the ice", "", "", false));
        results.add(new PracticeResult("hit the sack", "", "", true));
        PhraseArrayAdapter adapter = new PhraseArrayAdapter(activity, R.layout.practice_result_row, results);
        assertEquals(2, adapter.getCount());

        // Row 0 is the wrong answer, so both its word and its example are red.
        View row = adapter.getView(0, null, null);
        TextView word = row.findViewById(R.id.textView_word);
        assertEquals("break the ice", word.getText().toString());
        assertEquals(Color.RED, word.getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.textView_example)).getCurrentTextColor());

        // A recycled row takes the colour of its new result.
        View recycled = adapter.getView(1, row, null);
        assertEquals("hit the sack", word.getText().toString());
        // The right answer's colour is applied to the word and to the meaning view.
        assertEquals(Color.parseColor("#303F9F"), word.getCurrentTextColor());
        assertEquals(Color.parseColor("#303F9F"),
                ((TextView) recycled.findViewById(R.id.textView_practice_meaning)).getCurrentTextColor());
    }
}
