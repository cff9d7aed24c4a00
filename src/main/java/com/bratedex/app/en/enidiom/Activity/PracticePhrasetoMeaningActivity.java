/*
 * Runs a multiple-choice quiz that shows each idiom keyword and asks the user to pick its meaning.
 * onCreate loads either the bookmarked idioms or one block of twenty by id from a read-only SQLite
 * database and decodes each stored meaning. It then gives every question three wrong options taken
 * from other questions' answers and shuffles them. showQuestion renders the question at
 * currentIndex as a freshly built RadioGroup, and the navigation buttons in onClick move
 * currentIndex and redraw. Selecting an option runs checkAnswer, which colours the chosen option
 * and shows a toast, while fewer than seven loaded idioms end in a dialog that closes the screen.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import base.BaseActivity;

import database.DatabaseConfig;

import helper.MeaningDecoder;

import model.IdiomQuestion;

public class PracticePhrasetoMeaningActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    TextView titleText;
    TextView questionText;
    TextView questionCounter;
    RadioGroup optionsGroup;
    ImageButton backButton;
    Button answerButtonA;
    Button nextButtonA;
    Button prevButtonA;
    Button answerButtonB;
    Button nextButtonB;
    Button prevButtonB;
    Button answerButtonC;
    LinearLayout firstNav;
    LinearLayout middleNav;
    LinearLayout lastNav;
    ImageButton hiddenButton;
    int groupId;
    AdView adView;



    /**
     * Holds IdiomQuestion objects in database row order; currentIndex points into it and is shared
     * by showQuestion, checkAnswer and the navigation cases of onClick.
     */
    ArrayList questions = null;
    int currentIndex = 0;
    /**
     * Set to this in onCreate and used as the context for the too-few-idioms dialog.
     */
    Activity activity;

    /**
     * Returns four distinct values in beginIndex..endIndex, none equal to exceptIndex. Loops
     * forever unless that range holds at least four values besides exceptIndex. Example:
     * exceptIndex 2, endIndex 6, beginIndex 0 gives four values from {0, 1, 3, 4, 5, 6}.
     */
    public static int[] pickRandomIndices(int exceptIndex, int endIndex, int beginIndex) {
        int[] result = new int[4];
        List added = new ArrayList();
        // Seeding the used list with exceptIndex keeps a question's own index out of the result,
        // so its own answer is not drawn again as a distractor.
        added.add(exceptIndex);
        Random random = new Random();

        for (int i = 0; i < result.length; i++) {
            // nextInt(n) yields 0 to n-1, so n = endIndex - beginIndex + 1 covers the whole
            // inclusive range once shifted by beginIndex.
            int temp = random.nextInt(endIndex - beginIndex + 1);
            // Draws again until the value is unused. Draws are shifted by beginIndex, so the
            // checked and stored value is temp + beginIndex.
            while (added.contains(temp + beginIndex)) {
                temp = random.nextInt(endIndex - beginIndex + 1);
            }

            result[i] = temp + beginIndex;
            added.add(temp + beginIndex);
        }

        // The only caller in this class reads just the first three entries.
        return result;

    }

    void checkAnswer() {

        // Compares the chosen option's displayed text with the stored answer string, so the match
        // depends on both holding the same text.
        String rightAnswer = ((IdiomQuestion) questions.get(currentIndex)).getAnswer();
        int checkedId = optionsGroup.getCheckedRadioButtonId();
        // A cleared group reports -1, as after clearCheck in showQuestion, so there is nothing to
        // judge.
        if (checkedId == -1) { ///// nothing selected yet
            return;
        }
        String chosenText = ((RadioButton) findViewById(checkedId)).getText().toString();
        if (!rightAnswer.equals(chosenText)) {
            Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
            // getChildAt takes a position, and checkedId works as one because showQuestion gives
            // each button an id equal to the index it is added at.
            RadioButton chosenButton = (RadioButton) optionsGroup.getChildAt(checkedId);
            chosenButton.setTextColor(Color.RED);

        } else {
            Toast.makeText(this, "Correct", Toast.LENGTH_SHORT).show();
            RadioButton chosenButton = (RadioButton) optionsGroup.getChildAt(checkedId);
            chosenButton.setTextColor(Color.GREEN);
        }

    }

    /**
     * Redraws the whole screen for the question at position current; callers always pass
     * currentIndex, which the counter text reads directly.
     */
    void showQuestion(IdiomQuestion question, int current) {

            questionCounter.setText("Question (" + (currentIndex + 1) + "/" + questions.size() + ")");
            // Exactly one navigation bar is made visible: with 20 questions, index 0 shows
            // firstNav, 19 shows lastNav and 5 shows middleNav.
            if (current == 0) {
                firstNav.setVisibility(View.VISIBLE);
                middleNav.setVisibility(View.GONE);
                lastNav.setVisibility(View.GONE);
            } else if (current == (questions.size() - 1)) {
                firstNav.setVisibility(View.GONE);
                middleNav.setVisibility(View.GONE);
                lastNav.setVisibility(View.VISIBLE);
            } else {
                firstNav.setVisibility(View.GONE);
                middleNav.setVisibility(View.VISIBLE);
                lastNav.setVisibility(View.GONE);
            }
            // Clears the previous question's choice and options before adding the new ones; the
            // new options reuse the old ids, so a kept choice would be judged on them.
            optionsGroup.clearCheck();
            optionsGroup.removeAllViews(); ///// remove all options
            // The flagged Html.fromHtml exists from API 24 (N); older versions use the
            // one-argument form. Keyword and options are both parsed as HTML.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                questionText.setText(Html.fromHtml((current + 1) + ". " + question.getQuestion(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                questionText.setText(Html.fromHtml((current + 1) + ". " + question.getQuestion()));
            }


            optionsGroup.setOrientation(RadioGroup.VERTICAL);
            for (int i = 0; i < question.getOptions().size(); i++) {
                RadioButton rb = new RadioButton(this); ////// create new radio button
                // Ids run from 0 upward in add order; checkAnswer relies on each button's id
                // matching its child position.
                rb.setId(i); //// set id
                rb.setTextSize(16);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rb.setText(Html.fromHtml(question.getOptions().get(i), Html.FROM_HTML_MODE_LEGACY)); //// set text
                } else {
                    rb.setText(Html.fromHtml(question.getOptions().get(i))); //// set text
                }
                optionsGroup.addView(rb, i);
            }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Fires on every selection change, so an answer is judged as soon as it is tapped.
        checkAnswer();

    }

    @Override
    public void onClick(View v) {
        // Back arrow and title both leave the screen, and the answer buttons re-judge the current
        // selection. Navigation cases change currentIndex and fall through to the redraw below;
        // blocked moves return without redrawing.
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.toolbar_title:
               onBackPressed();
                return;

            case R.id.answerButtonA:
            case R.id.answerButtonB:
            case R.id.answerButtonC:
                checkAnswer();
                return;

            case R.id.nextButtonA:
                // Stops at the last question: with 20 questions, currentIndex stays at 19.
                if (currentIndex < (questions.size() - 1))
                    currentIndex++;
                else return;
                break;
            case R.id.prevButtonA:
                if (currentIndex > 0)
                    currentIndex--;
                else return;
                break;

            case R.id.prevButtonB:
                if (currentIndex <= (questions.size() - 1))
                    currentIndex--;
                else return;
                break;

            case R.id.nextButtonB:
                if (currentIndex < (questions.size() - 1))
                    currentIndex++;
                else return;
                break;

            default:
                return;
        }
        showQuestion((IdiomQuestion) questions.get(currentIndex), currentIndex);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        activity = this;

        initBase();

        // getExtras() must be non-null; a missing GROUP_ID reads as 0, which selects the bookmark
        // query.
        groupId = getIntent().getExtras().getInt("GROUP_ID");

        hiddenButton = (ImageButton) findViewById(R.id.your_bookmark);
        // The bookmark button from the shared layout has no role in this quiz and is hidden.
        hiddenButton.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setOnClickListener(this);

        firstNav = (LinearLayout) findViewById(R.id.question_first_nav);
        middleNav = (LinearLayout) findViewById(R.id.question_middle_nav);
        lastNav = (LinearLayout) findViewById(R.id.question_last_nav);
        // All three bars start hidden until showQuestion picks one, so the dialog path shows none
        // of them.
        firstNav.setVisibility(View.GONE);
        middleNav.setVisibility(View.GONE);
        lastNav.setVisibility(View.GONE);

        answerButtonA = (Button) findViewById(R.id.answerButtonA);
        nextButtonA = (Button) findViewById(R.id.nextButtonA);
        prevButtonA = (Button) findViewById(R.id.prevButtonA);

        answerButtonB = (Button) findViewById(R.id.answerButtonB);
        nextButtonB = (Button) findViewById(R.id.nextButtonB);
        prevButtonB = (Button) findViewById(R.id.prevButtonB);
        answerButtonC = (Button) findViewById(R.id.answerButtonC);

        answerButtonA.setOnClickListener(this);
        nextButtonA.setOnClickListener(this);
        prevButtonA.setOnClickListener(this);
        answerButtonB.setOnClickListener(this);
        nextButtonB.setOnClickListener(this);
        prevButtonB.setOnClickListener(this);
        answerButtonC.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.back_img);
        backButton.setOnClickListener(this);

        questionCounter = (TextView) findViewById(R.id.question_counter_text);
        questionText = (TextView) findViewById(R.id.question_text);
        optionsGroup = (RadioGroup) findViewById(R.id.radio_group);

        // Routes every selection to checkAnswer through onCheckedChanged.
        optionsGroup.setOnCheckedChangeListener(this);

        questions = new ArrayList();

        // Opened read-only and closed once loading ends; after that, all questions live in memory.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(DatabaseConfig.dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = null;
        if (groupId == 0) { ///// your bookmark
            titleText.setText("Your bookmark");
            // Group 0 reads every idiom whose flag is 1, however many the user has bookmarked.
            cursor = database.rawQuery("SELECT *  FROM  idioms where flag = 1 ", null);
        } else {
            // Group g covers ids (g-1)*20+1 to g*20. For example, group 3 reads ids 41 through
            // 60.
            cursor = database.rawQuery("SELECT *  FROM  idioms where _id > ? and _id <= ? ", new String[]{"" + (groupId - 1) * 20, "" + (groupId) * 20});
            titleText.setText("Practice group " + (groupId - 1));
        }


        if (cursor != null) {

            // moveToFirst places the cursor on the first row, and the loop advances once per
            // counted row, so an empty result adds no questions.
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                IdiomQuestion question = new IdiomQuestion();
                question.setQuestion(cursor.getString(cursor.getColumnIndex("keyword")));
                // The meaning is stored hidden as a blob and read as on the other screens: native
                // step, XOR 0x11, decode. A null blob or a failed step leaves it "".
                byte[] data = cursor.getBlob(cursor.getColumnIndex("meaning"));
                String meaning = "";
                if (data != null) {
                    try {
                        MyJNIService.init();
                        data = MyJNIService.run(data);
                        for (int k = 0; k < data.length; k++) {
                            data[k] = (byte) (data[k] ^ 0x11);
                        }
                        meaning = MeaningDecoder.getInstance().decode(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                question.setAnswer(meaning);
                // Each question starts with its own answer as the only option; distractors are
                // appended later, once all answers are known.
                question.getOptions().add(question.getAnswer());
                questions.add(question);
                cursor.moveToNext();
            }


            cursor.close();
        }
        database.close();

        int questionSize = questions.size();
        // Seven questions give pickRandomIndices enough room. With 7 it draws from 0..6 minus the
        // current index, leaving six values for four picks.
        if (questionSize >= 7) {
            // Each question k takes the answers at three indices other than k. With 7 questions
            // and k = 2, they come from 0, 1, 3, 4, 5 and 6, and the four options are then
            // shuffled so the right one has no fixed place.
            for (int k = 0; k < questions.size(); k++) {
                int[] randomIndices = pickRandomIndices(k, questions.size() - 1, 0);

                ((IdiomQuestion) questions.get(k)).getOptions().add(((IdiomQuestion) questions.get(randomIndices[0])).getAnswer());
                ((IdiomQuestion) questions.get(k)).getOptions().add(((IdiomQuestion) questions.get(randomIndices[1])).getAnswer());
                ((IdiomQuestion) questions.get(k)).getOptions().add(((IdiomQuestion) questions.get(randomIndices[2])).getAnswer());

                Collections.shuffle(((IdiomQuestion) questions.get(k)).getOptions());
            }

            // Starts at the first question, so firstNav is the bar shown.
            currentIndex = 0;
            showQuestion((IdiomQuestion) questions.get(0), currentIndex);

        } else {
            // Reached for bookmarks and groups alike whenever fewer than seven rows were loaded;
            // pressing OK finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("We need 7 idioms in bookmark (minimum), please add more!!!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        // The null check makes this a no-op while adView holds no view; onResume and onDestroy use
        // the same guard.
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
