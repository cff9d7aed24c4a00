/*
 * Robolectric tests for the review feature: the list of groups, each group's screen with its idiom
 * rows, its filter menu and display-mode label, the per-row popup and speech, and the hand-off to
 * the pager. openReview follows the drawer's review item from the main screen; openGroup taps a
 * row, builds the group screen and keeps the intent in toGroup so a test can later send a result
 * back to the list. Popups are found by taking the last window the shadow window manager recorded
 * and searching its view tree. Bookmark and remember state is set through IdiomDatabase and
 * checked with direct SQL.
 */
package com.bratedex.app.en.enidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.Activity.MainActivity;
import com.bratedex.app.en.enidiom.Activity.ReviewActivity;
import com.bratedex.app.en.enidiom.Activity.ReviewPhraseActivity;
import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.enidiom.Application.TitanApplication;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import helper.IdiomDatabase;
import helper.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /** Starts the app and opens the review list from the drawer's review item. */
    private static ActivityController<ReviewActivity> openReview() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.review, 0);
        return Robolectric.buildActivity(ReviewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Intent of the most recently opened group; it serves to deliver that group's result to the
     * review list, so it matches only the latest openGroup call.
     */
    private Intent toGroup;

    /** Taps a row of the review list and opens the group screen it starts. */
    private ReviewPhraseActivity openGroup(ReviewActivity review, int row) {
        ListView groups = review.findViewById(R.id.listview);
        // getChildAt relies on rows already laid out after setup; an index past them gives null.
        groups.performItemClick(groups.getChildAt(row), row, row);
        toGroup = shadowOf(review).getNextStartedActivity();
        ReviewPhraseActivity screen = Robolectric.buildActivity(ReviewPhraseActivity.class, toGroup).setup().get();
        // Idling runs work posted to the main looper, so the screen is settled before assertions
        // read it.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Joins the _id of every adapter row with commas, for example "5,33", so a whole list compares
     * as one string.
     */
    private static String ids(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Cursor row = (Cursor) adapter.getItem(i);
            ids.append(i == 0 ? "" : ",").append(row.getInt(row.getColumnIndex("_id")));
        }
        return ids.toString();
    }

    /**
     * Reads a group's flag from the Review table, bypassing the screens, with the id bound as a
     * string argument; it assumes the row exists, since moveToFirst's result is not checked.
     */
    private static int reviewFlag(Context context, int group) {
        Cursor c = IdiomDatabase.getInstance().getDatabase(context)
                .rawQuery("SELECT flag FROM Review WHERE _id = ?", new String[]{"" + group});
        c.moveToFirst();
        int flag = c.getInt(0);
        c.close();
        return flag;
    }

    /**
     * The icon is identified by the resource id its background drawable was created from, as the
     * drawable shadow records it.
     */
    private static int iconOf(ReviewActivity review, int row) {
        ImageView icon = ((ListView) review.findViewById(R.id.listview)).getChildAt(row).findViewById(R.id.imageView_icon);
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    private static int imageOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** The last window shown over the activities (popup windows and popup menus). */
    private static View lastWindow(Context context) {
        // The shadow lists every view added as a window in order, so the last entry is the newest
        // popup; an empty list would throw.
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(
                (WindowManagerImpl) context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the popup menu that a click on anchor shows and returns its list of items. */
    private static ListView popupMenu(View anchor) {
        // Idling after the click lets the menu show, so its window can be found.
        anchor.performClick();
        ShadowLooper.idleMainLooper();
        return find(lastWindow(anchor.getContext()), ListView.class);
    }

    /**
     * The item click needs the row view and its position; idling runs whatever the click posts.
     */
    private static void pick(ListView menu, int index) {
        menu.performItemClick(menu.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openAGroupSeeItsIdiomsBookmarkItAndSeeItMarkedInTheList() throws Exception {
        ActivityController<ReviewActivity> controller = openReview();
        ReviewActivity review = controller.get();
        ListView groups = review.findViewById(R.id.listview);
        // Five rows: a bookmark row at 0 and groups 1 to 4 of ten idioms each.
        assertEquals(5, groups.getCount());
        assertEquals("Idioms 11 to 20", ((TextView) groups.getChildAt(2).findViewById(R.id.textView_name)).getText());
        assertEquals(R.drawable.bookmarkempty_black, iconOf(review, 2));

        ReviewPhraseActivity group = openGroup(review, 2);
        assertEquals("Idioms 11 to 20", ((TextView) group.findViewById(R.id.txt_headerlabel)).getText());
        assertEquals("11,12,13,14,15,16,17,18,19,20", ids(group));
        ImageButton bookmark = group.findViewById(R.id.btn_add_to_bookmark);
        // Tapping switches the button image to bookmark_ and writes flag 1 for group 2 in Review.
        bookmark.performClick();
        assertEquals(R.drawable.bookmark_, imageOf(bookmark));
        assertEquals(1, reviewFlag(group, 2));

        group.finish();
        // After pause and resume the list reflects the new flag: only row 2 gets the filled icon.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.bookmark, iconOf(review, 2));
        assertEquals(R.drawable.bookmarkempty_black, iconOf(review, 1));
        assertEquals(R.drawable.bookmarkempty_black, iconOf(review, 3));

        // Reopened, the group starts marked and a second tap clears the mark.
        ImageButton again = openGroup(review, 2).findViewById(R.id.btn_add_to_bookmark);
        assertEquals(R.drawable.bookmark_, imageOf(again));
        again.performClick();
        // The cleared button shows bookmark, which differs from the list's empty icon,
        // bookmarkempty_black.
        assertEquals(R.drawable.bookmark, imageOf(again));
        assertEquals(0, reviewFlag(review, 2));
    }

    @Test
    public void eachGroupListsItsTenIdsAndGroupZeroTheBookmarksWhateverTheFilter() throws Exception {
        ReviewActivity review = openReview().get();
        IdiomDatabase.getInstance().setBookmark(33, true);
        IdiomDatabase.getInstance().setBookmark(5, true);
        IdiomDatabase.getInstance().setRemember(5, true);
        // The filter is stored before any group opens, and each group screen applies it when
        // built.
        PreferenceHelper.putInt(review, "pref_display_type_deverb", 1);
        // Group n lists ids (n-1)*10+1 to n*10; the "not studied" filter drops the studied 5.
        String[] expected = {"1,2,3,4,6,7,8,9,10", "11,12,13,14,15,16,17,18,19,20",
                "21,22,23,24,25,26,27,28,29,30", "31,32,33,34,35,36,37,38,39,40"};
        for (int group = 1; group <= 4; group++) {
            assertEquals(expected[group - 1], ids(openGroup(review, group)));
        }

        // Group 0 lists bookmarks in id order, 5 before 33, and keeps 5 though it is remembered,
        // so the filter does not apply there; its filter button is hidden.
        ReviewPhraseActivity bookmarks = openGroup(review, 0);
        assertEquals("Bookmark", ((TextView) bookmarks.findViewById(R.id.txt_headerlabel)).getText());
        assertEquals("5,33", ids(bookmarks));
        assertEquals(View.GONE, bookmarks.findViewById(R.id.btn_menu_review).getVisibility());
    }

    @Test
    public void filterChoiceIsStoredAndReloadsTheListAndTheModeLabelFlipsTheRows() throws Exception {
        ReviewActivity review = openReview().get();
        IdiomDatabase.getInstance().setRemember(12, true);
        ReviewPhraseActivity group = openGroup(review, 2);
        View menuButton = group.findViewById(R.id.btn_menu_review);

        // Menu items are, in order, studied (0), not studied (1) and show all (2), and the stored
        // preference uses the same numbers, with show all as the default.
        ListView menu = popupMenu(menuButton);
        assertTrue("showall is checked by default", ((MenuItem) menu.getAdapter().getItem(2)).isChecked());
        pick(menu, 0);
        assertEquals(0, PreferenceHelper.getInt(group, "pref_display_type_deverb", 2));
        assertEquals("only show STUDIED ", ShadowToast.getTextOfLatestToast());
        // Only id 12 is remembered, so studied leaves just 12 and not studied leaves the other
        // nine.
        assertEquals("12", ids(group));

        menu = popupMenu(menuButton);
        assertTrue(((MenuItem) menu.getAdapter().getItem(0)).isChecked());
        pick(menu, 1);
        assertEquals("11,13,14,15,16,17,18,19,20", ids(group));

        // The mode label switches the rows from keyword to the (hidden, so empty) meaning and back.
        ListView list = group.findViewById(R.id.listView);
        TextView label = group.findViewById(R.id.btn_display_type_deverb);
        assertEquals("Idiom", label.getText());
        assertEquals("bite the bullet", ((TextView) list.getChildAt(0).findViewById(R.id.textView_info)).getText().toString());
        // Each tap flips the label and writes pref_PREF_DISPLAY_IN_REVIEW; the rows are rebuilt
        // once the looper runs.
        label.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Meaning", label.getText());
        assertFalse(PreferenceHelper.getBoolean(group, "pref_PREF_DISPLAY_IN_REVIEW", true));
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.textView_info)).getText().toString());
        label.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Idiom", label.getText());
        assertEquals("bite the bullet", ((TextView) list.getChildAt(0).findViewById(R.id.textView_info)).getText().toString());
    }

    @Test
    public void aTapShowsTheTappedRowInAPopupOnTheRowAndSpeaksIt() throws Exception {
        ReviewActivity review = openReview().get();
        // Rows show the meaning, so the popup shows the idiom.
        PreferenceHelper.putBoolean(review, "pref_PREF_DISPLAY_IN_REVIEW", false);
        ReviewPhraseActivity group = openGroup(review, 2);
        ListView list = group.findViewById(R.id.listView);
        // Row 3 of group 2 holds id 14.
        View row = list.getChildAt(3);

        // No engine yet: the tap starts the voice-data check.
        list.performItemClick(row, 3, 3);
        View popup = lastWindow(group);
        assertEquals("call it a day", find(popup, TextView.class).getText().toString());
        // The popup sits just below the tapped row: its window y is the row's top in the window
        // plus the row's height, and it uses the row's window token.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        assertEquals(at[1] + row.getHeight(), ((WindowManager.LayoutParams) popup.getLayoutParams()).y);
        assertEquals(row.getWindowToken(), ((WindowManager.LayoutParams) popup.getLayoutParams()).token);
        Intent check = shadowOf(group).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        // The check passes: the engine is built and shared, and the next tap speaks that row while
        // the popup that is up stays the same.
        shadowOf(group).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // Reading the engine from TitanApplication after the result shows the result handler
        // stored it there.
        TextToSpeech speech = ((TitanApplication) group.getApplication()).getTextToSpeech();
        list.performItemClick(list.getChildAt(5), 5, 5);
        // The idiom is spoken even though the rows here show meanings.
        assertEquals("cut corners", shadowOf(speech).getLastSpokenText());
        assertEquals(popup, lastWindow(group));

        // With audio off, a tap speaks nothing and starts nothing.
        shadowOf(speech).clearLastSpokenText();
        // The audio button turns speech off, so the next tap neither speaks nor starts the
        // voice-data check again.
        group.findViewById(R.id.btn_audio_srichview).performClick();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(speech).getLastSpokenText());
        assertNull(shadowOf(group).getNextStartedActivity());
    }

    @Test
    public void rowDetailsOpenThePagerForTheGroupAndAnOkResultUnwindsBothScreens() throws Exception {
        ReviewActivity review = openReview().get();
        ReviewPhraseActivity group = openGroup(review, 2);
        ListView list = group.findViewById(R.id.listView);
        // Opens row 3's own popup menu and picks item 1, which starts the pager.
        pick(popupMenu(list.getChildAt(3).findViewById(R.id.imageView_menu_popup)), 1);

        Intent pager = shadowOf(group).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), pager.getComponent().getClassName());
        // The extras carry the source code 4, group 2, the row's idiom id 14 and its list position
        // 3.
        assertEquals(4, pager.getIntExtra("REQUEST_FROM", 0));
        assertEquals(2, pager.getIntExtra("GROUP_ID", 0));
        assertEquals(14, pager.getIntExtra("VERB_ID", 0));
        assertEquals(3, pager.getIntExtra("LISTPOSITION", 0));

        // An OK result from the pager makes the group finish with OK; sending that result to the
        // list through toGroup makes the list finish with OK as well, unwinding both screens.
        shadowOf(group).receiveResult(pager, Activity.RESULT_OK, new Intent());
        assertTrue(group.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        shadowOf(review).receiveResult(toGroup, Activity.RESULT_OK, new Intent());
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }
}
