/*
 * Main screen of an idiom dictionary. onCreate builds the theme-dependent layout, the alphabet
 * strip and the bottom navigation, then checkDatabase either extracts the bundled SQLite database
 * or calls startApp, which sets up the drawer, the alarm and the idiom list before running the ad
 * consent check. The list is driven by loadIdioms, which rebuilds its query from the current group
 * letter and the stored display-type preference, then hands the new cursor to the adapter. Menu
 * choices, onResume and the local "BROADCAST_COLOR" receiver all lead into loadIdioms, where "xxx"
 * means keep the current letter. The static AlarmManager and PendingIntent fields, shared by
 * cancelAlarm and scheduleAlarm, hold a repeating RTC broadcast to MyReceiver whose first trigger
 * depends on a frequency preference.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratedex.app.en.enidiom.Alarm.MyReceiver;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import adapter.IdiomListAdapter;
import adapter.IdiomSearchAdapter;
import adapter.SlangListAdapter;

import base.BaseActivity;

import helper.AdsManager;
import helper.AppUtils;
import helper.IdiomDatabase;
import helper.MeaningDecoder;
import helper.PermissionUtils;
import helper.PreferenceHelper;

import task.DatabaseExtractTask;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to this activity in onCreate before anything reads it. Many callbacks cast it back to
     * Activity, so it must never hold a non-Activity context.
     */
    static Context appContext;

    /**
     * Shared by cancelAlarm and scheduleAlarm. setupMainUi assigns it first and scheduleAlarm
     * replaces it with a freshly fetched service.
     */
    public static AlarmManager alarmManager;
    /**
     * Both setupMainUi and scheduleAlarm build this with request code 0 and an explicit intent for
     * MyReceiver and no action or data. The two PendingIntents therefore match, so cancelling
     * either one acts on the same scheduled alarm.
     */
    public static PendingIntent alarmPendingIntent;
    public static Intent alarmIntent;
    /**
     * Requested again with request code 0 from the dialog in onRequestPermissionsResult, which is
     * the only request code that method handles itself.
     */
    private static String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Receives the bytes returned by the second MyJNIService call in onCreate, turned into a
     * String with the platform default charset.
     */
    public static String decodedString="";
    /**
     * While this is true, scheduleAlarm returns at once without touching the alarm.
     */
    public static boolean alarmScheduled = false;
    private FirebaseAnalytics firebaseAnalytics;

    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    TextView messageView;
    private View rootView;

    Handler handler;
    private ProgressBar progressBar;

    private RecyclerView letterRecyclerView;


    private RecyclerView.LayoutManager letterLayoutManager;
    private RecyclerView.Adapter letterAdapter;

    BottomNavigationView bottomNavigation;

    private ConsentForm consentForm;

    IdiomListAdapter idiomAdapter;
    ListView idiomListView;
    IdiomSearchAdapter suggestionAdapter;
    SearchView searchView;
    /**
     * Registered in onCreate for local "BROADCAST_COLOR" broadcasts and unregistered in onDestroy.
     * The "_slangid" extra is lowercased. The "XXX" sent by onOptionsItemSelected therefore
     * arrives as "xxx", which loadIdioms treats as a reload that keeps the current letter. A
     * letter such as "B" becomes "b" and starts a new group.
     */
    private BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String letter =
                    intent.getStringExtra("_slangid");
            loadIdioms(letter.toLowerCase());
        }
    };
    /**
     * Raw list of Integer values handed to MeaningDecoder.setKeys at the end of the drawer setup
     * in setupMainUi. Entries are appended first in onCreate and then in setupMainUi, so the order
     * in which those two run fixes the order of the list.
     */
    ArrayList ids = new ArrayList();

    /**
     * Static and synchronized like scheduleAlarm, which calls it. It does nothing until both
     * alarmManager and alarmPendingIntent have been assigned.
     */
    public static synchronized void cancelAlarm() {
        if (alarmManager != null && alarmPendingIntent != null) {
            alarmManager.cancel(alarmPendingIntent);
        }
    }

    /**
     * Current alphabet group. "*" means all idioms; any other value is used as a LIKE prefix. It
     * is read by loadIdioms, by the list's click handler and by the adapter.
     */
    private String groupLetter = "";
    /**
     * Holds only the cursor of the first list load. Later loads pass their new cursors straight to
     * the adapter and leave this field as it was.
     */
    Cursor idiomCursor = null;
    /**
     * Rebuilds the list query. "xxx" keeps groupLetter, so menu changes and onResume redraw the
     * same group with the new filter. Any other value becomes the new group. The display-type
     * preference chooses the rows: 0 gives only isremember = 1, 1 gives only isremember = 0, and 2
     * (the default) gives all rows. Each case also sets the matching text on the list's empty
     * view. Exceptions are printed and the list is left showing its old cursor.
     */
    private void loadIdioms(String letter) {
        try {
            String sql = "";
            Cursor cursor;
            if (letter.equals("xxx")) {
                // "*" queries without a keyword condition. Any other letter binds letter + "%" as
                // a LIKE prefix, so "b" matches every keyword starting with b, since SQLite's LIKE
                // ignores ASCII case by default.
                if (getGroupLetter().equals("*")) {
                    switch (PreferenceHelper.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 0:
                            sql = "SELECT * FROM  idioms  where  (isremember = 1) ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"STUDIED\"");
                            break;
                        case 1:
                            sql = "SELECT * FROM  idioms  where  (isremember = 0) ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"not STUDIED\"");
                            break;
                        case 2:
                            sql = "SELECT * FROM  idioms ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms");
                            break;
                    }
                    cursor = IdiomDatabase.getInstance().getDatabase(appContext)
                            .rawQuery(sql, null);

                } else {
                    switch (PreferenceHelper.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 0:
                            sql = "SELECT * FROM  idioms where (isremember = 1) and  keyword like ? ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"STUDIED\"");
                            break;
                        case 1:
                            sql = "SELECT * FROM  idioms where (isremember = 0) and  keyword like ? ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"not STUDIED\"");
                            break;
                        case 2:
                            sql = "SELECT * FROM  idioms where keyword like ? ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms");
                            break;
                    }
                    cursor = IdiomDatabase.getInstance().getDatabase(appContext)
                            .rawQuery(sql, new String[]{getGroupLetter() + "%"});

                }
                // The adapter exists only after loadIdiomList has run on an extracted database.
                // Before that, the query still runs but the list is not changed.
                if (cursor != null && idiomAdapter != null) {
                    idiomAdapter.changeCursor(cursor);
                    idiomAdapter.setGroupLetter(getGroupLetter());
                }
            } else {
                // Stored before the query, so both the bound prefix and the adapter use the new
                // letter.
                setGroupLetter(letter);

                // The same three-way preference switch as the "xxx" branch, now applied to the
                // newly chosen letter.
                if (letter.equals("*")) {

                    switch (PreferenceHelper.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 0:
                            sql = "SELECT * FROM  idioms where  (isremember = 1) ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"STUDIED\"");
                            break;
                        case 1:
                            sql = "SELECT * FROM  idioms where  (isremember = 0) ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"not STUDIED\"");
                            break;
                        case 2:
                            sql = "SELECT * FROM  idioms  ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms");
                            break;
                    }
                    cursor = IdiomDatabase.getInstance().getDatabase(appContext)
                            .rawQuery(sql, null);
                } else {
                    switch (PreferenceHelper.getInt(appContext, "pref_display_type_deverb", 2)) {
                        case 0:
                            sql = "SELECT * FROM  idioms WHERE (isremember = 1)  and keyword like ?  ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"STUDIED\"");
                            break;
                        case 1:
                            sql = "SELECT * FROM  idioms WHERE (isremember = 0)  and keyword like ?  ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms marks as \"not STUDIED\"");
                            break;
                        case 2:
                            sql = "SELECT * FROM  idioms WHERE keyword like ?  ORDER BY keyword COLLATE NOCASE";
                            messageView.setText("No Idioms");
                            break;
                    }
                    cursor = IdiomDatabase.getInstance().getDatabase(appContext)
                            .rawQuery(sql, new String[]{getGroupLetter() + "%"});
                }
                if (cursor != null && idiomAdapter != null) {
                    idiomAdapter.changeCursor(cursor);
                    idiomAdapter.setGroupLetter(getGroupLetter());
                }
                // Only a change of group scrolls back to the first row; the "xxx" reload path does
                // not call this.
                idiomListView.setSelectionAfterHeaderView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the consent form, which is loaded first and shown only once loaded. Closing the form
     * or a form error both fall through to initBase and ad setup, so the app never stalls
     * on consent.
     */
    private void showConsentForm() {
        // An exception thrown while building or loading the form is only printed. The listener's
        // fallbacks run only for errors reported through onConsentFormError.
        try {
            consentForm = new ConsentForm.Builder(appContext, getPrivacyPolicyUrl())
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            try {
                                // PERSONALIZED stores false under PREF_CONSENT_IS_EU.
                                // NON_PERSONALIZED and UNKNOWN both store true, the same value
                                // requestConsentInfo stores for NON_PERSONALIZED.
                                if (consentStatus == ConsentStatus.PERSONALIZED) {
                                    PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);
                                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", true);

                                } else if (consentStatus == ConsentStatus.UNKNOWN) {
                                    PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", true);
                                }
                                // requestConsentInfo hides this progress layout before the form is
                                // shown; it is made visible again here while initBase runs and the
                                // ads load.
                                RelativeLayout layoutProgress = findViewById(R.id.layout_progress);
                                if (layoutProgress != null) {
                                    layoutProgress.setVisibility(View.VISIBLE);
                                }
                                initBase();
                                AdsManager.getInstance().init((Activity) appContext);
                                AdsManager.getInstance().load((Activity) appContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            initBase();
                            AdsManager.getInstance().init((Activity) appContext);
                            AdsManager.getInstance().load((Activity) appContext);
                        }

                        @Override
                        public void onConsentFormLoaded() {
                            // The form loads asynchronously, so the activity may already be
                            // finishing when this callback runs. In that case the form is not
                            // shown and neither init path runs.
                            if (!((Activity) appContext).isFinishing()) {
                                consentForm.show();
                            }
                        }

                        @Override
                        public void onConsentFormOpened() {
                        }
                    }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
            // load only fetches the form. Showing it happens later, in onConsentFormLoaded.
            consentForm.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the URL constant cannot be parsed, and the consent form builder then
     * receives null.
     */
    private URL getPrivacyPolicyUrl() {
        URL url = null;
        try {
            url = new URL("https://firebasestorage.googleapis.com/v0/b/app-project.example/o/privacy_policy.html?alt=media&token=YOUR_STORAGE_TOKEN");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Asks for the current consent status. Every outcome except showing the form ends in
     * initBase plus AdsManager init and load. The form path does those in its own
     * callbacks.
     */
    private void requestConsentInfo() {
        // The publisher id comes from a string resource. A failed update stores false under
        // PREF_CONSENT_IS_EU, the same value as PERSONALIZED, and goes straight to initBase and
        // the ads.
        ConsentInformation.getInstance(appContext).requestConsentInfoUpdate(
                new String[]{getString(R.string.admob_pub_id)},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        try {
                            PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);
                            initBase();
                            AdsManager.getInstance().init((Activity) appContext);
                            AdsManager.getInstance().load((Activity) appContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        try {
                            switch (consentStatus) {
                                case NON_PERSONALIZED:
                                    PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", true);

                                    initBase();
                                    AdsManager.getInstance().init((Activity) appContext);
                                    AdsManager.getInstance().load((Activity) appContext);
                                    break;
                                case UNKNOWN:
                                    // An UNKNOWN status leads to the form only when the request is
                                    // located in the EEA or at an unknown location. Otherwise it
                                    // is handled exactly like PERSONALIZED.
                                    if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                                        // The progress layout is hidden so it does not cover the
                                        // form. The close callback in showConsentForm shows it
                                        // again.
                                        RelativeLayout layoutProgress = findViewById(R.id.layout_progress);
                                        if (layoutProgress != null) {
                                            layoutProgress.setVisibility(View.GONE);
                                        }

                                        showConsentForm();
                                    } else {
                                        PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);

                                        initBase();
                                        AdsManager.getInstance().init((Activity) appContext);
                                        AdsManager.getInstance().load((Activity) appContext);
                                    }

                                    break;
                                case PERSONALIZED:
                                    PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);

                                    initBase();
                                    AdsManager.getInstance().init((Activity) appContext);
                                    AdsManager.getInstance().load((Activity) appContext);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs from startApp once the database exists. It prepares the alarm objects, the toolbar, the
     * drawer and the navigation, completes the key list, schedules the alarm and loads the idiom
     * list.
     */
    private void setupMainUi() {
        // Assigning these static objects here gives cancelAlarm something to cancel before
        // scheduleAlarm replaces them.
        alarmIntent = new Intent(appContext, MyReceiver.class);
        alarmManager = (AlarmManager) appContext.getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmPendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        ids.add(156);
        ids.add(897);
        ids.add(4282);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the toolbar
        // has to be attached before this call.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawer_layout);


        // Hides the banner ad while the drawer is opening or settling, and shows it again once the
        // drawer has fully closed.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {
                AdView adView = findViewById(R.id.adView);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                AdView adView = findViewById(R.id.adView);
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerStateChanged(int i) {
                // STATE_SETTLING occurs during both opening and closing animations. The ad is
                // restored in onDrawerClosed once closing has finished.
                if (i == DrawerLayout.STATE_SETTLING) {
                    AdView adView = findViewById(R.id.adView);
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });

        navigationView = findViewById(R.id.nv);
        ids.add(158);
        ids.add(78);
        ids.add(5676);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                // The drawer is closed and the keyboard hidden before any other screen is started.
                drawerLayout.closeDrawers();
                AppUtils.hideKeyboard((Activity) appContext);
                switch (menuItem.getItemId()) {
                    // YourWordActivity and ReviewActivity are started with request code 100, so a
                    // RESULT_OK from either one opens the search box in onActivityResult.
                    case R.id.your_word:
                        intent = new Intent(appContext, YourWordActivity.class);
                        startActivityForResult(intent, 100);
                        // Returning false keeps the tapped item from being shown as selected in
                        // the drawer.
                        return false;
                    case R.id.review:
                        intent = new Intent(appContext, ReviewActivity.class);
                        startActivityForResult(intent, 100);
                        return false;
                    case R.id.practive:
                        intent = new Intent(appContext, PractiveActivity.class);
                        startActivity(intent);
                        return false;
                    case R.id.learn_english:
                        intent = new Intent(appContext, AdsLearnEnglishActivity.class);
                        startActivity(intent);
                        return false;
                    case R.id.setting:
                        intent = new Intent(appContext, SettingActivity.class);
                        startActivity(intent);
                        return false;

                    case R.id.info:
                        intent = new Intent(appContext, InfoActivity.class);
                        startActivity(intent);
                        return false;
                    default:
                        return false;
                }
            }
        });
        ids.add(23);
        ids.add(456);
        ids.add(756);
        // At this point the list holds the six values added in onCreate followed by the nine added
        // earlier in this method.
        MeaningDecoder.getInstance().setKeys(ids);

        progressBar.setVisibility(View.VISIBLE);

        // Reschedules the reminder each time startApp runs. scheduleAlarm reads the saved time and
        // frequency itself.
        scheduleAlarm(appContext);

        loadIdiomList();


        progressBar.setVisibility(View.GONE);
    }


    private void initStorageState() {
    }

    /**
     * The finish flag and the database file must both be present. If either is missing,
     * DatabaseExtractTask extracts the bundled raw resource into the database directory, and
     * startApp is not called from here.
     */
    private void checkDatabase() {
        File dbDir = AppUtils.getDatabaseDir(appContext);
        File yourDb = new File(dbDir, "enidioms_v1");
        if (PreferenceHelper.getBoolean(this, "PREF_EXTRACT_DB_FINISH_NEW", false)
                && yourDb.exists()) {
            startApp();
        } else {
            // extract db
            InputStream srcFile =
                    appContext.getResources().openRawResource(R.raw.enidioms_v1);
            // The task receives the open resource stream, the target directory as a path string,
            // and this activity as its context.
            DatabaseExtractTask extractTask = new DatabaseExtractTask(
                    srcFile,
                    dbDir.toString(),
                    appContext
            );
            extractTask.execute();
        }
    }
    /**
     * Builds the list once the database has been extracted. If the flag or the file is missing,
     * the method returns early, and that return also skips hiding the progress bar at the end.
     */
    private void loadIdiomList() {

        try {
            File dbDir = AppUtils.getDatabaseDir(appContext);
            File yourDb = new File(dbDir, "enidioms_v1");
            if (!PreferenceHelper.getBoolean(appContext, "PREF_EXTRACT_DB_FINISH_NEW", false)
                    || !yourDb.exists()) {
                return;
            } else {

                idiomListView = findViewById(R.id.lvIdioms);

                View v = findViewById(R.id.message);
                // The message view becomes the list's empty view, so the texts loadIdioms sets are
                // shown only when a query returns no rows.
                idiomListView.setEmptyView(v);
                idiomCursor = IdiomDatabase.getInstance().getDatabase(appContext)
                        .rawQuery("SELECT *  FROM  idioms ORDER BY keyword COLLATE NOCASE ", null);

                if (idiomCursor != null) {
                    if (idiomCursor.getCount() > 0) {
                        idiomCursor.moveToFirst();
                    }

                    // The adapter starts with every idiom and the group "*", matching the
                    // unfiltered query above.
                    idiomAdapter = new IdiomListAdapter(this, idiomCursor, 0, "");

                    idiomListView.setAdapter(idiomAdapter);
                    setGroupLetter("*");

                    idiomAdapter.setGroupLetter(getGroupLetter());
                    idiomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                // The item is the adapter's cursor moved to the clicked row, so
                                // "_id" is read from that row. Any exception is swallowed and no
                                // screen opens.
                                Cursor cur = (Cursor) parent.getItemAtPosition(
                                        position);
                                int idiomId = cur.getInt(cur.getColumnIndex("_id"));
                                Intent intent = new Intent(appContext,
                                        ShowPhraseActivityViewpager.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("VERB_ID", idiomId);
                                // REQUEST_FROM 3 marks a click in the list; the search paths send
                                // 2. With request code 100, a RESULT_OK on return opens the search
                                // box.
                                bundle.putInt("REQUEST_FROM", 3);
                                bundle.putInt("LISTPOSITION", position);
                                bundle.putString("GROUP_LETTER", getGroupLetter());
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            } catch (Exception e) {
                            }

                        }
                    });

                    idiomListView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Hides the soft keyboard on any touch. Returning false lets the list
                            // still scroll and handle clicks.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            return false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Reschedules the repeating reminder. The time comes from "pref_alarm_timeTOELF" as "HH:mm",
     * defaulting to "08:00". The frequency string from the default shared preferences is the
     * number of triggers per day, and the interval is AlarmManager.INTERVAL_DAY / frequency, so 1
     * gives a day and 96 gives fifteen minutes. A frequency outside the handled values leaves the
     * old alarm cancelled and sets none. A non-numeric frequency or a time without ":" throws out
     * of this method.
     */
    public static synchronized void scheduleAlarm(Context context) {
        if (alarmScheduled) {
            return;
        }
        // This preference is written false on every call that gets past the alarmScheduled check,
        // before any other check.
        PreferenceHelper.putBoolean(context, "pref_enable_alarm_defaultTOELF", false);
        // When reminders are disabled, the method returns without cancelling any existing alarm.
        if (PreferenceHelper.getBoolean(context, "pref_enable_alrarmTOELF", true)) {
            cancelAlarm();
            // Writes true back, so the default value becomes a stored one.
            PreferenceHelper.putBoolean(context, "pref_enable_alrarmTOELF", true);
            String alarm_time = PreferenceHelper.getString(context, "pref_alarm_timeTOELF", "08:00");
            String frequency = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("notification_preference_updated_frequency", "1");

            int frequencyInt = Integer.parseInt(frequency);
            // "08:30" splits into hour 8 and minute 30.
            String[] times = alarm_time.split(":");
            int hour = Integer.parseInt(times[0]);
            int minute = Integer.parseInt(times[1]);

            // calendar is today at the configured hour and minute, keeping the current seconds and
            // milliseconds. The hour-based branches below use it as their first trigger time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,hour);
            calendar.set(Calendar.MINUTE,minute);


            alarmManager = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

            // This local intent hides the static alarmIntent. It targets the same receiver, so the
            // new PendingIntent matches the one just cancelled.
            Intent alarmIntent = new Intent(context.getApplicationContext(), MyReceiver.class);
            if (alarmManager != null && alarmPendingIntent != null) {
                alarmManager.cancel(alarmPendingIntent);
            }
            alarmPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            // later is the current time with its seconds set to zero. It is the starting point for
            // the sub-hourly and hourly frequencies.
            Calendar later = Calendar.getInstance();
            later.set(Calendar.SECOND, 0);

            // 1440 triggers a day gives an interval of 86 400 000 / 1440 = 60 000 ms.
            if (frequencyInt == 1440) {
                // later's seconds are already zeroed, so the clock's own second is read here.
                if (Calendar.getInstance().get(Calendar.SECOND) >= 30) {
                    later.add(Calendar.MINUTE, 1);
                }

                // The first trigger falls at the next second 30, in this minute or the next, then
                // repeats every 60 000 ms. RTC alarms do not wake the device.
                later.set(Calendar.SECOND, 30);
                alarmManager.setRepeating(AlarmManager.RTC, later.getTimeInMillis()

                        , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);

            } else if (frequencyInt == 96) {
                // At 96 triggers a day, the start is rounded up to the next quarter hour, so 14:07
                // becomes 14:15. At 14:50, minutes reaches 60, so the hour is advanced and the
                // minutes reset, giving 15:00. At 23:50 the hour becomes 24, which the lenient
                // Calendar rolls over to 00:00 the next day. A time already on a quarter hour
                // keeps its minute, with seconds zeroed.
                int minutes = later.get(Calendar.MINUTE);
                int hours = later.get(Calendar.HOUR_OF_DAY);
                if (minutes % 15 != 0) {
                    minutes = ((minutes / 15) + 1) * 15;
                    later.set(Calendar.MINUTE, minutes);
                    if (minutes == 60)
                    {
                        hours = hours + 1;
                        later.set(Calendar.HOUR_OF_DAY, hours);
                        later.set(Calendar.MINUTE, 0);
                    }

                }
                alarmManager.setRepeating(AlarmManager.RTC, later.getTimeInMillis()

                        , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);

            } else if (frequencyInt == 48) {
                // At 48 triggers a day, the minutes up to the next half hour are added. For
                // example, 14:07 gets 23 minutes to reach 14:30, and 14:40 gets 20 to reach 15:00;
                // add carries over into the hour and the day.
                int minutes = later.get(Calendar.MINUTE);
                if (minutes % 30 != 0) {
                    minutes = ((minutes / 30) + 1) * 30;
                    minutes = minutes - later.get(Calendar.MINUTE);
                    later.add(Calendar.MINUTE, minutes);
                }
                alarmManager.setRepeating(AlarmManager.RTC, later.getTimeInMillis()

                        , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);

            } else if (frequencyInt == 24) {
                int hours = later.get(Calendar.HOUR);
                if (hours < 23) {
                    // The configured minute is applied and one hour added. For example, at 14:37
                    // with alarm minute 0 the first trigger is 15:00, and it then repeats hourly.
                    later.set(Calendar.MINUTE, minute);
                    later.add(Calendar.HOUR, 1);

                } else {
                    later.set(Calendar.MINUTE, minute);
                    later.set(Calendar.HOUR_OF_DAY, 0);
                    later.add(Calendar.DATE, 1);
                }
                alarmManager.setRepeating(AlarmManager.RTC, later.getTimeInMillis()

                        , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
            } else if (frequencyInt == 12) {
                // At 12 triggers a day the alarm repeats every two hours. Before the configured
                // hour, the first trigger is today's configured time. Otherwise it is the next
                // two-hour step after that time: with 08:00 configured and the clock at 13:xx, 8 +
                // (5 / 2 + 1) * 2 = 14, giving 14:00.
                int hours = later.get(Calendar.HOUR_OF_DAY);
                if (hours < hour) {
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else if (hour < 22) {
                    hours = hour + ((hours - hour) / 2 + 1) * 2;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else {
                    // Configured hours 22 and 23 wrap to 0 and 1 on the next day.
                    hours = hour - 22;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.add(Calendar.DATE, 1);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                }

            } else if (frequencyInt == 8) {
                // At 8 triggers a day the alarm repeats every three hours, using the same scheme
                // with step 3 and limit 21. For example, 08:00 at 13:xx gives 8 + (5 / 3 + 1) * 3
                // = 14.
                int hours = later.get(Calendar.HOUR_OF_DAY);

                if (hours < hour) {
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else if (hour < 21) {
                    hours = hour + ((hours - hour) / 3 + 1) * 3;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else {
                    // Configured hours 21, 22 and 23 become 0, 1 and 2 on the next day.
                    hours = hour - 21;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.add(Calendar.DATE, 1);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                }

            } else if (frequencyInt == 3) {
                // At 3 triggers a day the alarm repeats every eight hours, using step 8 and limit
                // 16. For example, 08:00 at 13:xx gives 8 + (5 / 8 + 1) * 8 = 16, giving 16:00.
                int hours = later.get(Calendar.HOUR_OF_DAY);
                if (hours < hour) {
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else if (hour < 16) {
                    hours = hour + ((hours - hour) / 8 + 1) * 8;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else {
                    // Configured hours 16 to 23 map to 0 to 7 on the next day.
                    hours = hour - 16;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.add(Calendar.DATE, 1);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                }

            } else if (frequencyInt == 2) {
                // At 2 triggers a day the alarm repeats every twelve hours.
                int hours = later.get(Calendar.HOUR_OF_DAY);
                if (hours < hour) {
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else if (hour < 12) {
                    // At or after the configured hour, the first trigger is 12 hours after it
                    // today, e.g. 08:00 becomes 20:00, or 08:00 tomorrow once 20:00 has passed. A
                    // late alarm instead wraps to hour minus 12 tomorrow.
                    hours = hour + 12;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    if (calendar.before(later)) calendar.add(Calendar.HOUR_OF_DAY, 12);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else {
                    // Configured hours 12 to 23 become hour - 12 on the next day, so 15:00 becomes
                    // 03:00 tomorrow.
                    hours = hour - 12;
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.add(Calendar.DATE, 1);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                }

            } else if (frequencyInt == 1) {

                // Once a day. Only the hour is compared, so with 08:45 configured and the clock at
                // 08:30 the first trigger is tomorrow at 08:45.
                int hours = later.get(Calendar.HOUR_OF_DAY);
                if (hours < hour) {
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                } else {
                    calendar.add(Calendar.DATE, 1);
                    alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY / frequencyInt, alarmPendingIntent);
                }
            }
        }
    }
    public String getGroupLetter() {
        return groupLetter;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.search:
                if (searchView != null) {
                    searchView.setIconified(false);
                }
                return true;
            case R.id.my_word:
                Intent
                        intent = new Intent(appContext, YourWordActivity.class);
                startActivityForResult(intent, 100);
                return true;
            case R.id.category:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Runs the screen setup first, then starts the consent check, whose outcomes all end in
     * initBase and ad loading.
     */
    public void startApp() {
        setupMainUi();
        requestConsentInfo();
    }
    public synchronized void setGroupLetter(String groupLetter) {
        this.groupLetter = groupLetter;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used by the drawer, the bottom navigation, the list and the search.
        // Any RESULT_OK returned under it reopens the search box.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    if (searchView != null) {
                        searchView.setIconified(false);
                    }
                }
                break;
        }
    }

    /**
     * Set by the first Back press and cleared 3000 ms later, so a second press within three
     * seconds finishes the activity.
     */
    private Boolean backPressed = false;

    @Override
    public void onBackPressed() {

        if (backPressed) {
            finish();
        } else {
            // The first press only collapses the search view, closes the drawer and shows the
            // hint.
            if (searchView != null) {
                searchView.onActionViewCollapsed();
            }
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }

            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            backPressed = true;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout is inflated with it. The value "2"
        // selects the dark theme and its separate layout.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        if (theme.equals("2")) {
            setTheme(R.style.AppTheme_Dark_NoActionBar_default);
            setContentView(R.layout.activity_main_dark);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_default);
            setContentView(R.layout.activity_main);
        }


        // Assigned right after the layout is set and before initBase, the ad calls and the
        // adapters read it.
        appContext = this;
        initBase();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The same view that loadIdiomList later sets as the list's empty view, and whose text
        // loadIdioms changes.
        messageView = (TextView) findViewById(R.id.message);
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Any failure to get or configure analytics is ignored.
            firebaseAnalytics.setCurrentScreen(this, "MainActivity", null);
        } catch (Exception e) {
        }

        ids.add(234);
        ids.add(6345);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        handler = new Handler();

        ids.add(185);
        ids.add(45);
        ids.add(2348);
        ids.add(67);

        // Ads are initialised and loaded here, and again once the consent check has finished.
        AdsManager.getInstance().init(this);
        AdsManager.getInstance().load(this);


        rootView = findViewById(R.id.content_main);
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters
        // from that same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(colorReceiver, new IntentFilter("BROADCAST_COLOR"));


        letterRecyclerView = findViewById(R.id.list_slang_alphabet);
        letterLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        letterRecyclerView.setLayoutManager(letterLayoutManager);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        // The letter strip starts with "*", meaning all idioms, followed by the entries of
        // R.array.nav_alphabet_array.
        List<String> letters = new ArrayList<String>();
        letters.add("*");
        String[] alphabet = getResources().getStringArray(R.array.nav_alphabet_array);
        for (int i = 0; i < alphabet.length; i++) {
            letters.add(alphabet[i]);
        }

        letterAdapter = new SlangListAdapter(getApplicationContext(), letters);
        letterRecyclerView.setAdapter(letterAdapter);

        // The same buffer is passed to both native calls. The result of run2 is replaced by that
        // of run1, so decodedString keeps only the second. Exceptions are printed and leave the
        // earlier value.
        byte buff[] = new byte[30];
        for(int j=0; j<30; j++){
            buff[j]=(byte)(j<<j);

        }
        try {
            MyJNIService.init();
            decodedString =  new String(MyJNIService.run2(buff));
            MyJNIService.init();
            decodedString =  new String(MyJNIService.run1(buff));
        }catch (Exception e){
            e.printStackTrace();
        }

        // checkDatabase either starts the app or starts the extraction task.
        initStorageState();
        checkDatabase();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The check marks mirror the stored preferences. Their default of 2 checks getAll and
        // dis_both.
        switch (PreferenceHelper.getInt(appContext, "pref_display_type_deverb", 2)) {
            case 0:
                menu.findItem(R.id._0st).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id._1not).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.getAll).setChecked(true);
                break;
        }
        switch (PreferenceHelper.getInt(appContext, "pref_display_lang", 2)) {
            case 0:
                menu.findItem(R.id.dis_idiom_mean).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.dis_meaning_idiom).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.dis_both).setChecked(true);
                break;
        }

        // The SearchView's inner text field is found by its resource name. A threshold of 1 makes
        // suggestions appear after the first character.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(getResources().getIdentifier("search_src_text", "id", getPackageName()));
        searchTextView.setThreshold(1); // Define el caracter minimo
        // The suggestions adapter starts with no cursor.
        suggestionAdapter = new IdiomSearchAdapter(this, null);
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning true consumes keyboard selection of a suggestion, so the query text is
                // not rewritten.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                try {
                    Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                    // The adapter's cursor is moved to the clicked suggestion. REQUEST_FROM 2
                    // marks search, and GROUP_LETTER carries the query text instead of a letter.
                    cursor.moveToPosition(position);

                    int idiomId = cursor.getInt(cursor.getColumnIndex("_id"));
                    Intent intent = new Intent(appContext, ShowPhraseActivityViewpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("VERB_ID", idiomId);
                    bundle.putInt("REQUEST_FROM", 2);
                    bundle.putInt("LISTPOSITION", position);
                    bundle.putString("GROUP_LETTER", searchView.getQuery().toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {

                }
                return true;
            }

        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves the SearchView's default suggestion handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting opens the first suggestion at position 0. With no suggestions nothing
                // opens. True is returned either way, so no search intent is launched.
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                // The adapter has no cursor until its first suggestions are loaded.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    int idiomId = cursor.getInt(cursor.getColumnIndex("_id"));
                    Intent intent = new Intent(appContext, ShowPhraseActivityViewpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("VERB_ID", idiomId);
                    bundle.putInt("REQUEST_FROM", 2);
                    bundle.putInt("LISTPOSITION", 0);
                    bundle.putString("GROUP_LETTER", searchView.getQuery().toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
                return true;
            }
        });
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate on the same application-context manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(colorReceiver);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.getAll:
                // The check mark is toggled, the choice is stored, and then the list is reloaded.
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                // Display type 2 shows all rows. The "XXX" broadcast reaches colorReceiver, which
                // reloads the list with the current group letter.
                PreferenceHelper.putInt(appContext, "pref_display_type_deverb", 2);
                Intent intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid", "XXX");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                Toast.makeText(appContext, "Show ALL", Toast.LENGTH_SHORT).show();
                return true;
            case R.id._0st:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                PreferenceHelper.putInt(appContext, "pref_display_type_deverb", 0);
                intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid", "XXX");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                Toast.makeText(appContext, "only show STUDIED ", Toast.LENGTH_SHORT).show();
                return true;
            case R.id._1not:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                PreferenceHelper.putInt(appContext, "pref_display_type_deverb", 1);
                intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid", "XXX");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                Toast.makeText(appContext, "only show NOT STUDIED ", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.dis_both:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                // The display-language preference is 0 for idiom, 1 for meaning and 2 for both. It
                // is stored here, and the same reload broadcast redraws the list.
                PreferenceHelper.putInt(appContext, "pref_display_lang", 2);
                Toast.makeText(appContext, "Show both ", Toast.LENGTH_SHORT).show();
                intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid", "XXX");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                return true;
            case R.id.dis_idiom_mean:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                PreferenceHelper.putInt(appContext, "pref_display_lang", 0);
                Toast.makeText(appContext, "Show Idiom ", Toast.LENGTH_SHORT).show();
                intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid", "XXX");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                return true;
            case R.id.dis_meaning_idiom:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                PreferenceHelper.putInt(appContext, "pref_display_lang", 1);
                Toast.makeText(appContext, "Show Meaning ", Toast.LENGTH_SHORT).show();
                intent = new Intent("BROADCAST_COLOR");
                intent.putExtra("_slangid", "XXX");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                return true;
            // The home button hides the keyboard and then opens the drawer.
            case android.R.id.home:
                AppUtils.hideKeyboard((Activity) appContext);
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 0 is the one the dialog uses when it asks again. Granting runs
        // checkDatabase again. Denial shows a dialog whose OK asks again and whose CANCEL finishes
        // the activity.
        if (requestCode == 0) {
            if (PermissionUtils.allGranted(grantResults)) {
                Snackbar.make(rootView, "Storage permission already granted", Snackbar.LENGTH_SHORT).show();
                initStorageState();
                checkDatabase();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("The application need extract offline data to your SDCard then this permission is requires. Press OK to grant storage permission now, otherwise the application will be exited" +
                                "The application need extract offline data to your SDCard then it require to access your internal/external storage devices. " +
                                "Press OK to grant storage permission and data will be extracted now, otherwise the application will be exited.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) appContext, storagePermissions, 0);

                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

                // This snackbar is shown at the same time as the dialog.
                Snackbar.make(rootView, "not grant", Snackbar.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same flag-and-file test as checkDatabase, so nothing is queried before
        // extraction has finished.
        File dbDir = AppUtils.getDatabaseDir(appContext);
        File yourDb = new File(dbDir, "enidioms_v1");
        if (PreferenceHelper.getBoolean(appContext, "PREF_EXTRACT_DB_FINISH_NEW", false)
                && yourDb.exists()) {
            // Reloads with "xxx" each time the screen returns, so database changes made on other
            // screens appear with the current group and filter.
            loadIdioms("xxx");
        }
    }
}
