/*
 * Shows idioms one per page in a swipeable pager, loaded from an SQLite table by one of four
 * request modes passed in the starting intent. onCreate reads the extras, builds an empty
 * IdiomPagerAdapter and calls reloadList. reloadList runs the query, swaps the new cursor into the
 * adapter, and restores the page and the title counter. The popup menu saves display preferences
 * and sends a local RELOAD_FLASH_CARD broadcast, which reloadReceiver turns into another
 * reloadList; because getItemPosition answers POSITION_NONE, every page is then rebuilt with the
 * new settings. Speech goes through a text-to-speech engine held by TitanApplication, created here
 * on demand after a voice-data check.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.en.enidiom.Application.TitanApplication;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.util.HashMap;
import java.util.Locale;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import helper.AppUtils;
import helper.IdiomDatabase;
import helper.MeaningDecoder;
import helper.PreferenceHelper;

/**
 * Implements three listeners so one instance handles engine start-up, the popup menu button and
 * the bottom bar. onCreate registers it for the latter two, and onActivityResult passes it as the
 * init listener of a new engine.
 */
public class ShowPhraseActivityViewpager extends BaseActivity implements TextToSpeech.OnInitListener, View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    ViewPager viewPager;

    /**
     * Engine built in onActivityResult and handed to TitanApplication; speech calls elsewhere in
     * this screen read it back from there.
     */
    TextToSpeech tts;

    /**
     * Read from the VERB_ID extra in onCreate.
     */
    int idiomId;
    Context context;
    TextView titleView;
    BottomNavigationView bottomNavigation;
    /**
     * Page to show after a load. It starts as the LISTPOSITION extra and is later replaced by the
     * page on screen just before each reload, so a settings change keeps the reader on the same
     * index.
     */
    int listPosition = 0;
    /**
     * Prefix for modes 2 and 3, matched with LIKE as groupLetter followed by %; in mode 3 the
     * value * means every row.
     */
    String groupLetter = "";
    /**
     * Source of the list, from the REQUEST_FROM extra: 1 bookmarks, 2 prefix result, 3 letter
     * group or all, 4 numbered block of ten ids.
     */
    int requestMode = 0;
    /**
     * Block number for mode 4; values below 1 fall back to the bookmark query.
     */
    int groupId = 0;
    /**
     * Result of the current query. reloadList closes the previous one before replacing it and
     * onDestroy closes the last one; the adapter is handed the same object.
     */
    Cursor cursor;
    ImageButton closeButton;
    IdiomPagerAdapter adapter;
    ImageButton menuButton;

    /**
     * Called by the engine created in onActivityResult. It sets US English and only logs when the
     * engine reports missing data or an unsupported language, so later speak calls still go ahead.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This Language is not supported");
            }

        } else {
            Log.e("error", "Initilization Failed!");
        }
    }

    /**
     * Builds the query from requestMode and the stored display filter, swaps a fresh cursor into
     * the adapter, then restores listPosition and writes the title counter. Synchronized because
     * it runs from onCreate and from the broadcast receiver; any exception is printed rather than
     * thrown.
     */
    private synchronized void reloadList() {
        try {
            int displayType = 0;
            SQLiteDatabase db = IdiomDatabase.getInstance().getDatabase(context);
            String sql = "";
            String[] selectionArgs = null;
            TextView countLabel = (TextView) findViewById(R.id.bread_crumb_current_title);
            // pref_display_type_deverb filter, default 2: 2 shows every row, 1 only rows with
            // isremember = 0, 0 only rows with isremember = 1. Modes 1 and 2 do not use it.
            displayType = PreferenceHelper.getInt(context, "pref_display_type_deverb", 2);
            if (requestMode == 1) {
                sql = "SELECT * FROM idioms where flag = 1 ORDER by _id";
                String status = "Your Bookmark";
                countLabel.setText(status);
            } else if (requestMode == 2) {
                // The prefix is a bound argument. For example groupLetter "ab" becomes "ab%",
                // matching keywords that start with ab; SQLite LIKE ignores ASCII case by default.
                String letter = groupLetter + "%";
                sql = "SELECT * FROM idioms where keyword like ? ORDER by keyword COLLATE NOCASE  ASC ";
                selectionArgs = new String[]{letter};
            } else if (requestMode == 3) {
                // * selects the whole table, so no argument is bound.
                if (groupLetter.equals("*")) {
                    countLabel.setText("All ");
                    if (displayType == 2) {
                        sql = "SELECT * FROM idioms  ORDER by keyword " + " COLLATE NOCASE ";
                    } else if (displayType == 1) {
                        sql = "SELECT * FROM idioms  where (isremember = 0) " + " ORDER by keyword " + " COLLATE NOCASE ";
                    } else if (displayType == 0) {
                        sql = "SELECT * FROM idioms  where (isremember = 1) " + " ORDER by keyword " + " COLLATE NOCASE ";
                    }
                } else {
                    String letter = groupLetter + "%";
                    if (displayType == 2) {
                        sql = "SELECT * FROM idioms where keyword like ?" + " ORDER by keyword " + " COLLATE NOCASE ";
                        selectionArgs = new String[]{letter};
                    } else if (displayType == 1) {
                        sql = "SELECT * FROM idioms where (keyword like ?)" + " AND (isremember = 0) ORDER by keyword " + " COLLATE NOCASE ";
                        selectionArgs = new String[]{letter};
                    } else if (displayType == 0) {
                        sql = "SELECT * FROM idioms where (keyword like ?)" + " AND (isremember = 1) ORDER by keyword " + " COLLATE NOCASE ";
                        selectionArgs = new String[]{letter};
                    }
                    String status = "Group letter " + groupLetter;
                    countLabel.setText(status);
                }
            } else if (requestMode == 4) {
                if (groupId >= 1) {
                    int pageCount = 10;

                    // Worked example: groupId 3 gives startIndex (3 - 1) * 10 + 1 = 21 and
                    // endIndex 21 + 9 = 30, so ids 21 to 30 inclusive. The bounds are ints
                    // computed here and are written into the SQL text.
                    int startIndex = ((groupId - 1) * pageCount) + 1;

                    int endIndex = startIndex + (pageCount - 1);
                    if (displayType == 2) {
                        sql = "SELECT * FROM idioms where  (_id >= " + startIndex + ") AND  (_id <= " + endIndex + ") ORDER by _id ASC";
                    } else if (displayType == 1) {
                        sql = "SELECT * FROM idioms where  (_id >= " + startIndex + ") AND  (_id <= " + endIndex + ") AND (isremember = 0) ORDER by _id ASC";
                    } else if (displayType == 0) {
                        sql = "SELECT * FROM idioms where  (_id >= " + startIndex + ") AND  (_id <= " + endIndex + ") AND (isremember = 1) ORDER by _id ASC";
                    }

                    String status = "Review idioms from " + startIndex + " to " + endIndex;
                    countLabel.setText(status);
                } else {
                    // groupId 0 or less shows bookmarks instead; a missing GROUP_ID extra reads as
                    // 0 and lands here.
                    sql = "SELECT * FROM idioms where flag = 1 ORDER by _id ASC";
                    String status = "Your Bookmark";
                    countLabel.setText(status);
                }

            }
            // Only on a reload: take the page on screen now so the new list reopens at the same
            // index.
            if (cursor != null) {
                listPosition = viewPager.getCurrentItem();
                // The new cursor is swapped into the adapter below before any page reads again.
                cursor.close();
            }
            cursor = db.rawQuery(sql, selectionArgs);
            // A query with no rows leaves an empty cursor, getCount returns 0 and the pager shows
            // no pages.
            cursor.moveToFirst();


            if (cursor != null && adapter != null) {

                // Once the new cursor is handed over, getCount and every page read the new rows;
                // POSITION_NONE from getItemPosition makes the pager drop and rebuild the pages it
                // already holds.
                adapter.swapCursor(cursor);
                adapter.notifyDataSetChanged();
            }


            if (requestMode == 1 || requestMode == 3 || requestMode == 4 || requestMode == 2) {
                // Restores the saved page. ViewPager clamps an index past the end to the last
                // page, so a shorter filtered list still opens on a valid page.
                viewPager.setCurrentItem(listPosition);
                String status = "";

                if (requestMode == 1) {
                    // The counter is one-based: listPosition 4 with 12 rows shows (5/12).
                    status = "Your Bookmark" + " (" + (listPosition + 1) + "/" + viewPager.getAdapter().getCount() + ")";
                } else if (requestMode == 3) {
                    if (groupLetter.trim().equals("*")) {
                        // The all-rows view shows ALL in place of a total.
                        status = "ALL (" + (listPosition + 1) + "/" + "ALL)";
                    } else {
                        status = "Begin with: " + "'" + groupLetter + "' (" + (listPosition + 1) + "/" + viewPager.getAdapter().getCount() + ")";
                    }
                } else if (requestMode == 2) {
                    status = "Result: " + "'" + groupLetter + "' (" + (listPosition + 1) + "/" + viewPager.getAdapter().getCount() + ")";
                } else {
                    // the review title set above stays
                    return;
                }

                countLabel.setText(status);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bottom bar handler. action_close sets RESULT_OK with an empty intent before finishing,
     * action_home finishes without setting a result, and action_speak reads out the keyword of the
     * visible page. It returns true for every item, so the bar marks whichever item was tapped as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_close:
            case R.id.action_home:
                if (item.getItemId() == R.id.action_close) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                }
                finish();
                break;
            case R.id.action_speak:

                if (viewPager.getAdapter() != null) {
                    // getKeyword moves the shared cursor to the visible page and gives an empty
                    // string on any error.
                    String keyword = ((IdiomPagerAdapter) viewPager.getAdapter()).getKeyword(viewPager.getCurrentItem());
                    TitanApplication appConfig = (TitanApplication) context.getApplicationContext();
                    // The engine lives in the application so it outlasts this screen. When none
                    // exists yet, the platform is asked to check voice data, and onActivityResult
                    // builds the engine from the answer under request code 0.
                    if (appConfig.getTextToSpeech() != null) {

                        // QUEUE_FLUSH drops whatever is still being spoken, so repeated taps
                        // restart speech instead of queueing it.
                        appConfig.getTextToSpeech().speak(keyword, TextToSpeech.QUEUE_FLUSH, null, null);
                    } else {
                        try {
                            Intent installTTSIntent = new Intent();
                            installTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                            startActivityForResult(installTTSIntent, 0);
                        } catch (ActivityNotFoundException e) {
                            // No activity answers the check on this device, so the tap ends with
                            // the printed trace.
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Handles the answer to ACTION_CHECK_TTS_DATA, started with request code 0. On a pass it
     * creates the engine and stores it in TitanApplication, so later taps speak directly, and
     * onInit then sets the language. Any other result only prints a line, and the next tap asks
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {

            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // This activity is the init listener; onInit runs once the engine finishes
                // starting.
                tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                TitanApplication appConfig = (TitanApplication) getApplicationContext();
                appConfig.setTextToSpeech(tts);
            } else {

                System.out.println("Request Install Text to speed");
            }
        }
    }

    /**
     * Menu button: opens a popup whose check marks reflect the stored preferences. A chosen option
     * is saved and followed by a reload broadcast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu) {
            PopupMenu popup = new PopupMenu(context, v);
            popup.inflate(R.menu.menu_card_filter);
            // The menu item index is the preference plus one. pref_display_lang 0 idioms, 1
            // meaning and 2 both map to items 1, 2 and 3, so the default 2 checks item 3, Both.
            int currentId = PreferenceHelper.getInt(context, "pref_display_lang", 2);
            popup.getMenu().getItem(currentId + 1).setChecked(true);
            // These titles replace the menu resource's labels at the same three indexes.
            popup.getMenu().getItem(1).setTitle("Idioms");
            popup.getMenu().getItem(2).setTitle("Meaning");
            popup.getMenu().getItem(3).setTitle("Both");
            // PREF_OPTION_DISPLAY_TRANSCRIPT 0 always show, 1 always hide and 2 toggle per page
            // map to items 5, 6 and 7; the default 0 checks item 5.
            int currentExamplePref = PreferenceHelper.getInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
            popup.getMenu().getItem(currentExamplePref + 5).setChecked(true);
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent;
                    switch (item.getItemId()) {

                        case R.id.menu_item_display_idiom: {
                            // Flips the check mark in the open popup. Pages read only the stored
                            // value when they are rebuilt.
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PreferenceHelper.putInt(context, "pref_display_lang", 0);
                            Toast.makeText(context, "Show Idioms ", Toast.LENGTH_SHORT).show();
                            // Every handled option ends with this same action, which is broadcast
                            // after the switch.
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        }
                        case R.id.menu_item_display_both: {
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PreferenceHelper.putInt(context, "pref_display_lang", 2);
                            Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        }
                        case R.id.menu_item_display_meaning: {
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PreferenceHelper.putInt(context, "pref_display_lang", 1);
                            Toast.makeText(context, "Show meaning ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        }

                        case R.id.menu_item_display_transcript_always_display: {
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                            Toast.makeText(context, "Always show Example ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        }
                        case R.id.menu_item_display_transcript_always_hide: {
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 1);
                            Toast.makeText(context, "Always hide Example ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        }
                        case R.id.menu_item_display_transcript_toggle: {
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
                            Toast.makeText(context, "Toggle show/hide Example ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        }


                        default:
                            // Items not handled here return false and send no broadcast.
                            return false;
                    }
                    intent.putExtra("xxx", "XXX");
                    // A local broadcast stays within this process. reloadReceiver, registered in
                    // onCreate, calls reloadList, which rebuilds every page with the new
                    // preference.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return true;
                }
            });
        }
    }

    /**
     * Picks theme and layout before inflating, wires the header buttons and bottom bar, and reads
     * the request extras. It then builds the pager, registers the reload receiver and does the
     * first load. setTheme has to come before setContentView, or the inflated views miss the
     * theme's styles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // theme_preference_updated "2" selects the black theme and its layout; any other value,
        // including the default "1", selects the red one. instantiateItem makes the same choice
        // for each page.
        String prefTheme = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("theme_preference_updated", "1");
        int layoutResId;
        if (prefTheme.equals("2")) {
            setTheme(R.style.BlackTheme);

            layoutResId = R.layout.layout_content_show_phrase_two;
        } else {
            setTheme(R.style.Theme_Red);

            layoutResId = R.layout.layout_content_show_phrase;
        }

        setContentView(layoutResId);

        // these two header images are not used on this screen
        ImageView headerImage = (ImageView) findViewById(R.id.image_header_one);
        ImageView headerImageSecond = (ImageView) findViewById(R.id.image_header_two);
        headerImage.setVisibility(View.GONE);
        headerImageSecond.setVisibility(View.GONE);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        // context is this activity. The adapter and popup use it, and the speech listener casts it
        // to Activity to reach runOnUiThread.
        context = this;
        titleView = (TextView) findViewById(R.id.bread_crumb_current_title);
        menuButton = (ImageButton) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);
        // This close button finishes without setting a result, unlike action_close in the bottom
        // bar.
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhraseActivityViewpager.this.finish();
            }
        });
        initBase();

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                // Each mode reads only the extras its query needs. Missing ints read as 0 and a
                // missing GROUP_LETTER as null.
                idiomId = bundle.getInt("VERB_ID");
                requestMode = bundle.getInt("REQUEST_FROM");
                if (requestMode == 3) {
                    groupId = bundle.getInt("GROUP_ID");
                    listPosition = bundle.getInt("LISTPOSITION");
                    groupLetter = bundle.getString("GROUP_LETTER");
                }
                if (requestMode == 1) {
                    listPosition = bundle.getInt("LISTPOSITION");
                }
                if (requestMode == 4) {
                    listPosition = bundle.getInt("LISTPOSITION");
                    groupId = bundle.getInt("GROUP_ID");
                }
                if (requestMode == 2) {
                    groupLetter = bundle.getString("GROUP_LETTER");
                    listPosition = bundle.getInt("LISTPOSITION");
                }
            }

            // Starts with no cursor, so getCount is 0 until reloadList swaps one in.
            adapter = new IdiomPagerAdapter(this, null);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);
            // Registered before the first load and removed in onDestroy, both through the
            // LocalBroadcastManager of the application context.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
            reloadList();
            // The listener is added after the first load, so the starting page's title comes from
            // reloadList and later swipes update it here.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Uses the same title formats as reloadList; mode 4 keeps its fixed range
                    // title, so nothing changes for it.
                    if (requestMode == 1) {
                        String indexString = "Your Bookmark" + " (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")";
                        titleView.setText(indexString);
                    } else if (requestMode == 3) {
                        if (groupLetter.trim().equals("*")) {
                            String indexString = "ALL (" + (position + 1) + "/" + "ALL)";
                            titleView.setText(indexString);
                        } else {
                            String indexString = "Begin with: '" + groupLetter + "' (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")";
                            titleView.setText(indexString);
                        }
                    } else if (requestMode == 2) {
                        String indexString = "Result: " + "'" + groupLetter + "' (" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")";
                        titleView.setText(indexString);
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Reruns the query for any local RELOAD_FLASH_CARD broadcast; LocalBroadcastManager delivers
     * it on the main thread, where the pager can be updated.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();

        }
    };

    /**
     * The receiver is removed before the cursor is closed, so a reload cannot start during or
     * after teardown. The shared engine's progress listener is cleared last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        if (cursor != null) {
            cursor.close();
        }
        // The shared engine would otherwise keep this screen's last page listener, and the screen.
        TitanApplication appConfig = (TitanApplication) getApplicationContext();
        if (appConfig.getTextToSpeech() != null) {
            appConfig.getTextToSpeech().setOnUtteranceProgressListener(null);
        }
    }

    /**
     * Pager adapter over a cursor that inflates one page per row and rebuilds every page whenever
     * it is notified. It also records which page has its hidden meaning or example revealed, in
     * fields that all pages share.
     */
    private class IdiomPagerAdapter extends

            PagerAdapter {
        private Cursor cursor;


        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);

            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // 0 with no cursor, so the pager shows no pages before the first load.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed on notifyDataSetChanged, so all live pages are
            // destroyed and inflated again from the new cursor and preferences.
            return POSITION_NONE;
        }

        private LayoutInflater inflater;
        /**
         * Index of the page whose hidden part is revealed: -1 at start, and -2 after hiding or in
         * Both mode. Because all pages share these fields, at most one page matches, and a rebuilt
         * page restores its reveal when its index matches.
         */
        int meaningShownPos = -1, exampleShownPos = -1;

        /**
         * Moves the shared cursor, so callers must not rely on its row afterwards. Any failure,
         * such as a position outside the rows, gives an empty string.
         */
        public String getKeyword(int position) {
            String keyword = "";
            try {
                if (cursor != null) {
                    cursor.moveToPosition(position);
                    keyword = cursor.getString(cursor.getColumnIndex("keyword"));

                }
            } catch (Exception ex) {
            }
            return keyword;

        }

        /**
         * Inflates the page for one row and picks its layout by theme. It shows keyword, meaning
         * and example according to the two display preferences, and wires the speak, bookmark,
         * remember and reveal buttons. Each value is read while the cursor is on this row, because
         * the cursor moves again for other pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position is always below getCount, so realPosition equals position; the reveal state
            // is compared against it.
            int realPosition = position % cursor.getCount();

            cursor.moveToPosition(position);


            final ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("theme_preference_updated", "1").equals("2") ? R.layout.show_phrase_item_black : R.layout.show_phrase_item, container, false);
            TextView keyword = (TextView) itemView.findViewById(R.id.keyword);

            TextView example = (TextView) itemView.findViewById(R.id.txt_example);
            TextView meaning = (TextView) itemView.findViewById(R.id.meaning);
            ImageView ivTts = (ImageView) itemView.findViewById(R.id.action_speak);
            ImageView ivToggleMeaning = (ImageView) itemView.findViewById(R.id.bs_toggle_meaning);
            ImageView ivToggleExample = (ImageView) itemView.findViewById(R.id.bs_toggle_example);
            ImageView ivToggleKeyword = (ImageView) itemView.findViewById(R.id.bs_toggle_keyword);
            final ImageView bookmark = (ImageView) itemView.findViewById(R.id.bs_bookmark);
            final ImageView ivRemembered = (ImageView) itemView.findViewById(R.id.bs_remember);
            try {


                // pref_display_lang, default 2: 2 shows both with no toggles; 1 hides the keyword
                // behind a reveal button; 0 shows the keyword and hides the meaning behind a
                // reveal button.
                final int displayDataOption = PreferenceHelper.getInt(context, "pref_display_lang", 2);
                if (displayDataOption == 2) {
                    ivToggleKeyword.setVisibility(View.GONE);
                    ivToggleMeaning.setVisibility(View.GONE);
                    meaning.setVisibility(View.VISIBLE);
                    keyword.setVisibility(View.VISIBLE);
                    // Nothing is hidden in Both mode, so any earlier reveal is cleared.
                    meaningShownPos = -2;
                } else if (displayDataOption == 1) {
                    ivToggleKeyword.setVisibility(View.VISIBLE);
                    ivToggleMeaning.setVisibility(View.GONE);
                    keyword.setVisibility(View.GONE);
                    // A page that was revealed before it was rebuilt, for example after a reload,
                    // opens revealed again with the green tick.
                    if (meaningShownPos == realPosition) {
                        ivToggleKeyword.setImageResource(R.drawable.tick_circle_green);
                        meaning.setVisibility(View.VISIBLE);
                        keyword.setVisibility(View.VISIBLE);
                    }
                } else if (displayDataOption == 0) {
                    ivToggleKeyword.setVisibility(View.GONE);
                    meaning.setVisibility(View.GONE);
                    keyword.setVisibility(View.VISIBLE);
                    ivToggleMeaning.setVisibility(View.VISIBLE);
                    if (meaningShownPos == realPosition) {
                        ivToggleMeaning.setImageResource(R.drawable.tick_circle_green);
                        ivToggleKeyword.setVisibility(View.GONE);
                        meaning.setVisibility(View.VISIBLE);
                    }

                }
                // Column indexes are looked up by name, so the column order of SELECT * does not
                // matter.
                String keywordString = cursor.getString(cursor.getColumnIndex("keyword"));
                String meaningString = "";
                // meaning and example are stored encoded: native decode, then unmask each byte
                byte[] meaningBytes = ShowPhraseActivityViewpager.this.cursor.getBlob(ShowPhraseActivityViewpager.this.cursor.getColumnIndex("meaning"));
                // A null blob leaves meaningString empty, and so does a decode failure, which is
                // only printed.
                if (meaningBytes != null) {
                    try {
                        MyJNIService.init();
                        // The constant differs per column: 0x11 here, 0x22 for the example below.
                        byte[] decodedData = MyJNIService.run(meaningBytes);
                        for (int i = 0; i < decodedData.length; i++) {
                            decodedData[i] = (byte) (decodedData[i] ^ 0x11);

                        }
                        meaningString = MeaningDecoder.getInstance().decode(decodedData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Spanned meaningText = null;
                if (meaningString != null) {
                    // formatText runs on the markup before Html.fromHtml turns it into styled
                    // text.
                    meaningString = AppUtils.formatText(meaningString);
                    // On API 24 and later the two-argument form with FROM_HTML_MODE_LEGACY
                    // replaces the deprecated single-argument call and parses the same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        meaningText = Html.fromHtml(meaningString, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        meaningText = Html.fromHtml(meaningString);
                    }

                }
                keyword.setText(AppUtils.formatText(keywordString));
                meaning.setText(meaningText);
                byte[] exampleBytes = ShowPhraseActivityViewpager.this.cursor.getBlob(ShowPhraseActivityViewpager.this.cursor.getColumnIndex("example"));
                String exampleString = null;
                if (exampleBytes != null) {
                    try {
                        MyJNIService.init();
                        byte[] decodedData = MyJNIService.run(exampleBytes);
                        for (int i = 0; i < decodedData.length; i++) {
                            decodedData[i] = (byte) (decodedData[i] ^ 0x22);
                        }
                        exampleString = MeaningDecoder.getInstance().decode(decodedData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // A missing or failed example leaves the field unset; unlike the meaning, it does
                // not go through formatText.
                if (exampleString != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        example.setText(Html.fromHtml(exampleString, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        example.setText(Html.fromHtml(exampleString));
                    }
                }


                // Example visibility, default 0: 0 shown, 1 hidden with no button, 2 hidden behind
                // a toggle button.
                int currentDisplayOption = PreferenceHelper.getInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                if (currentDisplayOption == 0) {
                    ivToggleExample.setVisibility(View.GONE);
                    example.setVisibility(View.VISIBLE);
                } else if (currentDisplayOption == 1) {
                    ivToggleExample.setVisibility(View.GONE);
                    example.setVisibility(View.GONE);
                } else if (currentDisplayOption == 2) {
                    ivToggleExample.setVisibility(View.VISIBLE);
                    example.setVisibility(View.GONE);
                }
                TextView txtexampleHeading = (TextView) itemView.findViewById(R.id.txt_example_title);
                // The heading is hidden only when there is no example text or examples are always
                // hidden; in toggle mode it stays as a label beside the button.
                if (exampleString == null || currentDisplayOption == 1 || exampleString.length() == 0) {
                    txtexampleHeading.setVisibility(View.GONE);
                }
                // Captured as final locals so the click listeners below act on this page's row,
                // not on wherever the shared cursor points later.
                final int idiomId = cursor.getInt(cursor.getColumnIndex("_id"));
                boolean isBookmarked = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
                boolean isRemembered = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;
                if (isBookmarked) {
                    bookmark.setImageResource(R.drawable.shape_bookmark_on);
                } else {
                    bookmark.setImageResource(R.drawable.shape_bookimark_off);
                }
                // remember button
                if (isRemembered) {
                    ivRemembered.setImageResource(R.drawable.shape_remember_selected);
                } else {
                    ivRemembered.setImageResource(R.drawable.shape_remember);
                }
                // Reads isremember fresh from the database because the cursor holds the values
                // from the last load and misses earlier taps. It then flips both the stored value
                // and the icon. The list is not reloaded, so a filtered view keeps showing this
                // page until the next reload.
                ivRemembered.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String query = "SELECT isremember FROM idioms where _id = " + idiomId;
                        SQLiteDatabase dbDefault = IdiomDatabase.getInstance().getDatabase(context);
                        Cursor c = dbDefault.rawQuery(query, null);
                        boolean isFlagged = false;
                        if (c != null) {
                            c.moveToFirst();
                            isFlagged = c.getInt(c.getColumnIndex("isremember")) == 1;
                        }
                        c.close();
                        if (isFlagged) {
                            ivRemembered.setImageResource(R.drawable.shape_remember);
                            IdiomDatabase.getInstance().setRemember(idiomId, false);
                        } else {
                            ivRemembered.setImageResource(R.drawable.shape_remember_selected);
                            IdiomDatabase.getInstance().setRemember(idiomId, true);
                        }
                    }
                });

                ivToggleExample.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tap on the revealed page hides it and sets -2. A tap on any other page
                        // reveals this one and takes over the shared index, so the page revealed
                        // before opens hidden when it is rebuilt.
                        if (exampleShownPos == realPosition) {

                            ivToggleExample.setImageResource(R.drawable.tick_circle);
                            example.setVisibility(View.GONE);
                            exampleShownPos = -2;
                        } else {
                            exampleShownPos = realPosition;
                            ivToggleExample.setImageResource(R.drawable.tick_circle_green);
                            example.setVisibility(View.VISIBLE);
                        }
                    }
                });

                ivToggleMeaning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (meaningShownPos == realPosition) {

                            ivToggleMeaning.setImageResource(R.drawable.tick_circle);
                            meaning.setVisibility(View.GONE);
                            meaningShownPos = -2;
                        } else {
                            meaningShownPos = realPosition;
                            ivToggleMeaning.setImageResource(R.drawable.tick_circle_green);
                            meaning.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Shares meaningShownPos with the meaning toggle; only one of the two buttons is
                // visible in a given mode.
                ivToggleKeyword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (meaningShownPos == realPosition) {

                            ivToggleKeyword.setImageResource(R.drawable.tick_circle);
                            keyword.setVisibility(View.GONE);
                            meaningShownPos = -2;
                        } else {
                            meaningShownPos = realPosition;
                            ivToggleKeyword.setImageResource(R.drawable.tick_circle_green);
                            keyword.setVisibility(View.VISIBLE);

                        }
                    }
                });

                // Same pattern as the remember button: reads flag from the database, then flips
                // the stored bookmark and its icon. In bookmark mode an unflagged page stays
                // listed until the next reload.
                bookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String query = "SELECT flag FROM idioms where _id = " + idiomId;
                        SQLiteDatabase dbDefault = IdiomDatabase.getInstance().getDatabase(context);
                        Cursor c = dbDefault.rawQuery(query, null);
                        boolean isFlagged = false;
                        if (c != null) {
                            c.moveToFirst();
                            isFlagged = c.getInt(c.getColumnIndex("flag")) == 1;
                        }
                        c.close();
                        if (isFlagged) {
                            bookmark.setImageResource(R.drawable.shape_bookimark_off);
                            IdiomDatabase.getInstance().setBookmark(idiomId, false);

                        } else {
                            bookmark.setImageResource(R.drawable.shape_bookmark_on);
                            IdiomDatabase.getInstance().setBookmark(idiomId, true);

                        }
                    }
                });

                // The engine calls these from its own thread, so the icon changes are posted to
                // the main thread. The speak icon turns on at start and back at done; onError
                // leaves it unchanged.
                final UtteranceProgressListener listener = new UtteranceProgressListener() {


                    @Override
                    public void onStart(String utteranceId) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivTts.setImageResource(R.drawable.speak_on);
                            }
                        });
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivTts.setImageResource(R.drawable.speak_ic);
                            }
                        });

                    }

                    @Override
                    public void onError(String utteranceId) {
                    }


                };
                // Each tap installs this page's listener on the shared engine, replacing the
                // previous page's, so only the tapped page's icon reacts; onDestroy clears it.
                ivTts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, keyword.getText().toString());

                            TitanApplication appConfig = (TitanApplication) context.getApplicationContext();
                            if (appConfig != null && appConfig.getTextToSpeech() != null) {
                                appConfig.getTextToSpeech().setOnUtteranceProgressListener(listener);
                            }
                            if (appConfig.getTextToSpeech() != null) {

                                // The utterance id is the displayed keyword text, while the spoken
                                // text is keywordString, the raw column value.
                                appConfig.getTextToSpeech().speak(keywordString, TextToSpeech.QUEUE_FLUSH, null, keyword.getText().toString());
                            } else {
                                try {
                                    Intent installTTSIntent = new Intent();
                                    installTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                                    startActivityForResult(installTTSIntent, 0);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (
                    Exception ex)

            {
                ex.printStackTrace();
            }
            // The page is added even if filling it failed, so the pager still gets a view for this
            // position.
            container.addView(itemView);


            return itemView;
        }

        /**
         * Accepts a null cursor, in which case getCount reports 0 until swapCursor supplies one.
         */
        public IdiomPagerAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Replaces the cursor without closing the old one, because reloadList does the closing.
         * The notify makes the pager request new pages.
         */
        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }


}
