/*
 * Robolectric tests that drive the practice feature through its screens, from the main drawer to
 * the quiz screens. openPracticeList runs before every test and rebuilds the shared
 * practiceController and practice, which pick needs. The helpers chain: pick taps a list row and a
 * dialog item and returns the started intent, quiz1 feeds that intent through the game-choice
 * screen into the chosen quiz, and openBookmarks does the same for row 0 while checking the
 * minimum-bookmarks dialog. One test calls the static option pickers directly, without any screen.
 */
package com.bratedex.app.en.enidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.Activity.Activity_Select_Game;
import com.bratedex.app.en.enidiom.Activity.MainActivity;
import com.bratedex.app.en.enidiom.Activity.PracticePhrasetoMeaningActivity;
import com.bratedex.app.en.enidiom.Activity.PracticeWithReview;
import com.bratedex.app.en.enidiom.Activity.PractiveActivity;
import com.bratedex.app.en.enidiom.Activity.PractiveMeaningtoPhraseActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import helper.IdiomDatabase;
import helper.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Kept so a test can pause and resume the practice list to make it show flags stored since it
     * was built.
     */
    private ActivityController<PractiveActivity> practiceController;
    private PractiveActivity practice;

    /** Starts the app and opens the practice list from the drawer, as the user does. */
    @Before
    public void openPracticeList() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        NavigationView drawer = main.findViewById(R.id.nv);
        // Firing the drawer item only records the intent it starts; Robolectric does not launch
        // it, so the list screen is built from that recorded intent.
        drawer.getMenu().performIdentifierAction(R.id.practive, 0);
        // setup runs create, start and resume, so the list's adapter is filled before any test
        // taps a row.
        practiceController = Robolectric.buildActivity(PractiveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        practice = practiceController.get();
    }

    /** Taps a row of the practice list and picks "Quizzes 1" (0) or "Quizzes 2" (1). */
    private Intent pick(int row, int item) {
        ListView list = practice.findViewById(R.id.listViewActivity);
        // getView with a null convertView builds a fresh row from the adapter, so the click works
        // even if the list has laid out no children; the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Clicking the dialog item is what starts the next screen; getNextStartedActivity returns
        // that intent and consumes it, or gives null if nothing was started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(practice).getNextStartedActivity();
    }

    /** Row, "Quizzes 1", then one of the two buttons of the game choice. */
    private <T extends Activity> T quiz1(int row, int button, Class<T> screen) {
        // The Quizzes 1 intent opens the game-choice screen, whose button decides which of the two
        // quiz screens starts.
        Activity_Select_Game select = Robolectric.buildActivity(Activity_Select_Game.class,
                pick(row, 0)).setup().get();
        select.findViewById(button).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        // Checking both the class and GROUP_ID makes each test fail early if the wrong screen or
        // group was reached; row 1 must carry GROUP_ID 1.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(row, intent.getIntExtra("GROUP_ID", -1));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Indexes the group's children in order and assumes every child is a RadioButton.
     */
    private static RadioButton option(Activity a, int group, int i) {
        return (RadioButton) ((RadioGroup) a.findViewById(group)).getChildAt(i);
    }

    /** The option whose text is (or is not) the given one. */
    private static RadioButton option(Activity a, int group, String answer, boolean same) {
        // Returns the first option whose equality with answer matches same, so with same false it
        // gives the first wrong option in order; throwing makes the test fail with the text it
        // looked for.
        RadioGroup options = a.findViewById(group);
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton rb = (RadioButton) options.getChildAt(i);
            if (rb.getText().toString().equals(answer) == same) {
                return rb;
            }
        }
        throw new AssertionError("no such option: " + answer);
    }

    @Test
    public void quizzes1IdiomToMeaningAsksTheGroupsIdioms() {
        // For list row 1 the quiz title reads group 0 and starts at the first idiom, so row index
        // and title number differ by one.
        PracticePhrasetoMeaningActivity quiz = quiz1(1, R.id.button_phrase_to_meaning,
                PracticePhrasetoMeaningActivity.class);
        assertEquals("Practice group 0", text(quiz, R.id.toolbar_title));
        // A Quizzes 1 group has twenty questions, while Quizzes 2 on the same row has ten.
        assertEquals("Question (1/20)", text(quiz, R.id.question_counter_text));
        assertEquals("1. a blessing in disguise", text(quiz, R.id.question_text));
        quiz.findViewById(R.id.prevButtonA).performClick(); // no question before the first
        assertEquals("Question (1/20)", text(quiz, R.id.question_counter_text));
        // The hidden meanings come out empty: four empty options, any choice is right.
        assertEquals(4, ((RadioGroup) quiz.findViewById(R.id.radio_group)).getChildCount());
        assertEquals("", option(quiz, R.id.radio_group, 0).getText().toString());
        // The verdict is read from the latest toast and from the chosen button's text colour,
        // green when right.
        option(quiz, R.id.radio_group, 2).performClick();
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GREEN, option(quiz, R.id.radio_group, 2).getCurrentTextColor());

        // On the first question the forward button is nextButtonA; from the second on, prevButtonB
        // goes back, so which button works depends on the position.
        quiz.findViewById(R.id.nextButtonA).performClick();
        assertEquals("Question (2/20)", text(quiz, R.id.question_counter_text));
        assertEquals("2. a dime a dozen", text(quiz, R.id.question_text));
        quiz.findViewById(R.id.prevButtonB).performClick();
        assertEquals("Question (1/20)", text(quiz, R.id.question_counter_text));
    }

    @Test
    public void quizzes1MeaningToIdiomAsksTheHiddenMeaningWithFourIdioms() {
        PractiveMeaningtoPhraseActivity quiz = quiz1(1, R.id.button_meaning_to_phrase,
                PractiveMeaningtoPhraseActivity.class);
        assertEquals("Practice group 0", text(quiz, R.id.text_1));
        assertEquals("Question (1/20)", text(quiz, R.id.group_name));
        quiz.findViewById(R.id.btn_check_first).performClick(); // nothing chosen: no verdict
        assertNull(ShadowToast.getTextOfLatestToast());
        quiz.findViewById(R.id.btn_prev_first).performClick(); // no question before the first
        assertEquals("Question (1/20)", text(quiz, R.id.group_name));
        // The question line holds only its number and the empty meaning, as "1. ".
        assertEquals("1. ", text(quiz, R.id.idiom_example));
        // A set drops duplicates, so size 4 proves four distinct idioms, one of them the right
        // answer to question 1.
        Set<String> options = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            options.add(option(quiz, R.id.options_group, i).getText().toString());
        }
        assertEquals(4, options.size());
        assertTrue(options.contains("a blessing in disguise"));

        // btn_next_first works on the first question and btn_prev_middle on the second.
        quiz.findViewById(R.id.btn_next_first).performClick();
        assertEquals("Question (2/20)", text(quiz, R.id.group_name));
        quiz.findViewById(R.id.btn_prev_middle).performClick();
        assertEquals("Question (1/20)", text(quiz, R.id.group_name));
    }

    @Test
    public void quizzes2ChecksAnswersMovesRestartsAndTogglesAudio() {
        // Quizzes 2 (dialog item 1) skips the game-choice screen and starts PracticeWithReview
        // directly.
        PracticeWithReview quiz = Robolectric.buildActivity(PracticeWithReview.class, pick(1, 1))
                .setup().get();
        // Row 1 covers idioms 1 to 10, hence ten questions.
        assertEquals("Idiom 1 to 10", text(quiz, R.id.text_activity_title));
        assertEquals("Question (1/10)", text(quiz, R.id.check_text_question_counter));
        assertEquals("1. a blessing in disguise", text(quiz, R.id.checklist_screen_second_text_view));
        assertEquals(4, ((RadioGroup) quiz.findViewById(R.id.check_radio_answers)).getChildCount());

        // Each of the first nine questions accepts option 1; the loop answers, then moves on with
        // button_go_first from question 1 and button_middle_next after that, ending on question
        // 10.
        for (int q = 1; q < 10; q++) {
            option(quiz, R.id.check_radio_answers, 1).performClick();
            assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
            quiz.findViewById(q == 1 ? R.id.button_go_first : R.id.button_middle_next).performClick();
        }
        assertEquals("Question (10/10)", text(quiz, R.id.check_text_question_counter));
        assertEquals("10. best of both worlds", text(quiz, R.id.checklist_screen_second_text_view));
        // On the last question back is button_last_back; one step back puts the screen in its
        // middle state, where button_middle_back applies.
        quiz.findViewById(R.id.button_last_back).performClick();
        assertEquals("Question (9/10)", text(quiz, R.id.check_text_question_counter));
        quiz.findViewById(R.id.button_middle_back).performClick();
        assertEquals("Question (8/10)", text(quiz, R.id.check_text_question_counter));

        // Restart returns to question 1; the test_screen_bookmark button toggles audio, and
        // reading with a default of true shows it wrote false.
        quiz.findViewById(R.id.buttonrestart).performClick();
        assertEquals("Question (1/10)", text(quiz, R.id.check_text_question_counter));
        quiz.findViewById(R.id.test_screen_bookmark).performClick();
        assertFalse(PreferenceHelper.getBoolean(quiz, "PREF_AUDIO_ENABLE_IN_PRACTICE", true));
    }

    @Test
    public void optionPickingNeverRepeatsTheRightAnswer() {
        // At the smallest lists the screens accept (seven and five rows), every right index.
        for (int round = 0; round < 50; round++) {
            for (int right = 0; right < 7; right++) {
                // The pickers are random, so each call is repeated over 50 rounds to catch a
                // repeat of the right index or a duplicate that only some draws would produce; the
                // second argument is one less than the row count checked.
                assertWrongOptions(right, 7, PracticePhrasetoMeaningActivity.pickRandomIndices(right, 6, 0));
                assertWrongOptions(right, 7, PractiveMeaningtoPhraseActivity.pickOptions(right, 6, 0));
            }
            for (int right = 0; right < 5; right++) {
                assertWrongOptions(right, 5, PracticeWithReview.pickRandomIndexes(right, 4, 0));
            }
        }
    }

    /**
     * Fails on an index equal to right, outside 0 to rows-1, or seen twice; with rows 7 and right
     * 3, {0, 6, 2} passes while {3, 0, 1} or {1, 1, 4} fails.
     */
    private static void assertWrongOptions(int right, int rows, int[] picked) {
        Set<Integer> seen = new HashSet<>();
        for (int p : picked) {
            assertTrue(p != right && p >= 0 && p < rows);
            assertTrue("no index twice", seen.add(p));
        }
    }

    /** Opens a screen of the bookmark row; returns it, or null when the screen closed itself. */
    private Activity openBookmarks(int kind, int button, Class<? extends Activity> screen,
            String tooFew) {
        // kind 0 goes through Quizzes 1 and the game choice on row 0; any other kind opens Quizzes
        // 2 on row 0 and ignores button and screen, which is why those callers pass 0 and null.
        Activity quiz = kind == 0 ? quiz1(0, button, screen)
                : Robolectric.buildActivity(PracticeWithReview.class, pick(0, 1)).setup().get();
        // An empty tooFew means the quiz should stay open; otherwise the latest dialog must show
        // that message, and its positive button must close the quiz.
        if (!tooFew.isEmpty()) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(tooFew, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dismissal's effect runs on the main looper, so it is idled before isFinishing is
            // read.
            ShadowLooper.idleMainLooper();
            assertTrue(quiz.isFinishing());
        }
        return quiz;
    }

    @Test
    public void quizzes1NeedSevenBookmarksAndQuizzes2Five() {
        String seven = "We need 7 idioms in bookmark (minimum), please add more!!!";
        String five = "We need 5 idiom in bookmark (minimum), please add more!!!";
        // Four bookmarks, one short of the five Quizzes 2 needs; bookmarks stay set across the
        // opens that follow.
        for (int id = 1; id <= 4; id++) {
            IdiomDatabase.getInstance().setBookmark(id, true);
        }
        openBookmarks(1, 0, null, five);
        IdiomDatabase.getInstance().setBookmark(5, true);
        // The fifth bookmark lets the review open, titled Bookmark, with five questions.
        Activity review = openBookmarks(1, 0, null, "");
        assertEquals("Bookmark", text(review, R.id.text_activity_title));
        assertEquals("Question (1/5)", text(review, R.id.check_text_question_counter));

        // Six bookmarks still fall short of the seven both Quizzes 1 screens require; the seventh
        // opens each with seven questions.
        IdiomDatabase.getInstance().setBookmark(6, true);
        openBookmarks(0, R.id.button_phrase_to_meaning, PracticePhrasetoMeaningActivity.class, seven);
        openBookmarks(0, R.id.button_meaning_to_phrase, PractiveMeaningtoPhraseActivity.class, seven);
        IdiomDatabase.getInstance().setBookmark(7, true);
        Activity toMeaning = openBookmarks(0, R.id.button_phrase_to_meaning,
                PracticePhrasetoMeaningActivity.class, "");
        assertEquals("Your bookmark", text(toMeaning, R.id.toolbar_title));
        assertEquals("Question (1/7)", text(toMeaning, R.id.question_counter_text));
        Activity toIdiom = openBookmarks(0, R.id.button_meaning_to_phrase,
                PractiveMeaningtoPhraseActivity.class, "");
        assertEquals("Question (1/7)", text(toIdiom, R.id.group_name));
    }

    @Test
    public void answersAreCheckedAndQuizzes2WantsAChoiceFirst() {
        PractiveMeaningtoPhraseActivity quiz = quiz1(1, R.id.button_meaning_to_phrase,
                PractiveMeaningtoPhraseActivity.class);
        // Any option not matching the right idiom counts as wrong: it turns red with a Wrong
        // toast, then the right one turns green.
        RadioButton wrong = option(quiz, R.id.options_group, "a blessing in disguise", false);
        wrong.performClick();
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        RadioButton right = option(quiz, R.id.options_group, "a blessing in disguise", true);
        right.performClick();
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GREEN, right.getCurrentTextColor());

        PracticeWithReview review = Robolectric.buildActivity(PracticeWithReview.class, pick(1, 1))
                .setup().get();
        // Moving on with no option chosen shows an alert instead of advancing, so the counter
        // stays at 1.
        review.findViewById(R.id.button_go_first).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please select your answer!", shadowOf(alert).getMessage().toString());
        assertEquals("Question (1/10)", text(review, R.id.check_text_question_counter));
    }

    @Test
    public void pinningAGroupMarksItsOwnRowOfThePracticeList() {
        // Before pinning, row 2's Quizzes 2 intent carries flag 0.
        Intent intent = pick(2, 1);
        assertEquals(0, intent.getIntExtra("flag", -1));
        PracticeWithReview quiz = Robolectric.buildActivity(PracticeWithReview.class, intent)
                .setup().get();
        // The flag button marks the group done, and the toast names it Practice 2.
        quiz.findViewById(R.id.test_screen_flag).performClick();
        assertEquals("Practice 2 is completed", ShadowToast.getTextOfLatestToast());

        // After pause and resume the list shows the stored flag; the loop reads the flag column
        // from each adapter cursor and expects 1 only on row 2.
        practiceController.pause().resume();
        ListView list = practice.findViewById(R.id.listViewActivity);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Cursor c = (Cursor) list.getAdapter().getItem(row);
            assertEquals("row " + row, row == 2 ? 1 : 0, c.getInt(c.getColumnIndex("flag")));
        }
        // A new pick of row 2 now passes flag 1 to the quiz.
        assertEquals(1, pick(2, 1).getIntExtra("flag", -1));
    }
}
