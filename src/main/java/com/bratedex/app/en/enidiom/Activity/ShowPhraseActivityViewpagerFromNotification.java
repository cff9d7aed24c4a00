/*
 * Shows one idiom record as a flash card, picked by the VERB_ID extra of the launching intent.
 * onCreate sets decoder keys, theme and layout, starts a text-to-speech data check, then calls
 * reloadIdioms. reloadIdioms queries the idioms table for that id and hands the cursor to
 * PhrasePagerAdapter. The adapter builds the page from the row, decoding the meaning and example
 * blobs through MyJNIService and MeaningDecoder, and lets the user flag the idiom, mark it
 * remembered, reveal hidden text or hear it spoken. The options popup stores display preferences
 * and broadcasts RELOAD_FLASH_CARD, whose receiver calls reloadIdioms so pages are rebuilt with
 * the new settings.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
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
import androidx.core.app.NavUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.enidiom.Application.TitanApplication;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import base.BaseActivity;

import helper.AppUtils;
import helper.IdiomDatabase;
import helper.MeaningDecoder;
import helper.PreferenceHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Serves as the click listener for the options button and as the init listener for the
 * text-to-speech engine it creates in onActivityResult.
 */
public class ShowPhraseActivityViewpagerFromNotification extends BaseActivity implements View.OnClickListener,
        TextToSpeech.OnInitListener {

    /**
     * Shows the adapter's pages; reloadIdioms reads its current item and may restore it after
     * requerying.
     */
    ViewPager viewPager;


    /**
     * Row id taken from the VERB_ID extra, 0 if absent. reloadIdioms selects only the row with
     * this _id, so the cursor holds one row or none.
     */
    int idiomId = 0;
    ImageButton optionsButton, upButton;

    /**
     * Set to this activity in onCreate before the adapter is built. The page code and the popup
     * menu read this field, not the adapter constructor's argument.
     */
    Context context;

    /**
     * Current result of reloadIdioms. The adapter gets the same object through swapCursor, and
     * instantiateItem reads the meaning blob from this field directly. It is closed before each
     * requery and in onDestroy.
     */
    Cursor cursor;

    PhrasePagerAdapter adapter;

    /**
     * Holds only the last result of the native calls made in onCreate; the second call overwrites
     * the first.
     */
    String decodedText;

    /**
     * The Tts.
     */
    TextToSpeech tts;
    /**
     * Page index that reloadIdioms saves before closing the old cursor and restores afterwards,
     * but only in the scroll modes it checks.
     */
    int currentPosition = 0;



    /**
     * Decides whether reloadIdioms restores currentPosition: values 1, 3 and 4 restore it, and 0
     * leaves the pager where the rebuild puts it.
     */
    int scrollMode = 0;

    /**
     * Builds one page per cursor row. getItemPosition returns POSITION_NONE, so every
     * notifyDataSetChanged makes the ViewPager discard and re-instantiate all pages, and new
     * preference values take effect that way. flagPosition and transcriptPosition are shared by
     * every page: -1 at start, -2 after hiding, otherwise the index of the page whose hidden text
     * is revealed.
     */
    private class PhrasePagerAdapter extends PagerAdapter {


        private Cursor cursor;

        private LayoutInflater inflater;
        /**
         * Index of the page whose hidden idiom or meaning is revealed. It lives in the adapter,
         * not the page, so a reveal survives a rebuild in modes 0 and 1. Mode 2 resets it to -2.
         */
        int flagPosition = -1;
        /**
         * Index of the page whose example is revealed by exampleToggle. Only the toggle listener
         * reads it, so a rebuilt page in mode 2 starts with the example hidden.
         */
        int transcriptPosition = -1;

        /**
         * The cursor may be null. getCount then reports 0, so no page is built until swapCursor
         * supplies rows.
         */
        public PhrasePagerAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Wraps the page position into the row range. With the single-row cursor, every
            // position maps to 0: position 0 with count 1 gives 0. This index is what the toggles
            // compare against flagPosition and transcriptPosition. The ViewPager only asks for
            // pages while getCount is above zero, so the modulo never sees a zero count.
            final int index = position % cursor.getCount();

            // Moves to the raw position rather than index. The columns read below come from
            // wherever this leaves the cursor.
            cursor.moveToPosition(position);

            View itemView;

            // A theme preference of "2" picks the dark page layout; any other value, including the
            // default "1", picks the light one. onCreate applies the same test to the activity
            // layout.
            String appThemeName = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("theme_preference_updated", "1");
            int layoutId;
            if (appThemeName.equals("2")) {
                layoutId = R.layout.item_view_pager_idiom_dark;

            } else {
                layoutId = R.layout.item_view_pager_idiom;
            }
            itemView = LayoutInflater.from(context).inflate(layoutId,
                    container, false);
            final TextView idiomText = itemView.findViewById(R.id.textVerb);
            final TextView exampleText = itemView.findViewById(R.id.textTranscript);
            final TextView meaningText = itemView.findViewById(R.id.textMeaning);
            final ImageView speakButton = itemView.findViewById(R.id.imageSpeak);
            final ImageView flagButton = itemView.findViewById(R.id.imageFlag);
            final ImageView rememberButton = itemView.findViewById(R.id.imageRemenber);
            final ImageView idiomToggle = itemView.findViewById(R.id.idiomToggle);
            final ImageView exampleToggle= itemView.findViewById(R.id.transcriptToggle);
            final ImageView meaningToggle= itemView.findViewById(R.id.meaningToggle);


            // All page binding is inside this try. If anything throws, the trace is printed and
            // the partly bound page is still added to the container.
            try {
                // Display mode, default 2. Mode 0 shows the idiom with the meaning behind
                // idiomToggle, mode 1 shows the meaning with the idiom behind meaningToggle, and
                // mode 2 shows both with no toggles. Any other value leaves the layout defaults.
                int displayLang = PreferenceHelper.getInt(context, "pref_display_lang",
                        2);
                switch (displayLang) {
                    case 0:
                        meaningToggle.setVisibility(View.GONE);
                        meaningText.setVisibility(View.GONE);
                        idiomText.setVisibility(View.VISIBLE);
                        idiomToggle.setVisibility(View.VISIBLE);
                        // Restores a reveal made earlier on this index, so rebuilding the page
                        // after a reload keeps the meaning shown and the eye icon on.
                        if(flagPosition==index)
                        {
                            idiomToggle.setImageResource( R.drawable.eye_on);
                            meaningToggle.setVisibility(View.GONE);
                            meaningText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        meaningToggle.setVisibility(View.VISIBLE);
                        idiomToggle.setVisibility(View.GONE);
                        idiomText.setVisibility(View.GONE);
                        // In mode 1 the same shared flagPosition brings back the idiom text that
                        // meaningToggle revealed.
                        if(flagPosition==index)
                        {
                            meaningToggle.setImageResource( R.drawable.eye_on);
                            meaningText.setVisibility(View.VISIBLE);
                            idiomText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        meaningText.setVisibility(View.VISIBLE);
                        idiomText.setVisibility(View.VISIBLE);
                        // Setting -2 clears any earlier reveal, so switching back to mode 0 or 1
                        // starts with the text hidden.
                        flagPosition=-2;
                        idiomToggle.setVisibility(View.GONE);
                        meaningToggle.setVisibility(View.GONE);

                        break;

                }

                String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                keyword = AppUtils.formatText(keyword);
                // Read through the activity's cursor field. After reloadIdioms this is the same
                // object as the adapter's cursor, so it points to the same row.
                byte[] blob = ShowPhraseActivityViewpagerFromNotification.this.cursor.getBlob(
                        ShowPhraseActivityViewpagerFromNotification.this.cursor.getColumnIndex("meaning"));

                String phraseMeaning = "";

                // Decoding runs native init and run, XORs every byte with the mask, then passes
                // the bytes to MeaningDecoder, which uses the keys set in onCreate. A null blob or
                // any exception leaves phraseMeaning empty, and the page shows a blank meaning.
                if (blob != null) {

                    try {

                        MyJNIService.init();
                        byte[] decodedBytes = MyJNIService.run(blob);
                        // The meaning bytes are additionally masked with 0x11
                        for (int i = 0; i < decodedBytes.length; i++) {
                            decodedBytes[i] = (byte) (decodedBytes[i] ^ (byte) 0x11);
                        }
                        phraseMeaning = MeaningDecoder.getInstance().decode(decodedBytes);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                Spanned decodedMeaningText;
                // Both branches parse the decoded text as HTML. The flag form is used from Android
                // N on, and the single-argument form on earlier versions.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    decodedMeaningText = Html.fromHtml(phraseMeaning, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    decodedMeaningText = Html.fromHtml(phraseMeaning);
                }
                // Final copy so the speak listener can capture it; this is the text handed to the
                // speech engine.
                final String spokenKeyword = keyword;

                idiomText.setText(AppUtils.formatText(spokenKeyword));
                meaningText.setText(decodedMeaningText);

                /** Read the example **/
                blob = cursor.getBlob(cursor.getColumnIndex("example"));
                // Stays empty if the example blob is null or decoding fails. The transcript label
                // check below relies on that.
                String phraseExample = "";

                // Same pipeline as the meaning, but with its own XOR mask applied before
                // MeaningDecoder.
                if (blob != null) {
                    try {

                        MyJNIService.init();
                        byte[] decodedBytes = MyJNIService.run(blob);
                        // The example bytes are additionally masked with 0x22
                        for (int i = 0; i < decodedBytes.length; i++) {
                            decodedBytes[i] = (byte) (decodedBytes[i] ^ (byte) 0x22);
                        }
                        phraseExample = MeaningDecoder.getInstance().decode(decodedBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Spanned htmlText;

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    htmlText = Html.fromHtml(phraseExample, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    htmlText = Html.fromHtml(phraseExample);
                }
                exampleText.setText(htmlText);

                // Example display mode, default 0. Mode 0 always shows the example, 1 always hides
                // it, and 2 hides it behind exampleToggle.
                int displayType = PreferenceHelper.getInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT",
                        0);

                switch (displayType) {
                    case 0:
                        exampleToggle.setVisibility(View.GONE);
                        exampleText.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        exampleToggle.setVisibility(View.GONE);
                        exampleText.setVisibility(View.GONE);
                        break;
                    case 2:
                        /** If this mode applies Init the display to show toggle **/
                        exampleToggle.setVisibility(View.VISIBLE);
                        exampleText.setVisibility(View.GONE);
                        break;
                }

                TextView textTranscript = itemView.findViewById(R.id.textTranscriptLabel);
                // The "example" label is hidden when there is no example text or mode 1 hides
                // examples. For instance, a null example blob leaves "", so the label goes away.
                if (phraseExample == null || displayType == 1
                        || phraseExample.length() == 0) {
                    textTranscript.setVisibility(View.GONE);
                }

                // Captured for the click listeners, which query by this id instead of the cursor.
                // reloadIdioms may have closed or replaced the cursor by the time of a tap.
                final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));

                // Both columns count as true only when they equal 1; any other stored value shows
                // the "off" icon.
                final boolean isFlag = cursor.getInt(cursor.getColumnIndex("flag"))
                        == 1;
                final boolean isRemembered = cursor.getInt(cursor.getColumnIndex("isremember"))
                        == 1;


                if (isFlag) {
                    flagButton.setImageResource(R.drawable.flag_on);
                } else {
                    flagButton.setImageResource(R.drawable.flag_off);
                }

                if (isRemembered) {


                    rememberButton.setImageResource(R.drawable.amigos_reminder);
                } else {
                    rememberButton.setImageResource(R.drawable.amigos_reminder_blank);
                }


                // The icon updates at once and the new value is written through setRemember; no
                // reload is triggered.
                rememberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current value from the database rather than the captured
                        // isRemembered, so repeated taps on the same page keep alternating even
                        // though isRemembered still holds the value from when the page was built.
                        String sql = "SELECT isremember FROM idioms where _id = " + rowId;
                        Cursor cursor = IdiomDatabase.getInstance().getDatabase(context).rawQuery(sql, null);
                        int remember = 0;
                        if (cursor != null) {
                            cursor.moveToFirst();
                            remember = cursor.getInt(cursor.getColumnIndex("isremember"));
                        }
                        cursor.close();

                        if (remember == 1) {
                            rememberButton.setImageResource(R.drawable.amigos_reminder_blank);
                            IdiomDatabase.getInstance().setRemember(rowId, false);
                        } else {
                            rememberButton.setImageResource(R.drawable.amigos_reminder);
                            IdiomDatabase.getInstance().setRemember(rowId, true);
                        }

                    }
                });

                // Tapping the page that is already revealed hides the example and sets -2;
                // otherwise it reveals the example and records this index. With one page at index
                // 0, the first tap sets 0 and reveals, and the second hides.
                exampleToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (transcriptPosition == index) {
                            exampleToggle.setImageResource(R.drawable.eye);
                            exampleText.setVisibility(View.GONE);
                            transcriptPosition = -2;
                        } else {
                            transcriptPosition = index;
                            exampleToggle.setImageResource(R.drawable.eye_on);
                            exampleText.setVisibility(View.VISIBLE);
                        }


                    }
                });

                // Used in mode 0 to reveal or hide the meaning. It shares flagPosition with
                // meaningToggle, and only one of the two is visible in any mode.
                idiomToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flagPosition == index) {
                            idiomToggle.setImageResource(R.drawable.eye);
                            meaningText.setVisibility(View.GONE);
                            flagPosition = -2;
                        } else {
                            flagPosition = index;
                            idiomToggle.setImageResource(R.drawable.eye_on);
                            meaningText.setVisibility(View.VISIBLE);
                        }

                    }
                });

                // Used in mode 1 to reveal or hide the idiom text. It follows the same
                // flagPosition rules as idiomToggle.
                meaningToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flagPosition == index) {
                            meaningToggle.setImageResource(R.drawable.eye);
                            idiomText.setVisibility(View.GONE);
                            flagPosition = -2;
                        } else {
                            flagPosition = index;
                            meaningToggle.setImageResource(R.drawable.eye_on);
                            idiomText.setVisibility(View.VISIBLE);
                        }

                    }
                });

                // Same pattern as the remember button: it reads the stored flag by _id, then
                // writes the inverse through setBookmark and swaps the icon.
                flagButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sql = "SELECT flag FROM idioms where _id = " + rowId;
                        Cursor cursor = IdiomDatabase.getInstance().getDatabase(context).rawQuery(sql, null);
                        int flag = 0;
                        if (cursor != null) {
                            cursor.moveToFirst();
                            flag = cursor.getInt(cursor.getColumnIndex("flag"));
                        }
                        cursor.close();

                        if (flag == 1) {
                            flagButton.setImageResource(R.drawable.flag_off);
                            IdiomDatabase.getInstance().setBookmark(rowId, false);
                        } else {
                            flagButton.setImageResource(R.drawable.flag_on);
                            IdiomDatabase.getInstance().setBookmark(rowId, true);
                        }

                    }
                });

                // The speech engine reports progress off the main thread, so icon changes are
                // posted with runOnUiThread. The stop icon shows while speaking, and the sound
                // icon returns when done. An error leaves the icon as it is.
                final UtteranceProgressListener listener = new UtteranceProgressListener() {

                    @Override
                    public void onStart(final String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                speakButton.setImageResource(R.drawable.ic_speaker_stop);
                            }
                        });
                    }

                    @Override
                    public void onDone(final String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                speakButton.setImageResource(R.drawable.amigos_sound);
                            }
                        });
                    }

                    @Override
                    public void onError(final String utteranceId) {
                    }
                };

                // Each tap attaches this page's listener to the shared engine in TitanApplication,
                // so the last page tapped gets the icon updates. QUEUE_FLUSH drops anything still
                // being spoken, and the utterance id is the displayed idiom text. Without an
                // engine, the tap starts a data check whose result, request code 0, is handled in
                // onActivityResult.
                speakButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {

                                                       try {
                                                           HashMap<String, String> hashMap = new HashMap<>();
                                                           hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, idiomText.getText().toString());
                                                           TitanApplication app = (TitanApplication) context.getApplicationContext();
                                                           if (app != null && app.getTextToSpeech() != null) {
                                                               app.getTextToSpeech().setOnUtteranceProgressListener(listener);
                                                           }

                                                           if (app.getTextToSpeech() != null) {
                                                               app.getTextToSpeech().speak(spokenKeyword, TextToSpeech.QUEUE_FLUSH, null, idiomText.getText().toString());
                                                           } else {
                                                               try {
                                                                   Intent checkIntent = new Intent();
                                                                   checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                                                                   // Throws ActivityNotFoundException when no installed
                                                                   // activity handles the check; that case is only
                                                                   // printed.
                                                                   startActivityForResult(checkIntent, 0);
                                                               } catch (ActivityNotFoundException ae) {
                                                                   ae.printStackTrace();
                                                               }

                                                           }

                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }

                                                   }
                                               }
                );

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The page view itself is the key returned to the ViewPager, which isViewFromObject
            // compares by identity.
            container.addView(itemView);
            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be rebuilt on each notifyDataSetChanged, for example after
            // swapCursor.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Swap cursor.
         *
         * @param cursor the cursor
         */
        public void swapCursor(Cursor cursor) {
            // Replaces the reference without closing the previous cursor; reloadIdioms closes the
            // old one itself before swapping.
            this.cursor = cursor;
            this.notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // Null from construction until the first reloadIdioms call.
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        }
    }


    /**
     * Reload idioms.
     */
    void reloadIdioms() {

        // Requeries the row for idiomId, shares the new cursor with the adapter and rebuilds the
        // pages. It is called once from onCreate and again on every RELOAD_FLASH_CARD broadcast.
        SQLiteDatabase database = IdiomDatabase.getInstance().getDatabase(context);
        // With idiomId concatenated into the filter, the result has one row or none. If no row
        // matches, the count is 0 and no page is shown.
        String sql = "SELECT * FROM idioms where _id = " + idiomId;

        // The page is saved only when an old cursor exists, that is on reloads after the first.
        if (cursor != null) {
            currentPosition = viewPager.getCurrentItem();
            // The new cursor is swapped into the adapter below before any page reads again.
            cursor.close();
        }
        cursor = database.rawQuery(sql, null);
        // Positions the cursor on row 0 when the row exists.
        cursor.moveToFirst();
        // On the first call from onCreate the adapter already exists, because onCreate builds it
        // before calling here.
        if (this.cursor != null && adapter != null) {
            adapter.swapCursor(this.cursor);
            adapter.notifyDataSetChanged();
        }
        // Only these scroll modes put the pager back on the page saved before the rebuild.
        if (scrollMode == 1 || scrollMode == 3 || scrollMode == 4) {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * The Reload receiver.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread. Each RELOAD_FLASH_CARD broadcast,
        // including those the options popup sends, requeries the row and rebuilds the pages.
        @Override
        public void onReceive(Context context, Intent intent) {
            ShowPhraseActivityViewpagerFromNotification.this.reloadIdioms();
        }
    };



    /**
     * Request code 0 comes from both TTS data-check launches. On a pass, a new engine is built on
     * the application context with this activity as init listener and stored in TitanApplication,
     * where the speak buttons look for it. On any other result, no engine is created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //create the TTS object
                tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                TitanApplication app = (TitanApplication) getApplicationContext();
                app.setTextToSpeech(tts);
            } else {
                //engine need to be installed
                System.out.println("Request Install Text to speed");
            }

        }
    }

    /**
     * Only the options button is handled; other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.buttonOptions:
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.display_auxiliary_options_menu);

                int displayOption = PreferenceHelper.getInt(context, "pref_display_lang",
                        2);

                // Menu positions 1 to 3 stand for display modes 0 to 2. The default mode 2 checks
                // item 3, whose title is set to "Both" below.
                popupMenu.getMenu().getItem(displayOption + 1).setChecked(true);

                popupMenu.getMenu().getItem(1).setTitle("Idioms");
                popupMenu.getMenu().getItem(2).setTitle("Meaning");
                popupMenu.getMenu().getItem(3).setTitle("Both");

                int transcriptOption = PreferenceHelper.getInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT",
                        0);

                // Positions 5 to 7 are checked by the stored example mode in value order. Mode 2
                // checks item 7.
                popupMenu.getMenu().getItem(transcriptOption + 5).setChecked(true);


                popupMenu.show();
                // The listener is set right after show, before any item tap can be processed.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Each case writes its preference, shows a toast and broadcasts
                        // RELOAD_FLASH_CARD. reloadReceiver then rebuilds the pages, which read
                        // the new value. Returning true consumes the click.
                        switch (item.getItemId()) {
                            case R.id.action_view_idioms:

                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "pref_display_lang",
                                        0);
                                Toast.makeText(context, "Show Idioms ", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("RELOAD_FLASH_CARD");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context)
                                        .sendBroadcast(intent);
                                return true;
                            case R.id.action_view_meanings:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "pref_display_lang",
                                        1);
                                Toast.makeText(context, "Show meaning ", Toast.LENGTH_SHORT).show();
                                intent = new Intent("RELOAD_FLASH_CARD");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context)
                                        .sendBroadcast(intent);
                                return true;

                            case R.id.action_view_both:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "pref_display_lang",
                                        2);
                                Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT).show();
                                intent = new Intent("RELOAD_FLASH_CARD");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context)
                                        .sendBroadcast(intent);
                                return true;

                            // The stored values are not in menu order: "always" writes 0, "at
                            // request" writes 2 and "hide" writes 1, matching the page code's
                            // example modes.
                            case R.id.action_show_example_always:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT",
                                        0);
                                Toast.makeText(context, "Always show Example ", Toast.LENGTH_SHORT).show();
                               intent = new Intent("RELOAD_FLASH_CARD");
                                intent.putExtra("xxx", "XXX");
                               LocalBroadcastManager.getInstance(context)
                                        .sendBroadcast(intent);
                                return true;

                            case R.id.action_show_example_at_request:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT",
                                        2);
                                Toast.makeText(context, "Toggle show/hide Example ", Toast.LENGTH_SHORT).show();
                                intent = new Intent("RELOAD_FLASH_CARD");
                                intent.putExtra("xxx", "XXX");
                               LocalBroadcastManager.getInstance(context)
                                        .sendBroadcast(intent);
                                return true;

                            case R.id.action_hide_example:
                                if (item.isChecked()) item.setChecked(false);
                                else item.setChecked(true);
                                PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT",
                                        1);
                                Toast.makeText(context, "Always hide Example ", Toast.LENGTH_SHORT).show();
                                intent = new Intent("RELOAD_FLASH_CARD");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context)
                                        .sendBroadcast(intent);
                                return true;

                        }
                        // Any other item is left unconsumed.
                        return false;

                    }
                });
                break;
        }
    }

    /**
     * Order matters here. Decoder keys come first, then the theme before inflation, the TTS check
     * and the views. The adapter and receiver come last, followed by the first reloadIdioms, so no
     * page decodes before its keys are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys are handed to the MeaningDecoder singleton before any page calls decode.
        ArrayList<Integer> indexArray = new ArrayList<>();
        indexArray.add(234);
        indexArray.add(6345);
        indexArray.add(185);
        indexArray.add(45);
        indexArray.add(2348);
        indexArray.add(67);
        indexArray.add(156);
        indexArray.add(897);
        indexArray.add(4282);
        indexArray.add(158);
        indexArray.add(78);
        indexArray.add(5676);
        indexArray.add(23);
        indexArray.add(456);
        indexArray.add(756);
        MeaningDecoder.getInstance().setKeys(indexArray);
        int layoutId;


        String appThemeName = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("theme_preference_updated", "1");
        // setTheme runs before setContentView so the chosen theme applies to the inflated views.
        if (appThemeName.equals("2")) {
            setTheme(R.style.AppThemeDark);
            layoutId = R.layout.activity_flash_card_pager_dark;
        } else {
            setTheme(R.style.AppTheme);
            layoutId = R.layout.activity_flash_card_pager;
        }
        setContentView(layoutId);

        // Fills a 30-byte array from its indices and passes it through the native run2, then run1,
        // after an init each time. Failures are printed and ignored.
        byte[] originalBytes = new byte[30];
        for (int i = 0; i < originalBytes.length; i++) {
            originalBytes[i] = (byte) (i << i);
        }

        try {
            MyJNIService.init();

            byte[] encodedBytes = MyJNIService.run2(originalBytes);
            decodedText = new String(encodedBytes);

            MyJNIService.init();
            encodedBytes = MyJNIService.run1(originalBytes);
            decodedText = new String(encodedBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check runs on every creation. When it passes, onActivityResult replaces the
        // application's engine with a new one.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, 0);

        ImageView  imageInfo = (ImageView) findViewById(R.id.imageInfo);
        ImageView imageSetting = (ImageView) findViewById(R.id.imageSettings);
        // The info and settings icons from the shared layout are hidden on this screen.
        imageInfo.setVisibility(View.GONE);
        imageSetting.setVisibility(View.GONE);

        // Must be set before the adapter, up-button and popup code read it.
        context = this;


        optionsButton = findViewById(R.id.buttonOptions);
        optionsButton.setOnClickListener(this);
        optionsButton.setVisibility(View.VISIBLE);
        upButton = findViewById(R.id.buttonUp);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // NavUtils finds the parent from the activity's declared parent. If the parent
                // belongs to another task, the parent stack is rebuilt; otherwise finish returns
                // to the existing back stack.
                Intent upIntent = NavUtils.getParentActivityIntent((Activity) context);
                if (NavUtils.shouldUpRecreateTask((Activity) context, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create((Activity) context)
// Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
// Navigate up to the closest parent
                            .startActivities();
                } else {
                    finish();
                }

            }
        });

        initBase();

        try {
            // Without extras, idiomId stays 0. A missing VERB_ID key also yields 0 from getInt.
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                idiomId = extras.getInt("VERB_ID");
            }

            TextView labelText = (TextView) findViewById(R.id.textGroupName);
            labelText.setText("Idiom of the Day");

            // Built with a null cursor, so it shows no pages until reloadIdioms swaps in the query
            // result.
            adapter = new PhrasePagerAdapter(this, null);
            viewPager = (ViewPager) findViewById(R.id.pager);

            viewPager.setAdapter(adapter);
            // Registered on the application context with the local manager; onDestroy unregisters
            // it from the same manager.
            LocalBroadcastManager.getInstance(this.getApplicationContext()).
                    registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));

            // The first query runs only after the receiver is registered and the pager has its
            // adapter.
            reloadIdioms();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregistering first stops a late broadcast from requerying after the cursor is closed
        // below.
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .unregisterReceiver(reloadReceiver);
        if (cursor != null) {
            cursor.close();
        }
        // The shared engine would otherwise keep this screen's last page listener, and the screen.
        TitanApplication app = (TitanApplication) getApplicationContext();
        if (app.getTextToSpeech() != null) {
            app.getTextToSpeech().setOnUtteranceProgressListener(null);
        }
    }

    /**
     * Runs for the engine built in onActivityResult and uses the tts field set there. On success
     * it requests US English. If that locale's data is missing or unsupported, it only logs, and
     * the engine stays stored in the application.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                Log.e("error", "This Language is not supported");
        } else
            Log.e("error", "Initilization Failed!");

    }


}
