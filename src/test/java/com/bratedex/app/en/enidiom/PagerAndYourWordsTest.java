/*
 * Robolectric tests for the phrase pager (ShowPhraseActivityViewpager) and the bookmark screen
 * (YourWordActivity), reached from the main list, the letter bar, search, review groups and the
 * drawer. open() takes the next screen a caller started for a result, checks its class and request
 * code 100, keeps the intent in started so a later receiveResult can answer it, then builds that
 * screen. card() finds the page on screen by matching a child's left edge to the pager's scroll
 * offset, and popup() reads the application's latest PopupWindow. State is written through
 * IdiomDatabase and checked by SQL; darkTheme must run before a screen is built for that screen to
 * pick its other layouts.
 */
package com.bratedex.app.en.enidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.enidiom.Activity.MainActivity;
import com.bratedex.app.en.enidiom.Activity.ReviewActivity;
import com.bratedex.app.en.enidiom.Activity.ReviewPhraseActivity;
import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.enidiom.Activity.YourWordActivity;
import com.bratedex.app.en.enidiom.Application.TitanApplication;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import helper.IdiomDatabase;
import helper.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class PagerAndYourWordsTest {
    private MainActivity main;
    /**
     * The intent of the most recent open(); receiveResult needs it to deliver a result to the
     * right request.
     */
    private Intent started;

    @Before
    public void start() throws Exception {
        main = TestSupport.startMain().get();
    }

    /** Starts the screen that `from` asked for with request code 100, as the system would. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // Idles first so a start that a click posted has happened before it is read.
        ShadowLooper.idleMainLooper();
        // Pops the oldest start-for-result that the caller made and that has not yet been read.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
        started = next.intent;
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    private static String title(Activity pager) {
        // The breadcrumb title is looked up from the decor view, so the whole window is searched.
        return text(root(pager), R.id.bread_crumb_current_title);
    }

    private static ViewPager pages(Activity pager) {
        return pager.findViewById(R.id.viewpager);
    }

    /** The card on screen: the pager's child laid out at its scroll offset. */
    private static View card(Activity pager) {
        // Idles first so layout from a page change has run before the offsets are compared.
        ShadowLooper.idleMainLooper();
        ViewPager vp = pages(pager);
        for (int i = 0; i < vp.getChildCount(); i++) {
            // Pages sit side by side, and the current one starts exactly at the pager's scroll
            // offset, e.g. page 5 at five page widths.
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                return vp.getChildAt(i);
            }
        }
        // Thrown when no page lines up, as while a scroll is still settling.
        throw new AssertionError("no card on screen");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int shown(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static int icon(View view, int id) {
        // Robolectric records which resource a drawable was created from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListView popup() {
        ShadowLooper.idleMainLooper();
        // The latest popup window's content is taken to be the menu's ListView.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static MenuItem item(ListView menu, int index) {
        return (MenuItem) menu.getAdapter().getItem(index);
    }

    private ShowPhraseActivityViewpager openFromList(int row) {
        // Clicks by adapter position, the same as tapping that row.
        shadowOf((ListView) main.findViewById(R.id.lvIdioms)).performItemClick(row);
        return open(main, ShowPhraseActivityViewpager.class);
    }

    private long column(String sql) {
        // Returns the query's first column of its first row as a long.
        return DatabaseUtils.longForQuery(IdiomDatabase.getInstance().getDatabase(main), sql, null);
    }

    /** Theme "2": the screens inflate their black / minimal layouts. */
    private void darkTheme() {
        // commit writes synchronously, so a screen built next reads the new theme.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("theme_preference_updated", "2").commit();
    }

    private static void bookmark(int... ids) {
        for (int id : ids) {
            // Sets each id's bookmark flag directly, with no screen involved.
            IdiomDatabase.getInstance().setBookmark(id, true);
        }
    }

    @Test
    public void listRowOpensThePagerThereAndItsButtonsAndCloseWork() {
        // Row 2 opens page 3 of 40; the title counts from 1.
        ShowPhraseActivityViewpager pager = openFromList(2);
        // Both header images are hidden with the default theme.
        assertEquals(View.GONE, shown(root(pager), R.id.image_header_one));
        assertEquals(View.GONE, shown(root(pager), R.id.image_header_two));
        assertEquals(40, pages(pager).getAdapter().getCount());
        assertEquals("ALL (3/ALL)", title(pager));
        assertEquals("a piece of cake", text(card(pager), R.id.keyword));

        // Jumping to index 5 makes the title read 6.
        pages(pager).setCurrentItem(5, false);
        assertEquals("ALL (6/ALL)", title(pager));
        View card = card(pager);
        assertEquals("at the drop of a hat", text(card, R.id.keyword));
        // The bookmark and remember buttons flip their icons and write flag and isremember for id
        // 6 at once.
        tap(card, R.id.bs_bookmark);
        tap(card, R.id.bs_remember);
        assertEquals(R.drawable.shape_bookmark_on, icon(card, R.id.bs_bookmark));
        assertEquals(R.drawable.shape_remember_selected, icon(card, R.id.bs_remember));
        assertEquals(1L, column("SELECT flag FROM idioms WHERE _id = 6"));
        assertEquals(1L, column("SELECT isremember FROM idioms WHERE _id = 6"));

        // Close finishes the pager with RESULT_OK.
        tap(pager.findViewById(R.id.bottom_navigation), R.id.action_close);
        assertTrue(pager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        SearchView search = main.findViewById(R.id.search);
        // Delivered against the original request, so MainActivity can tell which screen it came
        // from.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertFalse("Main reopens its search on the pager's OK", search.isIconified());
    }

    @Test
    public void eachRequestFromPagesItsOwnListAtItsPosition() throws Exception {
        // 3 with a letter: the letter bar's "B", then the list's second row.
        ((RecyclerView) main.findViewById(R.id.list_slang_alphabet)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        shadowOf((ListView) main.findViewById(R.id.lvIdioms)).performItemClick(1);
        ShowPhraseActivityViewpager pager = open(main, ShowPhraseActivityViewpager.class);
        // The title joins the lower-cased letter, the position counted from 1 and the group's size
        // of 7.
        assertEquals("Begin with: 'b' (2/7)", title(pager));
        assertEquals("barking up the wrong tree", text(card(pager), R.id.keyword));

        // 2: the second suggestion for "br".
        SearchView search = main.findViewById(R.id.search);
        search.setIconified(false);
        search.setQuery("br", false);
        // Waits up to 5 s for the filter, which runs off the main thread.
        for (int i = 0; i < 200 && search.getSuggestionsAdapter().getCursor() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        ((AutoCompleteTextView) search.findViewById(R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 1, 0);
        pager = open(main, ShowPhraseActivityViewpager.class);
        // The pager pages only the two results, and the second is on screen.
        assertEquals("Result: 'br' (2/2)", title(pager));
        assertEquals("break the ice", text(card(pager), R.id.keyword));

        // 4: review group 2 (ids 11 to 20), fifth row, its menu's "details".
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.review, 0);
        ReviewActivity groups = open(main, ReviewActivity.class);
        // Position 2 on the group list is the group of ids 11 to 20.
        shadowOf((ListView) groups.findViewById(R.id.listview)).performItemClick(2);
        ReviewPhraseActivity group = open(groups, ReviewPhraseActivity.class);
        ListView rows = group.findViewById(R.id.listView);
        // Lays out the rows so that getChildAt returns them.
        shadowOf(rows).populateItems();
        // The fifth row's popup button; item 1 of its menu is "details".
        tap(rows.getChildAt(4), R.id.imageView_menu_popup);
        shadowOf(popup()).performItemClick(1);
        pager = open(group, ShowPhraseActivityViewpager.class);
        // The pager holds only the group's 10 idioms.
        assertEquals(10, pages(pager).getAdapter().getCount());
        assertEquals("Review idioms from 11 to 20", title(pager));
        assertEquals("cost an arm and a leg", text(card(pager), R.id.keyword));
    }

    @Test
    public void menuStoresTheChoiceAndTheCardsRebuild() {
        ShowPhraseActivityViewpager pager = openFromList(3);
        tap(root(pager), R.id.menu);
        ListView menu = popup();
        // Defaults: "Both" at index 3 and "Always show" at index 5 are checked.
        assertTrue("Both", item(menu, 3).isChecked());
        assertTrue("Always show", item(menu, 5).isChecked());
        // Index 1 stores 0 in pref_display_lang; the default read below is 2, so 0 shows a value
        // was written.
        shadowOf(menu).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, PreferenceHelper.getInt(pager, "pref_display_lang", 2));
        View card = card(pager);
        assertEquals("actions speak louder than words", text(card, R.id.keyword));
        // With meanings hidden, each card shows a toggle that reveals its meaning.
        assertEquals(View.GONE, shown(card, R.id.meaning));
        assertEquals(View.VISIBLE, shown(card, R.id.bs_toggle_meaning));
        tap(card, R.id.bs_toggle_meaning);
        assertEquals(View.VISIBLE, shown(card, R.id.meaning));

        tap(root(pager), R.id.menu);
        menu = popup();
        // Reopening the menu checks the stored choice.
        assertTrue(item(menu, 1).isChecked());
        // Index 7 stores 2 in PREF_OPTION_DISPLAY_TRANSCRIPT, which hides examples behind their
        // own toggle.
        shadowOf(menu).performItemClick(7);
        ShadowLooper.idleMainLooper();
        assertEquals(2, PreferenceHelper.getInt(pager, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0));
        card = card(pager);
        assertEquals(View.GONE, shown(card, R.id.txt_example));
        assertEquals(View.VISIBLE, shown(card, R.id.bs_toggle_example));
        tap(card, R.id.bs_toggle_example);
        assertEquals(View.VISIBLE, shown(card, R.id.txt_example));
    }

    @Test
    public void speakChecksTheVoiceDataThenTheSharedEngineSaysTheKeyword() {
        // Set before the pager is built so it inflates the dark layouts; both speak buttons are
        // used from those.
        darkTheme();
        ShowPhraseActivityViewpager pager = openFromList(0);
        TitanApplication app = (TitanApplication) pager.getApplication();

        // With no engine yet, speaking first starts the voice-data check for a result.
        tap(pager.findViewById(R.id.bottom_navigation), R.id.action_speak);
        ShadowActivity.IntentForResult check = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // A failed check leaves the application without an engine.
        shadowOf(pager).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        assertNull(app.getTextToSpeech());

        // The card's own speak button starts the same check while no engine exists.
        tap(card(pager), R.id.action_speak);
        check = shadowOf(pager).getNextStartedActivityForResult();
        // A passed check creates the engine, which the application holds, so it is shared by all
        // screens.
        shadowOf(pager).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        ShadowLooper.idleMainLooper();
        TextToSpeech engine = app.getTextToSpeech();
        assertNotNull(engine);

        // With the engine in place, either button speaks the keyword of the page on screen: index
        // 3, then index 4.
        pages(pager).setCurrentItem(3, false);
        tap(pager.findViewById(R.id.bottom_navigation), R.id.action_speak);
        assertEquals("actions speak louder than words", shadowOf(engine).getLastSpokenText());
        pages(pager).setCurrentItem(4, false);
        tap(card(pager), R.id.action_speak);
        assertEquals("add insult to injury", shadowOf(engine).getLastSpokenText());
    }

    @Test
    public void yourWordsListsTheBookmarksOpensThePagerAndPassesItsCloseOn() {
        // Ids 7 and 12 are bookmarked before the screen is opened, so both are listed.
        bookmark(7, 12);
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.your_word, 0);
        YourWordActivity words = open(main, YourWordActivity.class);
        assertEquals("Your Words", text(root(words), R.id.your_word_title));
        ListView list = words.findViewById(R.id.your_word_list);
        shadowOf(list).populateItems();
        // Rows show the keyword, and a bookmarked row shows the filled bookmark icon.
        assertEquals("back to the drawing board", text(list.getChildAt(0), R.id.textView_icon));
        assertEquals(R.drawable.bookmark1, icon(list.getChildAt(1), R.id.imageView_swipe_fav));

        tap(list.getChildAt(1), R.id.imageView_menu_popup);
        ListView menu = popup();
        // Every row here is bookmarked, so item 2 offers removal.
        assertEquals("Remove bookmark", item(menu, 2).getTitle().toString());
        // Item 1, "details", opens the pager over the bookmarks at this row.
        shadowOf(menu).performItemClick(1);
        ShowPhraseActivityViewpager pager = open(words, ShowPhraseActivityViewpager.class);
        assertEquals("Your Bookmark (2/2)", title(pager));
        assertEquals("break a leg", text(card(pager), R.id.keyword));

        tap(pager.findViewById(R.id.bottom_navigation), R.id.action_close);
        // The pager's result is passed to the bookmark screen, which then finishes with OK itself,
        // carrying the close back towards MainActivity.
        shadowOf(words).receiveResult(started, shadowOf(pager).getResultCode(), new Intent());
        assertTrue(words.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(words).getResultCode());
    }

    @Test
    public void rowChangesReloadTheBookmarkListUntilItIsEmpty() {
        bookmark(7, 12);
        darkTheme();
        // The bottom bar's my_word item opens the same screen for a result.
        tap(main.findViewById(R.id.bottom_navigation), R.id.my_word);
        YourWordActivity words = open(main, YourWordActivity.class);
        ListView list = words.findViewById(R.id.your_word_list);
        shadowOf(list).populateItems();

        // Menu index 0, studied: written, and checked once the list reloads.
        tap(list.getChildAt(0), R.id.imageView_menu_popup);
        shadowOf(popup()).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals(1L, column("SELECT isremember FROM idioms WHERE _id = 7"));
        // Repopulates because the list reloaded after the write.
        shadowOf(list).populateItems();
        tap(list.getChildAt(0), R.id.imageView_menu_popup);
        assertTrue(item(popup(), 0).isChecked());

        // Bookmark icon: the row leaves the list at once; the last one leaves the empty text.
        tap(list.getChildAt(0), R.id.imageView_swipe_fav);
        assertEquals(0L, column("SELECT flag FROM idioms WHERE _id = 7"));
        shadowOf(list).populateItems();
        // Only id 12 is left after id 7 was removed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("break a leg", text(list.getChildAt(0), R.id.textView_icon));
        tap(list.getChildAt(0), R.id.imageView_swipe_fav);
        // Removing the last bookmark empties the list and shows the empty view.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, shown(root(words), R.id.your_word_empty));
    }
}
