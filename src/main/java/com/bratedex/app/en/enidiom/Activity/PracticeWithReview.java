/*
 * Runs a multiple-choice quiz over one group of ten idioms, or over the bookmarked idioms when the
 * group number is not positive. onCreate reads the theme, the audio setting and the "group" and
 * "flag" extras, then calls loadQuestions. loadQuestions reads the rows, turns each into a
 * Question, and adds three wrong choices taken from other questions' answers. showQuestion then
 * draws one question at a time as radio buttons, and can speak the meaning aloud. Selecting a
 * button calls checkAnswer, and the navigation buttons in onClick move currentIndex forward or
 * back. The shared TextToSpeech engine is kept on the application object; if it is missing, a
 * voice-data check is started, and onActivityResult creates the engine when that check passes.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Application.TitanApplication;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import base.BaseActivity;

import u2.Question;

import helper.AppUtils;
import helper.IdiomDatabase;
import helper.MeaningDecoder;
import helper.PreferenceHelper;

public class PracticeWithReview extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextToSpeech.OnInitListener {

	// -----------------------------Global
	// variable-----------------------------
	LinearLayout firstNavLayout;
	LinearLayout middleNavLayout;
	LinearLayout lastNavLayout;
	Button submitButton;
	Button nextButton;
	Button previousButton;
	Button checkButton;
	Button nextCheckButton;
	Button backwardButton;
	Button skipButton;

	/**
	 * Mirrors this group's completed state: it starts from the "flag" extra and is written to the
	 * Practice table when the pin button toggles it.
	 */
	boolean flagged = false;

	ImageButton backButton,restartButton,flagButton;
	Activity activity;
	TextView titleText;
	boolean audioEnabled;
	String themeValue;

	/**
	 * Holds Question objects. It is created in onCreate before loadQuestions runs, because
	 * loadQuestions only clears and refills it.
	 */
	ArrayList questions = null;
	/**
	 * Index into questions of the question on screen; showQuestion is always called with this same
	 * value.
	 */
	int currentIndex = 0;
	TextView questionCounter, modeLabel;
	RadioGroup answerGroup;
	TextView questionText;
	/**
	 * Taken from the "group" extra. A value above zero selects ten idioms by _id; zero or less
	 * selects bookmarked rows.
	 */
	int groupNumber;
	ImageButton audioButton;
	
	/**
	 * Pick random list of different number within given range
	 * 
	 * @param exception
	 * @param maxRange
	 * @param minRange
	 * @return
	 */
	public static int[] pickRandomIndexes(int exception, int maxRange,
			int minRange) {
		int[] randomEntries = new int[3];
		// List of numbers of 1 to given range
		ArrayList numberList = new ArrayList();
		// number pick by random
		int number;
		// add exception to number list, so that pick random does not give the
		// same number
				numberList.add(exception);

		Random r = new Random();
		// maximun range for random number
		int rangeMax = (maxRange - minRange);

		// The candidate is minRange + nextInt(rangeMax + 1), so it falls in minRange..maxRange.
		// Taken values are recorded so later slots retry until they get a new one.
		for (int i = 0; i < randomEntries.length; i++) {
			number = r.nextInt(rangeMax + 1);
			// calculate withtin range
			number += minRange;
			while (numberList.contains(number)) {
				number = r.nextInt(rangeMax + 1);
				number += minRange;
			}
			randomEntries[i] = number;
			numberList.add(number);
		}
		return randomEntries;
	}
	TextToSpeech tts;
	/**
	 * Both states map to the same colour, so the radio dot stays green whether or not it is
	 * checked. The Dark variants hold the same colours and are picked when themeValue is "2".
	 */
	ColorStateList correctTint = new ColorStateList(
			new int[][] {
					new int[] { -android.R.attr.state_checked }, // unchecked
					new int[] { android.R.attr.state_checked } // checked
			}, new int[] { /* unchecked */Color.GREEN,
					/* checked */Color.GREEN });

	ColorStateList wrongTint = new ColorStateList(
			new int[][] {
					new int[] { -android.R.attr.state_checked }, // unchecked
					new int[] { android.R.attr.state_checked } // checked
			}, new int[] { /* unchecked */Color.RED,
					/* checked */Color.RED });

	ColorStateList correctTintDark = new ColorStateList(
			new int[][] {
					new int[] { -android.R.attr.state_checked }, // unchecked
					new int[] { android.R.attr.state_checked } // checked
					}, new int[] { /* unchecked */Color.GREEN,
					/* checked */Color.GREEN });

	ColorStateList wrongTintDark = new ColorStateList(
			new int[][] {
					new int[] { -android.R.attr.state_checked }, // unchecked
					new int[] { android.R.attr.state_checked } // checked
			}, new int[] { /* unchecked */Color.RED,
					/* checked */Color.RED });

	
			/**
			 * Resets the screen and rebuilds the quiz from the database, starting again at the
			 * first question. The restart and mode-switch buttons call it too, so each call draws
			 * new random wrong choices.
			 */
			void loadQuestions()
			{
				try
				{
				
					if(questions!=null)
					{
						questions.clear();
					}
					currentIndex=0;
					firstNavLayout.setVisibility(View.GONE);
					middleNavLayout.setVisibility(View.GONE);
					lastNavLayout.setVisibility(View.GONE);
					questionCounter.setText("");
					answerGroup.removeAllViews();
					answerGroup.setOnCheckedChangeListener(null);
					questionText.setText("");
					
					
					SQLiteDatabase database = IdiomDatabase.getInstance().getDatabase(this);
				
					// Each group covers ten consecutive _id values; for example, group 3 gives 21
					// to 30. The query is built only from these two ints.
					int minIndex=(10*(groupNumber-1))+1;
					int maxIndex=minIndex+9;
					String query;
					if(groupNumber>0)
					 {
						titleText.setText("Idiom "+minIndex+" to "+maxIndex);
						query = "SELECT *  FROM idioms where  (_id >= " + minIndex + ") AND  (_id <= " + maxIndex + ") ORDER by _id ASC";
					 }
					else
					{
						titleText.setText("Bookmark");
						flagButton.setVisibility(View.GONE);
						query = "SELECT * FROM idioms where flag = 1 ORDER by _id ASC ";

					}
					// onCreate writes false to this key before the first load, so the default of
					// true only applies if that write is missing.
					boolean isVocalInQuestion = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
					if(!isVocalInQuestion)
					{
						modeLabel.setText("Meaning");
					}
					else
					{
							modeLabel.setText("Vocal");
					}
					// Get all idioms of the group
					Cursor cursor = database.rawQuery(query, null);
					if(cursor!=null)
					{
						cursor.moveToFirst();// move to first data
						for (int i = 0; i < cursor.getCount(); i++) {
							// build a question from each row
							Question q = new Question();
							String keyword=AppUtils.formatText(cursor.getString(cursor.getColumnIndex("keyword")));
							// The stored meaning is a blob. It goes through MyJNIService.run, then
							// each byte is XORed with 0x11, then MeaningDecoder turns it into
							// text. If any step throws, meaning stays empty for this row.
							byte[] meaningBytes = cursor.getBlob(cursor.getColumnIndex("meaning"));
							String meaning="";
							if(meaningBytes!=null)
							{
							try {
								MyJNIService.init();
								meaningBytes=MyJNIService.run(meaningBytes);
								for (int k = 0; k < meaningBytes.length; k++) {

                                   meaningBytes[k]=(byte) (meaningBytes[k] ^ 0x11);
                                }
								meaning =  MeaningDecoder.getInstance().decode(meaningBytes);
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
							// In vocal mode the meaning is shown and the keyword is the answer;
							// otherwise it is the reverse. The correct answer is always the first
							// choice until the shuffle.
							if(isVocalInQuestion)//pref_PREF_DISPLAY_IN_REVIEW
							{
								q.setAnswer(keyword);
								q.setQuestion(meaning);
								q.getChoices().add(q.getAnswer());
							}
							else
							{
								q.setAnswer(meaning);
								q.setQuestion(keyword);
								q.getChoices().add(q.getAnswer());

							}
							questions.add(q);
							cursor.moveToNext();
						}
					}
					cursor.close();
					
					
					// Five rows are the minimum: pickRandomIndexes(i, size-1, 0) then has 0..4
					// available, and removing i still leaves four for three distinct distractors.
					// With fewer rows the screen closes after the dialog.
					if(questions.size()>=5)
					{
						int size=questions.size();
						for (int i = 0; i < questions.size(); i++) {
							// The upper bound size-1 and lower bound 0 cover every question index.
							// Passing i as the exception keeps a question's own answer from being
							// picked as one of its wrong choices.
							int[] randomIndex = pickRandomIndexes(i, size-1, 0);
							// add three incorrect answer to each questions
							((Question) questions.get(i)).getChoices().add(((Question) questions.get(randomIndex[0])).getAnswer());
							((Question) questions.get(i)).getChoices().add(((Question) questions.get(randomIndex[1])).getAnswer());
							((Question) questions.get(i)).getChoices().add(((Question) questions.get(randomIndex[2])).getAnswer());
							// Randamize the choice
							Collections.shuffle(((Question) questions.get(i)).getChoices());
						}
						 currentIndex=0;
							showQuestion((Question) questions.get(0), currentIndex);
					}
						else
						{
							// Uses the activity field, which onCreate sets before it calls
							// loadQuestions. finish only runs when OK is pressed.
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
									activity);
							builder.setMessage("We need 5 idiom in bookmark (minimum), please add more!!!")
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											
											finish();
										}
									});
							builder.create().show();
						}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			/**
			 * Shows a non-cancelable OK dialog, skipped when the activity is null or already
			 * finishing.
			 */
			public void showAlert(Activity activity, String message) {

				if (activity != null && !activity.isFinishing()) {

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					};

					AlertDialog alertDialog = new AlertDialog.Builder(activity).setCancelable(false)
							.setMessage(message).setTitle("Attention!")
							.setPositiveButton("OK", listener).create();

					alertDialog.show();
				}
			}
		

		

  
	/**
	 * Compares the selected button's text with the current answer, then colours that button green
	 * or red and shows a toast. The lookup by checkedId works as a child index because
	 * showQuestion gives each button an id equal to its position. A failure, such as no view for
	 * the id, is caught and printed.
	 */
	void checkAnswer(RadioGroup group,int checkedId)
	{
		try
		{
			if (((Question) questions.get(currentIndex)).getAnswer().equals(((RadioButton)findViewById(checkedId))
					.getText().toString())) {
				
				RadioButton checkedButton = (RadioButton) group.getChildAt(checkedId);
				checkedButton.setTextColor(Color.parseColor("#06A94D"));
				 if(themeValue.equals("2"))
				 {
					 checkedButton.setButtonTintList(correctTintDark);
				 }
				 else
				 {
				 checkedButton.setButtonTintList(correctTint);
				 }
				 checkedButton.invalidate();
				  AppUtils.showMessage(activity, "Correct!");
			}
			else
			{
				RadioButton checkedButton = (RadioButton) group.getChildAt(checkedId);
				checkedButton.setTextColor(Color.RED);
				 if(themeValue.equals("2"))
				 {
					 checkedButton.setButtonTintList(wrongTintDark);
				 }
				 else
				 {
					 checkedButton.setButtonTintList(wrongTint);
				 }
				 checkedButton.invalidate();
				 
				 AppUtils.showMessage(activity, "Wrong!");
					
				
			}		
		}
		catch(Exception ex)
		{
		ex.printStackTrace();	
		}
	}
	 
	
	/**
	 * Chooses which nav bar to show: the first bar at index 0, the last bar at the final index,
	 * and the middle bar otherwise. With at least five questions, the back buttons only appear
	 * from index 1 onward.
	 */
	void showQuestion(Question q, int id) {
		try {
			questionCounter.setText("Question ("+(currentIndex+1) + "/" + questions.size()+")");
			if(id==0)
			{
				firstNavLayout.setVisibility(View.VISIBLE);
				middleNavLayout.setVisibility(View.GONE);
				lastNavLayout.setVisibility(View.GONE);
			}
			else if(id==questions.size()-1)
			{
				firstNavLayout.setVisibility(View.GONE);
				middleNavLayout.setVisibility(View.GONE);
				lastNavLayout.setVisibility(View.VISIBLE);

			}
			else
			{
				firstNavLayout.setVisibility(View.GONE);
				middleNavLayout.setVisibility(View.VISIBLE);
				lastNavLayout.setVisibility(View.GONE);
			}
			// The listener is removed before the old buttons are cleared, and clearCheck runs
			// before the listener is attached again. Without this, rebuilding the group would fire
			// checkAnswer with no real selection.
			answerGroup.setOnCheckedChangeListener(null);
			answerGroup.removeAllViews();
		   String question = q.getQuestion();
			question=question.replaceAll("\\<[^>]*>", "");//Remove all html text from question
			
		    String actualAns=q.getAnswer();
	         // Case-insensitive occurrences of the answer are blanked out so the question does not
	         // reveal it. An empty answer (a hidden meaning) has none; it would match between
	         // every two letters.
	         if (actualAns.length() > 0)
	         question=question.replaceAll("(?i)" + Pattern.quote(actualAns), "____");
		    
			questionText.setText((id + 1) + ". " +question);
			answerGroup.setOrientation(RadioGroup.VERTICAL);
			for (int i = 0; i < q.getChoices().size(); i++) {
				RadioButton radioButton;
				 if(themeValue.equals("2"))
				 {
				radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.single_radio_button_custom_dark, null);
				 }
				 else
				 {
				radioButton = (RadioButton) getLayoutInflater().inflate( R.layout.single_radio_button_custom, null);
				 }
				
				// The id is the choice's index (0 to 3), which checkAnswer relies on when it calls
				// getChildAt.
				radioButton.setId(i);
				
				radioButton.setTextAppearance(activity, android.R.style.TextAppearance_Large);
				
				radioButton.setText(q.getChoices().get(i));
				answerGroup.addView(radioButton, i);
				
				radioButton = (RadioButton) answerGroup.getChildAt(i);
				 if(themeValue.equals("2"))
				 {
					 radioButton.setTextColor(getResources().getColor(R.color.account_card_text_color));
				 }
				 else
				 {
					 radioButton.setTextColor(getResources().getColor(R.color.small_text_color));
				 }
				
				
				
			}
			answerGroup.invalidate();
			answerGroup.clearCheck();
			answerGroup.setOnCheckedChangeListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both branches speak the meaning: with the preference off the answer holds the meaning,
		// and with it on the question does. Non-breaking spaces become plain spaces first.
		if(audioEnabled)
		{
			try {
				
				
				TitanApplication application = (TitanApplication) activity.getApplicationContext();
				
				if(application.getTextToSpeech()!=null)
				{
	
					
		            if(!PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true))
					{
						
		            	application.getTextToSpeech().speak(
								q.getAnswer().replace("\u00A0", " "), TextToSpeech.QUEUE_FLUSH, null ,null);	
					}
					else
					{
						 	application.getTextToSpeech().speak(
								q.getQuestion().replace("\u00A0", " "), TextToSpeech.QUEUE_FLUSH, null,null );
		    	
					}
				}
				else
				{
					try {

			      // With no shared engine yet, this question is not spoken. Instead the TTS data
			      // check starts with request code 0, and onActivityResult handles the result.
			      Intent checkTTSIntent = new Intent();
			      checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			      startActivityForResult(checkTTSIntent, 0); 
			      
			      
			        
	
				}
				catch (ActivityNotFoundException ex)
			    {
			        ex.printStackTrace();
				}
				
				}
			}
			catch(Error e)
			{
				
			}
			catch(Exception e)
			{

			}
		}
		       
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // TTS data is available, create the engine and share it through the application
                tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                ((TitanApplication)PracticeWithReview.this.getApplicationContext()).setTextToSpeech(tts);
               
            } else {
                Toast toast = Toast.makeText(this.getApplicationContext(),
                "Your device has not install text2speed yet", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                System.out.println("Request Install Text to speed");
                
            }
        } 
    	
     }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		checkAnswer(group, checkedId);
	}

	@Override
	public void onClick(View v) {
		// Choices need an answer before moving forward. The button ids that have no case here,
		// such as submit and skip, fall to default and do nothing.
		int id = v.getId();// Get the Id of the particular button
		switch (id) {
		// The first bar only shows on question 1, and moving on needs a selected choice.
		case R.id.button_go_first:
			 if (answerGroup.getCheckedRadioButtonId() == -1) {
				
				showAlert(activity, "Please select your answer!");

			 }
			 else if(currentIndex < questions.size() - 1){
				 currentIndex=currentIndex + 1;
					showQuestion((Question) questions.get(currentIndex), currentIndex);
			    }
						break;

		case R.id.button_after_check_next:
			 if (answerGroup.getCheckedRadioButtonId() == -1) {
				
				showAlert(activity, "Please select your answer!");
			 }
			break;
			
		case R.id.button_middle_next:
			 if (answerGroup.getCheckedRadioButtonId() == -1) {
					
					showAlert(activity, "Please select your answer!");

			}
			 else if(currentIndex < questions.size() - 1){
				 currentIndex=currentIndex + 1;
					showQuestion((Question) questions.get(currentIndex), currentIndex);
			    }
			break;
		case R.id.test_screen_back: 
				onBackPressed();
				break;
		case R.id.button_last_back:
			 // This test always holds for a valid index; the bar holding this button is hidden at
			 // index 0, which keeps the decrement at zero or above.
			 if(currentIndex <= questions.size() - 1){
				 currentIndex=currentIndex - 1;
					showQuestion((Question) questions.get(currentIndex), currentIndex);
			    }
			 break;			
		case R.id.button_middle_back:
			 if(currentIndex <= questions.size() - 1){
				 currentIndex=currentIndex - 1;
					showQuestion((Question) questions.get(currentIndex), currentIndex);
			    }
			 break;			
		case R.id.buttonrestart:
			loadQuestions();
			break;
		// Toggles this group's completed flag and writes 1 or 0 to row groupNumber of Practice,
		// the row the practice list shows for this group.
		case R.id.test_screen_flag:


			if(flagged)
			{
				flagged=false;
				flagButton.setImageResource(R.drawable.pin);
			}
			else
			{
				flagged=true;
				flagButton.setImageResource(R.drawable.pinned);
			}
			IdiomDatabase.getInstance().updatePractice("Practice", flagged?1:0, groupNumber);
			AppUtils.showMessage(activity, "Practice "+groupNumber +" is completed");
			break;
			// Flips the stored mode and reloads, which rebuilds every question with the sides
			// swapped and returns to question 1.
			case R.id.test_screen_switch_option:
				boolean isVocalInQuestion = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
				try {
					if(!isVocalInQuestion)
					{
						PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
						Toast.makeText(this, "Question is set to Vocabulary", Toast.LENGTH_SHORT).show();
					}
					else
					{
						PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
						Toast.makeText(this, "Question is set to  Meaning", Toast.LENGTH_SHORT).show();
					}
				
					loadQuestions();
				}
				catch(Exception ex){}
				break;
		// This id belongs to the audio toggle button. Its state is saved under the key that
		// onCreate reads, so it carries over to the next visit.
		case R.id.test_screen_bookmark:


			if(audioEnabled)
			{
				audioEnabled=false;
				audioButton.setImageResource(R.drawable.musicoff);
				PreferenceHelper.putBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE",false);
			}
			else
			{
				audioEnabled=true;
				audioButton.setImageResource(R.drawable.musicon);
				PreferenceHelper.putBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE",true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	 	themeValue = sharedPref.getString("theme_preference_updated","1");
         
        if (themeValue.equals("2")) {
              setTheme(R.style.AppBaseThemeDark);
              setContentView(R.layout.activity_review_with_practice_dark);
            
       }
       else
       {
           setTheme(R.style.AppBaseTheme);
              setContentView(R.layout.activity_review_with_practice);
        }
		
		activity = this;
		initBase();
		backButton = (ImageButton) this.findViewById(R.id.test_screen_back);
		restartButton = (ImageButton) this.findViewById(R.id.buttonrestart);
		titleText = (TextView) this.findViewById(R.id.text_activity_title);
		modeLabel = (TextView) this.findViewById(R.id.test_screen_switch_option);
		flagButton = (ImageButton) this.findViewById(R.id.test_screen_flag);
		flagButton.setVisibility(View.VISIBLE);
		modeLabel.setVisibility(View.GONE);
		flagButton.setOnClickListener(this);
		modeLabel.setOnClickListener(this);
		backButton.setOnClickListener(this);
		restartButton.setOnClickListener(this); 
		boolean isVocalInQuestion = true;
		// Each time the screen opens, the mode is forced to false, so the first quiz shows
		// keywords and asks for meanings.
		PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
		 
		isVocalInQuestion= PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
		if(!isVocalInQuestion)
		{
			modeLabel.setText("Vocal");
		}
		else
		{
			modeLabel.setText("Meaning");
		}

		audioButton = (ImageButton) this.findViewById(R.id.test_screen_bookmark);
		audioButton.setVisibility(View.VISIBLE);
		audioButton.setOnClickListener(this);	

		audioEnabled=PreferenceHelper.getBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE",true);
		if(audioEnabled)
		{
			audioButton.setImageResource(R.drawable.musicon);
		}
		else
		{
			audioButton.setImageResource(R.drawable.musicoff);
		}
		

		
		firstNavLayout = (LinearLayout)findViewById(R.id.layout_first);
		middleNavLayout = (LinearLayout)findViewById(R.id.layout_middle);
		lastNavLayout = (LinearLayout)findViewById(R.id.layout_last);
		
		firstNavLayout.setVisibility(View.GONE);
		middleNavLayout.setVisibility(View.GONE);
		lastNavLayout.setVisibility(View.GONE);

		submitButton = 
		        (Button)findViewById(R.id.button_submit);
		nextButton = 
		        (Button)findViewById(R.id.button_go_first);
		previousButton = 
		        (Button)findViewById(R.id.button_last_back);
		checkButton = 
		        (Button)findViewById(R.id.button_after_check_next);
		nextCheckButton = 
		        (Button)findViewById(R.id.button_middle_next);
		backwardButton = 
		        (Button)findViewById(R.id.button_middle_back);
		skipButton = 
		        (Button)findViewById(R.id.button_first_skip);
		
		submitButton  .setOnClickListener(this);
		nextButton .setOnClickListener(this);
		previousButton .setOnClickListener(this);
		checkButton  .setOnClickListener(this);
		nextCheckButton .setOnClickListener(this);
		backwardButton  .setOnClickListener(this);
		skipButton.setOnClickListener(this);
		
		backButton = (ImageButton) this.findViewById(R.id.test_screen_back);
		
		backButton.setOnClickListener(this);
		questionCounter = (TextView) this.findViewById(R.id.check_text_question_counter);
		questionText = (TextView) this.findViewById(R.id.checklist_screen_second_text_view);
		answerGroup = (RadioGroup) this.findViewById(R.id.check_radio_answers);
		
		answerGroup.setOnCheckedChangeListener(this);
		
		try
		{
			// getInt returns 0 for a missing key. If there are no extras at all, the exception is
			// caught and groupNumber stays 0, which loads bookmarks.
			Bundle b = getIntent().getExtras();
			groupNumber = b.getInt("group");
			int flag = b.getInt("flag");

			if(flag==0)
			{
				flagged=false;
				flagButton.setImageResource(R.drawable.pin);
			}
			else
			{
				flagged=true;
				flagButton.setImageResource(R.drawable.pinned);
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		questions = new ArrayList();
		loadQuestions();
	}

	@Override
	public void onInit(int status) {
		String testText=null;
		 if(status==TextToSpeech.SUCCESS)
	        	{
	                int result=tts.setLanguage(Locale.US);
	                if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED)
	                {
	                  testText ="This Language is not supported";
	                }
	            else
	                {
	                	return;
	            }
	             
	      }
	            else
	            {
	            	testText ="Initilization Failed!";
	                
	            }
	   Log.e("error", testText);

	}

}
