/*
 * Runs a multiple-choice quiz: a decoded idiom meaning is shown, and the user picks the matching
 * idiom from four radio options. onCreate loads one block of 20 rows, or the bookmarked rows when
 * GROUP_ID is 0, and decodes each meaning. For each question it then adds three other rows' idioms
 * chosen by pickOptions and shuffles the options. The shared state is questions and questionIndex:
 * showQuestion redraws the option group and chooses which navigation bar is visible, and the
 * button handler moves questionIndex before calling it. Every change of the checked option runs
 * checkAnswer, which colours the chosen button and shows a toast.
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

import com.google.android.gms.ads.AdView;
import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import base.BaseActivity;

import database.DatabaseConfig;

import helper.MeaningDecoder;

import model.IdiomQuestion;

public class PractiveMeaningtoPhraseActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    TextView questionCounter;
    TextView idiomText;
    RadioGroup optionGroup;
    int groupId;
    ImageButton backButton;
    TextView titleView;
    Activity activity;
    AdView adView;
    Button checkButton1;
    Button nextButton1;
    Button prevButton1;

    Button checkButton2;
    Button nextButton2;
    Button prevButton2;
    Button checkButton3;

    /**
     * Once a question is shown, exactly one of these three bars is visible: first for index 0,
     * last for the final index, middle otherwise. All three stay hidden until then.
     */
    LinearLayout firstNavLayout;
    LinearLayout middleNavLayout;
    LinearLayout lastNavLayout;
    ImageButton hiddenButton;
    /**
     * Holds IdiomQuestion items in database row order; only each question's options are shuffled,
     * never the questions themselves.
     */
    ArrayList questions = null;
    /**
     * Index into questions of the question on screen; the user sees it as questionIndex + 1.
     */
    int questionIndex = 0;

    // Picks four distinct indices in mincount..maxcount, none equal to the correct one.
    public static int[] pickOptions(int correct, int maxcount, int mincount) {
        // Four picks are made, but onCreate reads only result[0..2].
        int[] result = new int[4];
        // taken starts with correct, so no pick can repeat the right answer; each pick is added
        // after it is made, so no two picks repeat each other.
        ArrayList taken = new ArrayList();
        taken.add(correct);

        Random r = new Random();
        // Results fall in mincount..maxcount, so maxcount 19 with mincount 0 gives picks from
        // 0..19. nextInt throws if subrange is below zero.
        int subrange = maxcount - mincount;
        int pos;

        // The do-while only ends if at least four values in mincount..maxcount differ from
        // correct, so subrange must be at least four or this loops forever.
        for (int i = 0; i < 4; i++) {
            do {
                pos = r.nextInt(subrange + 1);
                pos = pos + mincount;
            } while (taken.contains(pos));

            result[i] = pos;
            taken.add(pos);
        }

        return result;
    }

    /**
     * Compares the checked button's displayed text with the question's idiom and colours that
     * button red or green. showQuestion gives each button an id equal to its child index, so
     * getChildAt(checkedId) reaches the same button as findViewById(checkedId).
     */
    void checkAnswer() {
        String rightAnswer = ((IdiomQuestion) questions.get(questionIndex)).getIdiom();
        // This is also -1 right after showQuestion's clearCheck, which fires onCheckedChanged with
        // no selection.
        int checkedId = optionGroup.getCheckedRadioButtonId();
        if (checkedId == -1) { // nothing selected yet
            return;
        }

        if (!rightAnswer.equals(((RadioButton) findViewById(checkedId)).getText().toString())) {
            Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
            RadioButton rb = (RadioButton) optionGroup.getChildAt(checkedId);
            rb.setTextColor(Color.RED);
        } else {
            Toast.makeText(this, "Correct", Toast.LENGTH_SHORT).show();
            RadioButton rb = (RadioButton) optionGroup.getChildAt(checkedId);
            rb.setTextColor(Color.GREEN);
        }
    }

    void showQuestion(IdiomQuestion q, int index) {
        // The counter reads the field questionIndex while the rest of the method reads index;
        // every caller passes questionIndex, so the two agree.
        questionCounter.setText("Question (" + (questionIndex + 1) + "/" + questions.size() + ")");

        // With at least seven questions, index 0 and the last index never coincide, so one branch
        // fits each position. For example, with 20 questions, index 19 shows the last bar, which
        // wires only a check button.
        if (index == 0) {
            firstNavLayout.setVisibility(View.VISIBLE);
            middleNavLayout.setVisibility(View.GONE);
            lastNavLayout.setVisibility(View.GONE);
        } else if (index == questions.size() - 1) {
            firstNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.GONE);
            lastNavLayout.setVisibility(View.VISIBLE);
        } else {
            firstNavLayout.setVisibility(View.GONE);
            middleNavLayout.setVisibility(View.VISIBLE);
            lastNavLayout.setVisibility(View.GONE);
        }

        // The previous question's choice and options are cleared before the new ones are added;
        // the new options reuse the old ids, so a kept choice would be judged on them.
        optionGroup.clearCheck();
        optionGroup.removeAllViews();

        // FROM_HTML_MODE_LEGACY exists only from API 24 (N), so older releases fall back to the
        // one-argument form. Index 0 prefixes the meaning with "1. ".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            idiomText.setText(Html.fromHtml((index + 1) + ". " + q.getMeaning(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            idiomText.setText(Html.fromHtml((index + 1) + ". " + q.getMeaning()));
        }

        optionGroup.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < q.getOptions().size(); i++) {
            RadioButton rb = new RadioButton(this);
            // Ids run 0..size-1, so checkAnswer can map a checked id straight back to its child
            // with getChildAt.
            rb.setId(i);

            rb.setTextSize(16);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rb.setText(Html.fromHtml(q.getOptions().get(i), Html.FROM_HTML_MODE_LEGACY));
            } else {
                rb.setText(Html.fromHtml(q.getOptions().get(i)));
            }

            // Inserting at position i keeps child order equal to id order, which checkAnswer
            // relies on.
            optionGroup.addView(rb, i);
        }
    }

    /**
     * Fires on every selection change, including the clear done by showQuestion, so a pick is
     * judged at once without pressing a check button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        checkAnswer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practive_meaning_to_phrase);

        activity = this;
        initBase();
        Bundle b = getIntent().getExtras();
        // GROUP_ID 0 selects bookmarked rows; any other value selects a block of 20 ids.
        groupId = b.getInt("GROUP_ID");

        hiddenButton = (ImageButton) findViewById(R.id.imageButton);
        hiddenButton.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.text_1);
        titleView.setOnClickListener(this);

        firstNavLayout = findViewById(R.id.first_nav_layout);
        middleNavLayout = findViewById(R.id.middle_nav_layout);
        lastNavLayout = findViewById(R.id.last_nav_layout);

        // All bars start hidden, so none shows when fewer than seven rows load and the dialog
        // appears instead.
        firstNavLayout.setVisibility(View.GONE);
        middleNavLayout.setVisibility(View.GONE);
        lastNavLayout.setVisibility(View.GONE);

        checkButton1 = findViewById(R.id.btn_check_first);
        nextButton1 = findViewById(R.id.btn_next_first);
        prevButton1 = findViewById(R.id.btn_prev_first);

        checkButton2 = findViewById(R.id.btn_check_middle);
        nextButton2 = findViewById(R.id.btn_next_middle);
        prevButton2 = findViewById(R.id.btn_prev_middle);

        checkButton3 = findViewById(R.id.btn_check_last);

        checkButton1.setOnClickListener(this);
        nextButton1.setOnClickListener(this);
        prevButton1.setOnClickListener(this);

        checkButton2.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        prevButton2.setOnClickListener(this);

        checkButton3.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        questionCounter = (TextView) findViewById(R.id.group_name);
        idiomText = findViewById(R.id.idiom_example);

        optionGroup = findViewById(R.id.options_group);
        optionGroup.setOnCheckedChangeListener(this);
        adView = findViewById(R.id.adView);

        questions = new ArrayList();
        // Opened read-only and closed once every row has been copied into questions; nothing later
        // reads the database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseConfig.dbPath, null, SQLiteDatabase.OPEN_READONLY);

        Cursor cursor;
        if (groupId == 0) {
            titleView.setText("Your bookmark");
            cursor = db.rawQuery("SELECT *  FROM  idioms where flag = 1 ", null);
        } else {
            // The upper bound is inclusive: group 2 queries _id 21..40, so a group yields at most
            // 20 rows.
            cursor = db.rawQuery("SELECT *  FROM  idioms where _id > ? and _id <= ? ", new String[]{(groupId - 1) * 20 + "", groupId * 20 + ""});
            // The label is one lower than groupId, so GROUP_ID 2 is titled "Practice group 1".
            titleView.setText("Practice group " + (groupId - 1));
        }

        int i;
        if (cursor != null) {
            // moveToFirst plus a loop bounded by getCount visits each row once; with zero rows the
            // loop body never runs and questions stays empty.
            cursor.moveToFirst();
            for (i = 0; i < cursor.getCount(); i++) {
                IdiomQuestion idiom = new IdiomQuestion();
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
                idiom.setMeaning(meaning);
                idiom.setIdiom(cursor.getString(cursor.getColumnIndex("keyword")));
                // The correct idiom is option 0 until the shuffle further down moves it.
                idiom.getOptions().add(idiom.getIdiom());
                questions.add(idiom);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();

        int questionCount = questions.size();
        // Seven rows give pickOptions seven indices, enough for four distinct picks besides the
        // correct index.
        if (questionCount >= 7) {
            for (i = 0; i < questions.size(); i++) {
                // Picks range over every loaded index except i. For example, 20 rows with i = 5
                // draw from 0..19 without 5.
                int[] pickedOptions = pickOptions(i, questionCount - 1, 0);
                ((IdiomQuestion) questions.get(i)).getOptions().add(((IdiomQuestion) questions.get(pickedOptions[0])).getIdiom());
                ((IdiomQuestion) questions.get(i)).getOptions().add(((IdiomQuestion) questions.get(pickedOptions[1])).getIdiom());
                ((IdiomQuestion) questions.get(i)).getOptions().add(((IdiomQuestion) questions.get(pickedOptions[2])).getIdiom());
                // Shuffling in place mixes the right idiom among the three others, so its list
                // position, and with it its radio id, varies by question.
                Collections.shuffle(((IdiomQuestion) questions.get(i)).getOptions());
            }

            questionIndex = 0;
            showQuestion((IdiomQuestion) questions.get(0), questionIndex);
        } else {
            // Below the seven-row minimum no question is built or shown, and tapping OK finishes
            // the activity.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage("We need 7 idioms in bookmark (minimum), please add more!!!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button and the title text both act as back.
        if (id != R.id.back_button && id != R.id.text_1) {
            switch (id) {
                case R.id.btn_check_first:
                case R.id.btn_check_last:
                case R.id.btn_check_middle:
                    checkAnswer();
                    return;
                case R.id.btn_next_first:
                case R.id.btn_next_middle:
                    // The bound stops questionIndex at the last question; next buttons are wired
                    // only on the first and middle bars.
                    if (questionIndex < questions.size() - 1) {
                        questionIndex++;
                        showQuestion((IdiomQuestion) questions.get(questionIndex), questionIndex);
                    }
                    return;
                case R.id.btn_prev_first:
                    // btn_prev_first sits on the bar shown only at index 0, so this guard leaves
                    // the index at 0.
                    if (questionIndex > 0) {
                        questionIndex--;
                        showQuestion((IdiomQuestion) questions.get(questionIndex), questionIndex);
                    }
                    return;
                case R.id.btn_prev_middle:
                    // The middle bar is visible only for indices 1..size-2, so decrementing from
                    // there lands on 0 or above.
                    if (questionIndex <= questions.size() - 1) {
                        questionIndex--;
                        showQuestion((IdiomQuestion) questions.get(questionIndex), questionIndex);
                    }
                    return;
                default:
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is paused, resumed and destroyed in step with the activity's own lifecycle.
        adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }
}
