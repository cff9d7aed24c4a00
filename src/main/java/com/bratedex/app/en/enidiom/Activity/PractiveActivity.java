/*
 * Lists the rows of the Practice table through GroupCursorAdapter. Tapping a row opens a dialog
 * that starts either Activity_Select_Game or PracticeWithReview, passing the row's _id as "group"
 * and its flag as "flag". onResume queries again, so flags changed on those screens show up when
 * the user returns. Each replaced cursor is closed, and the last one is closed in onDestroy.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;

import adapter.GroupCursorAdapter;

import helper.AppUtils;
import helper.IdiomDatabase;

public class PractiveActivity extends Activity implements View.OnClickListener {
	ListView listView;
	SQLiteDatabase database=null;
	Context context;
	ImageButton homeButton;
	ImageButton hiddenButton;
	ImageButton extraButton;
	TextView titleText;
	GroupCursorAdapter adapter;
	Cursor currentCursor;
		
	/**
	 * Every row is read, with no order; the list shows the rows in the order the database returns
	 * them.
	 */
	String practiceQuery = "SELECT * FROM  Practice ";


	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

			context = this;

			
			
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String themeValue = prefs.getString("theme_preference_updated","1");
	        if (themeValue.equals("2")) {
	              setTheme(R.style.AppBaseThemeDark);
	              setContentView(R.layout.activity_practice_list_dark);
	            
	       }
	       else
	       {
	           setTheme(R.style.AppBaseTheme);
	              setContentView(R.layout.activity_practice_list);
	        }
			
			
			
		homeButton = (ImageButton) this.findViewById(R.id.home_button);
		hiddenButton = (ImageButton) this.findViewById(R.id.hidden_button);
		extraButton = (ImageButton) this.findViewById(R.id.test_screen_back);
			titleText = (TextView) this.findViewById(R.id.text_activity_title);

			homeButton.setVisibility(View.GONE);// Setting Home button control
												// to invisible
			hiddenButton.setVisibility(View.GONE);// Setting hidden button
													// control to invisible
			extraButton.setOnClickListener(this);// Adding Event listener to back button
			titleText.setText("Practice");// Setting title of the screen
	

				
					
				
				
				listView = (ListView) this.findViewById(R.id.listViewActivity);// Getting
																				// list
																				// view
																				// component
				try {

					if (database == null) {
					
						// Open the database
						database = IdiomDatabase.getInstance().getDatabase(context);
						
					}
					
					// onResume runs right after onCreate, so this first cursor is replaced and
					// closed as soon as the screen first resumes.
					currentCursor = database.rawQuery(practiceQuery, null);
					

					if (currentCursor != null) {
						if (currentCursor.getCount() > 0)
							currentCursor.moveToFirst();
						if(adapter==null)
						{
							adapter = new GroupCursorAdapter(this, currentCursor, 0);
						}
						// Set the adapter to the list view
						listView.setAdapter(adapter);

						// Adding click to the particular item on the list view
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int i, long id) {

								try {
									// The item is cast to a Cursor and read as the tapped row; _id
									// becomes the group number the quiz screens use for id ranges.
									currentCursor = (Cursor) parent
											.getItemAtPosition(i);
									int group = currentCursor
											.getInt(currentCursor
													.getColumnIndex("_id"));
									int flag = currentCursor
											.getInt(currentCursor
													.getColumnIndex("flag"));
									
								
								showPracticeTypeDialog(group, flag);
									
								
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
					}
					
					// Hides the keyboard on any touch. Returning false lets the list still scroll
					// and handle item clicks.
					listView.setOnTouchListener(new View.OnTouchListener() {
					    @Override
					    public boolean onTouch(View view, MotionEvent event) { 
					    	AppUtils.hideKeyboard((Activity)context);					    	
					    	return false;
					    }
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}


	}

	/**
	 * Item 0 opens Activity_Select_Game and item 1 opens PracticeWithReview. Both get the same
	 * group and flag extras, and the dialog is dismissed after either choice.
	 */
	private void showPracticeTypeDialog(final int group ,final int flag) {
		final CharSequence[] items = { "Quizzes 1", "Quizzes 2" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select type of practice");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				Intent intent;
				Bundle b;
				
				switch(item)
				{
					case 0:
					{
						intent = new Intent(context,
									Activity_Select_Game.class);

						b = new Bundle();
						b.putInt("group", group);
						b.putInt("flag", flag);
						intent.putExtras(b);

						startActivity(intent);
						break;
					}
					case 1:
					{
						intent = new Intent(context,
								PracticeWithReview.class);

							b = new Bundle();
							b.putInt("group", group);
							b.putInt("flag", flag);
							intent.putExtras(b);

							startActivity(intent);
							break;
					}
					}
				
				try {
					dialog.dismiss();
				} catch (Exception e) {
					
				}
								
			}
		});

		builder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					
				}
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();// Get the id of the button click by the user

		switch (id) {
		case R.id.test_screen_back:// back button
			finish();
			break;

		}

	}
	

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Reload the practice list
			
				if (database == null) {
					
						// Open the database
						database = IdiomDatabase.getInstance().getDatabase(context);
						
				}
				// The old cursor is kept until the adapter has the new one, so the list never
				// points at a closed cursor. It is closed only after the swap.
				Cursor oldCursor = currentCursor;
				
				currentCursor = database.rawQuery(practiceQuery, null);
				currentCursor.moveToFirst();
			
			if(adapter==null)
			{
				adapter = new GroupCursorAdapter(context, currentCursor, 0);
			}
			else
			{
				adapter.swapCursor(currentCursor);
				
			}
				
				if(oldCursor!=null && !oldCursor.isClosed())
				{
					oldCursor.close();
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onResume closes each cursor it replaces; the last one is closed here.
		if (currentCursor != null) {
			currentCursor.close();
		}
	}
}
