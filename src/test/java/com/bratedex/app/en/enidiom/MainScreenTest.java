/*
 * Robolectric tests for MainActivity's idiom list: the letter bar, the options-menu filters and
 * display modes, row bookmarks and the row popup, the single expanded row, search suggestions, and
 * the bottom bar and drawer. start() builds the screen and keeps the list and the toolbar's menu;
 * every helper that taps a view or a menu item then idles the main looper, so refreshes the
 * activity posts have run before anything is asserted. Idioms are written directly through the
 * IdiomDatabase singleton (setRemember) and read back by SQL on the idioms table. The counts
 * asserted, such as 40 in all and 7 starting with B, are what the starting database is expected to
 * hold.
 */
package com.bratedex.app.en.enidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratedex.app.en.enidiom.Activity.AdsLearnEnglishActivity;
import com.bratedex.app.en.enidiom.Activity.InfoActivity;
import com.bratedex.app.en.enidiom.Activity.MainActivity;
import com.bratedex.app.en.enidiom.Activity.PractiveActivity;
import com.bratedex.app.en.enidiom.Activity.ReviewActivity;
import com.bratedex.app.en.enidiom.Activity.SettingActivity;
import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.enidiom.Activity.YourWordActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import helper.IdiomDatabase;
import helper.PreferenceHelper;

/**
 * Each test starts from a freshly built MainActivity, with the letter "*" and the show-all filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The empty-list text for the studied filter; two tests expect it.
     */
    private static final String STUDIED = "No Idioms marks as \"STUDIED\"";

    /**
     * Kept so a test can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;
    private Menu menu;

    @Before
    public void start() throws Exception {
        controller = TestSupport.startMain();
        main = controller.get();
        // Lets the list load that creation posts finish before the views are read.
        ShadowLooper.idleMainLooper();
        list = main.findViewById(R.id.lvIdioms);
        // Options items are performed on the toolbar's menu directly rather than through an
        // overflow popup.
        menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /** The letter bar's entry at this position (0 is "*", then A..Z). */
    private CardView letterCard(int position) {
        RecyclerView bar = main.findViewById(R.id.list_slang_alphabet);
        // findViewHolderForAdapterPosition returns null for an entry that is not laid out, so only
        // entries that are on screen can be tapped this way.
        return (CardView) bar.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapLetter(int position) {
        letterCard(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void choose(int menuItemId) {
        // Runs the item's action as a tap would, then idles so the list reloads.
        menu.performIdentifierAction(menuItemId, 0);
        ShadowLooper.idleMainLooper();
    }

    private int count() {
        return list.getAdapter().getCount();
    }

    private String keyword(int position) {
        // Adapter items are the Cursor moved to that row, so the keyword is read straight from its
        // column.
        Cursor row = (Cursor) list.getAdapter().getItem(position);
        return row.getString(row.getColumnIndex("keyword"));
    }

    /**
     * Returns the first column of the first row as a long; the SQL is joined from test constants,
     * and longForQuery throws if no row matches.
     */
    private long dbInt(String column, int id) {
        return DatabaseUtils.longForQuery(IdiomDatabase.getInstance().getDatabase(main),
                "SELECT " + column + " FROM idioms WHERE _id = " + id, null);
    }

    private void tap(int row, int viewId) {
        // getChildAt counts visible children, not adapter positions; they line up here because the
        // list is never scrolled.
        list.getChildAt(row).findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int shown(int position, int viewId) {
        // Builds a fresh row with getView, so the visibility reflects the adapter's current
        // display mode and expanded row without waiting for a layout pass.
        return list.getAdapter().getView(position, null, list).findViewById(viewId).getVisibility();
    }

    /**
     * An empty result must show the message view with the given text and no rows.
     */
    private void assertEmptyShows(String text) {
        TextView message = main.findViewById(R.id.message);
        assertEquals(0, count());
        assertTrue(message.isShown());
        assertEquals(text, message.getText().toString());
    }

    @Test
    public void letterBarListsThatLetterAndHighlightsIt() {
        int primary = main.getResources().getColor(R.color.primary);
        // Position 2 is B, because 0 is "*" and 1 is A.
        tapLetter(2); // B
        // B has 7 idioms; the first and last keywords show that they are in alphabetical order.
        assertEquals(7, count());
        assertEquals("back to the drawing board", keyword(0));
        assertEquals("break the ice", keyword(6));
        // Only the selected card takes the primary colour; "*" goes transparent, so selecting a
        // letter clears the previous highlight.
        assertEquals(primary, letterCard(2).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.TRANSPARENT, letterCard(0).getCardBackgroundColor().getDefaultColor());

        tapLetter(4); // D: no idiom starts with it
        assertEmptyShows("No Idioms");
        // Going back to "*" restores all 40 and hides the message.
        tapLetter(0);
        assertEquals(40, count());
        assertFalse(main.findViewById(R.id.message).isShown());
    }

    @Test
    public void optionsMenuFiltersTheListAndSetsTheDisplayMode() {
        IdiomDatabase.getInstance().setRemember(9, true); // beat around the bush
        tapLetter(2);
        // Filters combine with the current letter: of B's 7 idioms, studied gives 1, not studied 6
        // and all 7.
        choose(R.id._0st);
        assertEquals(1, count());
        assertEquals("beat around the bush", keyword(0));
        choose(R.id._1not);
        assertEquals(6, count());
        choose(R.id.getAll);
        assertEquals(7, count());

        // Idiom-then-meaning hides the meaning line, meaning-then-idiom hides the phrase, and both
        // shows the two.
        choose(R.id.dis_idiom_mean);
        assertEquals(View.GONE, shown(0, R.id.list_item_meaning));
        choose(R.id.dis_meaning_idiom);
        assertEquals(View.GONE, shown(0, R.id.list_item_phrase));
        choose(R.id.dis_both);
        assertEquals(View.VISIBLE, shown(0, R.id.list_item_phrase));
        assertEquals(View.VISIBLE, shown(0, R.id.list_item_meaning));

        // A rebuilt menu checks what the preferences name, one item per group.
        PreferenceHelper.putInt(main, "pref_display_type_deverb", 1);
        PreferenceHelper.putInt(main, "pref_display_lang", 0);
        // The rebuild is posted; the short idle below lets onCreateOptionsMenu run again and read
        // the preferences.
        main.invalidateOptionsMenu();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Value 1 of pref_display_type_deverb checks _1not, and value 0 of pref_display_lang
        // checks dis_idiom_mean.
        assertTrue(menu.findItem(R.id._1not).isChecked());
        assertTrue(menu.findItem(R.id.dis_idiom_mean).isChecked());
    }

    @Test
    public void eachFilterPicksItsRowsAndEmptyText() {
        IdiomDatabase.getInstance().setRemember(9, true);
        // Parallel arrays indexed by filter: the menu item, its empty text, its count over all
        // letters and its count on B. With only id 9 studied, studied gives 1 of 40 and not
        // studied gives 39.
        int[] items = {R.id._0st, R.id._1not, R.id.getAll};
        String[] empty = {STUDIED, "No Idioms marks as \"not STUDIED\"", "No Idioms"};
        int[] all = {1, 39, 40};
        int[] onB = {1, 6, 7};
        for (int filter = 0; filter < 3; filter++) {
            choose(items[filter]); // refresh of "*"
            assertEquals(all[filter], count());
            tapLetter(2);
            assertEquals(onB[filter], count());
            // D has no idioms, so each filter shows its own empty text.
            tapLetter(4);
            assertEmptyShows(empty[filter]);
            tapLetter(0);
            assertEquals(all[filter], count());
        }
    }

    @Test
    public void returningToTheScreenReappliesLetterAndFilter() {
        tapLetter(2);
        // No B idiom is studied yet, so the studied filter starts empty.
        choose(R.id._0st);
        assertEmptyShows(STUDIED);
        // The database changes while the screen is paused; onResume must reload with the same
        // letter and filter.
        controller.pause();
        IdiomDatabase.getInstance().setRemember(12, true); // studied on another screen
        controller.resume();
        ShadowLooper.idleMainLooper();
        // Id 12, "break a leg", is now the only studied idiom starting with B.
        assertEquals(1, count());
        assertEquals("break a leg", keyword(0));
    }

    @Test
    public void rowActionsWriteTheDatabaseAndRefreshTheList() {
        tap(0, R.id.list_item_bookmark); // a blessing in disguise, id 1
        // The bookmark icon toggles the flag column between 0 and 1 on each tap.
        assertEquals(1L, dbInt("flag", 1));
        // A freshly built row must show the filled bookmark drawable once the flag is set.
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_bookmark);
        assertEquals(R.drawable.bookmark1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(0, R.id.list_item_bookmark);
        assertEquals(0L, dbInt("flag", 1));

        ListView popup = openPopup(1); // id 2
        // Popup item 0 is the studied check, and it starts unchecked.
        assertFalse(item(popup, 0).isChecked());
        clickPopup(popup, R.id.action_mark);
        assertEquals(1L, dbInt("isremember", 2));
        popup = openPopup(1);
        assertTrue(item(popup, 0).isChecked());
        // Item 2's title follows the flag: "Bookmark" when the flag is clear, "Remove bookmark"
        // when it is set.
        assertEquals("Bookmark", item(popup, 2).getTitle().toString());
        clickPopup(popup, R.id.action_bookmark);
        assertEquals(1L, dbInt("flag", 2));
        popup = openPopup(1);
        assertEquals("Remove bookmark", item(popup, 2).getTitle().toString());
        // Choosing mark again clears isremember, so the action is a toggle.
        clickPopup(popup, R.id.action_mark);
        assertEquals(0L, dbInt("isremember", 2));

        clickPopup(openPopup(1), R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is the keyword, a newline and " - ", with nothing after it for this row.
        assertEquals("a dime a dozen\n - ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        // The details item opens the pager at this row's id, with REQUEST_FROM 3 and the current
        // letter "*".
        clickPopup(openPopup(1), R.id.action_view_phrase);
        Bundle pager = shadowOf(main).getNextStartedActivity().getExtras();
        assertEquals(2, pager.getInt("VERB_ID"));
        assertEquals(3, pager.getInt("REQUEST_FROM"));
        assertEquals("*", pager.getString("GROUP_LETTER"));
    }

    /** Opens the popup of the visible row at this position; returns its list. */
    private ListView openPopup(int position) {
        // Tapping the options icon shows a popup window, which becomes the newest view the window
        // manager holds.
        tap(position, R.id.list_item_options);
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        // The popup's menu is a ListView nested somewhere inside that window, so it is found by
        // search.
        return findList(windows.getViews().get(windows.getViews().size() - 1));
    }

    /**
     * A depth-first search that returns the first ListView met, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test runs on every pass, so a view with no children skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MenuItem item(ListView popup, int index) {
        // The popup's adapter holds the menu's MenuItems, so an entry can be read or checked
        // directly.
        return (MenuItem) popup.getAdapter().getItem(index);
    }

    private static void clickPopup(ListView popup, int itemId) {
        // The item is found by id and clicked by position; if the id is absent nothing is clicked,
        // but the looper is still idled.
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (item(popup, i).getItemId() == itemId) {
                popup.performItemClick(null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyOneRowIsExpandedAtATime() {
        // This mode hides meanings, so a row's meaning shows only while that row is expanded.
        choose(R.id.dis_idiom_mean);
        tap(0, R.id.arrow_drop_down);
        assertEquals(View.VISIBLE, shown(0, R.id.list_item_meaning));
        assertEquals(View.GONE, shown(1, R.id.list_item_meaning));
        // Expanding row 1 collapses row 0, and tapping row 1 again collapses it.
        tap(1, R.id.arrow_drop_down);
        assertEquals(View.GONE, shown(0, R.id.list_item_meaning));
        assertEquals(View.VISIBLE, shown(1, R.id.list_item_meaning));
        tap(1, R.id.arrow_drop_down);
        assertEquals(View.GONE, shown(1, R.id.list_item_meaning));
    }

    @Test
    public void searchSuggestsByPrefixAndOpensThePager() throws Exception {
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        // Expands the search view so its text field takes input.
        search.setIconified(false);
        // Typed and submitted before the first suggestions are loaded: nothing opens.
        AutoCompleteTextView field = search.findViewById(R.id.search_src_text);
        // Passing false skips filtering, so no suggestions exist when the search action fires, and
        // nothing may start.
        field.setText("HIT", false);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        // setQuery without submitting starts the suggestion filter.
        search.setQuery("HIT", false);
        CursorAdapter suggestions = search.getSuggestionsAdapter();
        // Polls for up to 200 × 25 ms = 5 s, because the filter's results reach the adapter only
        // through the main looper.
        for (int i = 0; i < 200 && suggestions.getCursor() == null; i++) {
            Thread.sleep(25); // the filter runs on its own thread
            ShadowLooper.idleMainLooper();
        }
        // The query is upper case, yet two idioms match, so matching ignores case and goes by
        // prefix.
        assertEquals(2, suggestions.getCount());
        View first = suggestions.getView(0, null, list);
        Spanned word = (Spanned) ((TextView) first.findViewById(R.id.search_list_item_word)).getText();
        assertEquals("hit the nail on the head", word.toString());
        BackgroundColorSpan[] spans = word.getSpans(0, word.length(), BackgroundColorSpan.class);
        // The highlight is taken to be the last background span; its 3 characters match the length
        // of "HIT".
        BackgroundColorSpan mark = spans[spans.length - 1];
        assertEquals(Color.parseColor("#0288D1"), mark.getBackgroundColor());
        assertEquals(3, word.getSpanEnd(mark) - word.getSpanStart(mark));
        assertEquals("", ((TextView) first.findViewById(R.id.search_list_item_meaning)).getText().toString());

        // Clicking suggestion 1 opens the pager with id 22 and REQUEST_FROM 2.
        field.getOnItemClickListener().onItemClick(null, null, 1, 0);
        Bundle picked = shadowOf(main).getNextStartedActivity().getExtras();
        assertEquals(22, picked.getInt("VERB_ID"));
        assertEquals(2, picked.getInt("REQUEST_FROM"));

        // Submitting the query opens id 21, not the 22 of the suggestion clicked above.
        search.setQuery("HIT", true);
        Bundle submitted = shadowOf(main).getNextStartedActivity().getExtras();
        assertEquals(21, submitted.getInt("VERB_ID"));
    }

    @Test
    public void bottomBarAndDrawerOpenTheirScreens() {
        BottomNavigationView bottom = main.findViewById(R.id.bottom_navigation);
        // Search on the bottom bar expands the toolbar's search view instead of starting a screen.
        bottom.setSelectedItemId(R.id.search);
        assertFalse(((SearchView) menu.findItem(R.id.search).getActionView()).isIconified());
        bottom.setSelectedItemId(R.id.my_word);
        assertEquals(YourWordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bottom.setSelectedItemId(R.id.category);
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // The drawer slides open: 20 steps of 50 ms advance the clock by 1 s, and computeScroll
        // lets the drag helper move the drawer on each step.
        for (int i = 0; i < 20; i++) { // slides in as frames are drawn
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        Menu drawer = ((NavigationView) main.findViewById(R.id.nv)).getMenu();
        // Parallel arrays: each drawer item and the screen it must start.
        int[] items = {R.id.your_word, R.id.review, R.id.practive, R.id.learn_english, R.id.setting, R.id.info};
        Class<?>[] screens = {YourWordActivity.class, ReviewActivity.class, PractiveActivity.class,
                AdsLearnEnglishActivity.class, SettingActivity.class, InfoActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
