/*
 * Shows either one group of ten idioms or the bookmarked idioms as a list read from the idioms
 * table, and lets the user filter, bookmark, reveal text and hear it spoken. onCreate builds the
 * first query from the saved display type and from the group in the launching intent. Each menu
 * choice and each onResume sends a local RELOAD_LIST_REVIEW broadcast, and its receiver calls
 * reloadList to rerun the query and swap the adapter's cursor. Tapping a row reads the adapter's
 * cursor to show the idiom or its decoded meaning in a popup. When audio is on, the tap also
 * speaks the idiom through a speech engine kept on the application object.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import adapter.ReviewPhraseCursorAdapter;

import com.bratedex.app.en.enidiom.R;
import com.bratedex.app.en.enidiom.Application.TitanApplication;
import com.bratedex.app.en.enidiom.Utils.MyJNIService;

import java.util.Locale;

import base.BaseActivity;

import helper.AppUtils;
import helper.IdiomDatabase;
import helper.MeaningDecoder;
import helper.PreferenceHelper;
import helper.TextPopupHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Serves as the click listener for the bookmark, menu, mode label and audio controls, and as the
 * init listener for the speech engine it builds in onActivityResult.
 */
public class ReviewPhraseActivity extends BaseActivity implements OnClickListener, TextToSpeech.OnInitListener {

	/**
	 * Mirrors PREF_AUDIO_ENABLE_IN_REVIEW: it is read in onCreate, flipped in onClick and checked
	 * on every row tap before speaking.
	 */
	boolean audioEnabled;

	Context context;
	private SQLiteDatabase database;
	ImageButton audioButton;
	ImageButton backButton;
	ImageButton flagButton;
	ImageButton menuButton;
	TextView modeLabel;

	TextPopupHelper phraseHelper;
	private View inflatedView;
	ListView listView;
	ReviewPhraseCursorAdapter adapter;
	View emptyView;
	TextView emptyText;
	/**
	 * Set only when the voice data check passes; onInit reads this field, so it must hold the
	 * engine whose init is being reported.
	 */
	TextToSpeech speech;
	// 0 means the bookmark list; a value above 0 selects a group of ten idioms
	private int groupIndex = 0;

	/**
	 * Bookmark state of the shown group, seeded from the "flag" extra and flipped by the bookmark
	 * button.
	 */
	boolean flagged = false;

	/**
	 * Reruns the same query onCreate builds, using the current display type and groupIndex; for
	 * example, type 0 with group 3 selects ids 21 to 30 with isremember = 1, while group 0 ignores
	 * the type and selects rows with flag = 1. Any exception is printed and the list keeps its old
	 * rows.
	 */
	void reloadList() {
		try {
			String sql = "";
			database = IdiomDatabase.getInstance().getDatabase(context);
			// Display type 0 lists studied rows, 1 not studied rows and 2 all rows; the default is
			// 2 when nothing has been saved.
			if (PreferenceHelper.getInt(context, "pref_display_type_deverb", 2) == 0) {
			 	sql = "SELECT * FROM idioms where "
						+ (groupIndex >= 1 ? " (_id >= " + ((groupIndex - 1) * 10 + 1) +
                        ") AND  (_id <= " + ((groupIndex - 1) * 10 + 10) + ")"
                        + " AND (isremember = 1)" + " ORDER by _id ASC" : "flag = 1"
						+ "  ORDER by _id ASC ");
			 	emptyText.setText("No Idioms marks as \"STUDIED\"" + " ");
			} else if (PreferenceHelper.getInt(context, "pref_display_type_deverb", 2) == 1) {
				sql = "SELECT * FROM idioms where "
						+ (groupIndex >= 1 ? " (_id >= " + ((groupIndex - 1) * 10 + 1) +
                        ") AND  (_id <= " + ((groupIndex - 1) * 10 + 10) + ")"
                        + " AND (isremember = 0)" + " ORDER by _id ASC" : "flag = 1"
                        + "  ORDER by _id ASC ");
				emptyText.setText("No Idioms marks as \"not STUDIED\"");
			} else if (PreferenceHelper.getInt(context, "pref_display_type_deverb", 2) == 2) {
				sql = "SELECT * FROM idioms where "
						+ (groupIndex >= 1 ? " (_id >= " + ((groupIndex - 1) * 10 + 1) +
                        ") AND  (_id <= " + ((groupIndex - 1) * 10 + 10) + ")"
						+ " ORDER by _id ASC" : "flag = 1 ORDER by _id ASC ");
				emptyText.setText("No Idioms verbs");
			}

			Cursor cursor = database.rawQuery(sql, null);

			// The new result replaces the adapter's cursor, and notifyDataSetChanged redraws the
			// rows from it.
			if (cursor != null && adapter != null) {
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the voice data check started on an item tap. Only when it passes is an
		// engine built and stored on the application for later taps.
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// The engine is built on the application context and stored on TitanApplication,
				// so later taps reuse it through getTextToSpeech instead of running the check
				// again.
				speech = new TextToSpeech(TitanApplication.getAppContext(), this);
				TitanApplication application = ((TitanApplication) getApplicationContext());
				application.setTextToSpeech(speech);
			} else {
				System.out.println("Request Install Text to speed");
			}
		} else if (requestCode == 100) {
			// An OK result for request 100 is passed back to this screen's caller as OK and closes
			// this screen too; any other result keeps it open.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_add_to_bookmark: {
			// Flips the state and icon, then hands the new value, 1 or 0, to
			// IdiomDatabase.updateFlag together with groupIndex.
			if (flagged) {
				flagged = false;
				flagButton.setImageResource(R.drawable.bookmark);
			} else {
				flagged = true;
				flagButton.setImageResource(R.drawable.bookmark_);
			}

			IdiomDatabase.getInstance().updateFlag("Review", flagged ? 1 : 0, groupIndex);

		}
		break;
		case R.id.btn_menu_review: {

			PopupMenu popupMenu = new PopupMenu(context, view);
			popupMenu.inflate(R.menu.menu_review_display);
			int displayType = PreferenceHelper.getInt(context,
					"pref_display_type_deverb", 2);
			// The stored display type is used directly as the menu item position, so positions 0,
			// 1 and 2 must match the values those items save.
			popupMenu.getMenu().getItem(displayType).setChecked(true);
			popupMenu.show();
			popupMenu
					.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {


							String message;

							int i = item.getItemId();
                            // Each branch saves its type (1 not studied, 0 studied, 2 all) and
                            // then broadcasts RELOAD_LIST_REVIEW so the receiver reruns the query;
                            // the receiver never reads the "xxx" extra.
                            if (i == R.id.shownotremenber) {
								if (item.isChecked())
									item.setChecked(false);
								else
									item.setChecked(true);
								PreferenceHelper.putInt(
										context,
										"pref_display_type_deverb",
										1);
								Intent vBroadcast = new Intent(
										"RELOAD_LIST_REVIEW");
								vBroadcast.putExtra("xxx",
										"XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(vBroadcast);
								message = "only show NOT STUDIED ";
							} else if (i == R.id.showremenber) {
								if (item.isChecked())
									item.setChecked(false);
								else
									item.setChecked(true);
								PreferenceHelper.putInt(
										context,
										"pref_display_type_deverb",
										0);
								Intent vBroadcast = new Intent(
										"RELOAD_LIST_REVIEW");
								vBroadcast.putExtra("xxx",
										"XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(vBroadcast);
								message = "only show STUDIED ";
							} else if (i == R.id.showall) {
								if (item.isChecked())
									item.setChecked(false);
								else
									item.setChecked(true);
								PreferenceHelper.putInt(context,
										"pref_display_type_deverb",
										2);
								Intent vBroadcast = new Intent(
										"RELOAD_LIST_REVIEW");
								vBroadcast.putExtra("xxx",
										"XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(vBroadcast);
								message = "Show ALL";
							} else {
								return false;
							}

							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
							return true;
						}
					});

		}
		break;
		case R.id.btn_display_type_deverb: {

				String message = null;
				// pref_PREF_DISPLAY_IN_REVIEW defaults to true, which labels the mode "Idiom" and
				// makes a row tap show the meaning; false shows "Meaning" and makes the tap show
				// the idiom.
				if (PreferenceHelper.getBoolean(context,
						"pref_PREF_DISPLAY_IN_REVIEW",
						true)) {
					PreferenceHelper.putBoolean(context,
							"pref_PREF_DISPLAY_IN_REVIEW",
							false);
					modeLabel.setText("Meaning");
					message = "Meaning is displayed";
				} else {
					PreferenceHelper.putBoolean(context,
							"pref_PREF_DISPLAY_IN_REVIEW",
							true);
					modeLabel.setText("Idiom");
					message = "Phrasal verb is displayed";
				}
				Toast.makeText(ReviewPhraseActivity.this, message,
						Toast.LENGTH_SHORT).show();
				// Rebinds the visible rows after the mode switch.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

		}

		break;
		case R.id.btn_audio_srichview: {
			// Persists the new audio state so the next onCreate restores the same icon and
			// behavior.
			if (audioEnabled) {
				audioEnabled = false;
				audioButton.setImageResource(R.drawable.audio_off);
				PreferenceHelper.putBoolean(context,
						"PREF_AUDIO_ENABLE_IN_REVIEW",
						false);
			} else {
				audioEnabled = true;
				audioButton.setImageResource(R.drawable.audio_on);
				PreferenceHelper.putBoolean(context,
						"PREF_AUDIO_ENABLE_IN_REVIEW",
						true);
			}
		}
		break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String value = prefs.getString("theme_preference_updated",
				"1");
		// The theme is set before setContentView so the inflated layout picks up its attributes;
		// any value other than "2" gives the light theme.
		if (value.equals("2")) {
			setTheme(R.style.DarkTheme);
			setContentView(R.layout.activity_review_darktheme);
		} else {
			setTheme(R.style.LightTheme);
			setContentView(R.layout.activity_review);
		}

		flagButton = (ImageButton) findViewById(R.id.btn_add_to_bookmark);
		menuButton = (ImageButton) findViewById(R.id.btn_menu_review);

		flagButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.VISIBLE);
		flagButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		context = ReviewPhraseActivity.this;

		// getExtras must not be null; an absent "group" or "flag" reads as 0, which means the
		// bookmark list and an unflagged state.
		groupIndex = getIntent().getExtras().getInt("group");
		int flag = getIntent().getExtras().getInt("flag");

		if (flag == 0) {
			flagged = false;
			flagButton.setImageResource(R.drawable.bookmark);
		} else {
			flagged = true;
			flagButton.setImageResource(R.drawable.bookmark_);
		}

		TextView titleLabel = (TextView) findViewById(R.id.txt_headerlabel);

		// Group g covers ids (g-1)*10+1 to (g-1)*10+10; for example, g = 2 gives "Idioms 11 to
		// 20", the same bounds the queries use.
		if (groupIndex > 0) {
			titleLabel.setText("Idioms " + ((groupIndex - 1) * 10 + 1) + " to "
					+ ((groupIndex - 1) * 10 + 10));
		} else {
			titleLabel.setText("Bookmark");
			// In bookmark mode every display type yields the same flag = 1 query, so the filter
			// menu is hidden.
			ImageButton vMenuButton = (ImageButton) findViewById(R.id.btn_menu_review);
			if (vMenuButton != null) {
				vMenuButton.setVisibility(View.GONE);
			}
		}

		audioButton = (ImageButton) findViewById(R.id.btn_audio_srichview);
		audioButton.setVisibility(View.VISIBLE);
		audioButton.setOnClickListener(this);
		audioEnabled = PreferenceHelper.getBoolean(context,
				"PREF_AUDIO_ENABLE_IN_REVIEW", true);

		audioButton.setImageResource(!audioEnabled ? R.drawable.audio_off
				: R.drawable.audio_on);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		modeLabel = (TextView) findViewById(R.id.btn_display_type_deverb);

		if (!PreferenceHelper.getBoolean(context,
				"pref_PREF_DISPLAY_IN_REVIEW", true)) {
			modeLabel.setText("Meaning");
		} else {
			modeLabel.setText("Idiom");
		}

		modeLabel.setOnClickListener(this);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReviewPhraseActivity.this.finish();
			}
		});

		phraseHelper = new TextPopupHelper(this);
		listView = (ListView) findViewById(R.id.listView);
		inflatedView = LayoutInflater.from(this).inflate(
				R.layout.adapter_like_list, null);
		emptyText = ((TextView) findViewById(R.id.txt_status_like_list));
		String sql = "";
		database = IdiomDatabase.getInstance().getDatabase(context);

		// Same branching as reloadList; the cursor built here is handed to the adapter constructor
		// together with groupIndex.
		if (PreferenceHelper.getInt(context, "pref_display_type_deverb", 2) == 0) {
			sql = "SELECT * FROM idioms where "
					+ (groupIndex >= 1 ? " (_id >= " + ((groupIndex - 1) * 10 + 1) +
                    ") AND  (_id <= " + ((groupIndex - 1) * 10 + 10) + ")"
                    + " AND (isremember = 1)" + " ORDER by _id ASC" : "flag = 1"
					+ "  ORDER by _id ASC ");
            emptyText.setText("No Idioms marks as \"STUDIED\" ");
		} else if (PreferenceHelper.getInt(context, "pref_display_type_deverb", 2) == 1) {
			sql = "SELECT * FROM idioms where "
					+ (groupIndex >= 1 ? " (_id >= " + ((groupIndex - 1) * 10 + 1) +
                    ") AND  (_id <= " + ((groupIndex - 1) * 10 + 10) + ")"
					+ " AND (isremember = 0)" + " ORDER by _id ASC" : "flag = 1"
					+ "  ORDER by _id ASC ");
			emptyText.setText("No Idioms marks as \"not STUDIED\"");
		} else if (PreferenceHelper.getInt(context, "pref_display_type_deverb", 2) == 2) {
			sql = "SELECT * FROM idioms where "
					+ (groupIndex >= 1 ? " (_id >= " + ((groupIndex - 1) * 10 + 1) +
                    ") AND  (_id <= " + ((groupIndex - 1) * 10 + 10) + ")"
                    + " ORDER by _id ASC" : "flag = 1 ORDER by _id ASC ");
			emptyText.setText("No Idioms");
		}

		Cursor vCursor = database.rawQuery(sql, null);
		adapter = new ReviewPhraseCursorAdapter(ReviewPhraseActivity.this,
				vCursor, groupIndex);
		listView.setAdapter(adapter);
		// When the cursor has no rows, the list shows this view with the message chosen alongside
		// the query.
		emptyView = findViewById(R.id.txt_status_like_list);
		listView.setEmptyView(emptyView);

		// Hides the keyboard on any touch; returning false lets the list still handle scrolling
		// and item clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideKeyboard((Activity) context);
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The reads below take the adapter's cursor, which stays on the last row bound.
				adapter.getCursor().moveToPosition(position);

				// A new popup opens only when none is showing, but the audio step below runs on
				// every tap.
				if (!phraseHelper.isShowing()) {
					try {
						boolean displayMeaning = PreferenceHelper.getBoolean(
								context,
								"pref_PREF_DISPLAY_IN_REVIEW",
								true);

						// No-break spaces (char 160) in the keyword become plain spaces before
						// display.
						String idiom = adapter
								.getCursor()
								.getString(
										adapter.getCursor()
												.getColumnIndex("keyword"))
								.replace(String.valueOf((char) 160), " ");

						String meaning = "";
						// A null blob leaves the meaning empty, and any exception while decoding
						// also resets it to empty, so the popup still opens.
						byte[] meaningBytes = adapter.getCursor().getBlob(
								adapter.getCursor().getColumnIndex("meaning"));
						try {
							if (meaningBytes != null) {
								// the stored meaning is decoded natively, then each byte is unmasked with 0x11
								MyJNIService.init();
								byte[] decodedBytes = MyJNIService
										.run(meaningBytes);
								for (int i = 0; i < decodedBytes.length; i++)
									decodedBytes[i] = (byte) (decodedBytes[i] ^ 17);
								meaning = MeaningDecoder.getInstance().decode(
										decodedBytes);
							}
						} catch (Exception e) {
							e.printStackTrace();
							meaning = "";
						}
						// Meaning text has everything from "<" to the next ">" removed; for
						// example, "<b>give up</b>" is shown as "give up".
						if (!displayMeaning) {
							phraseHelper.show(view, idiom);
						} else {
							phraseHelper
									.show(view,meaning.replaceAll("\\<[^>]*>", ""));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (audioEnabled) {
					// Any Error or Exception raised while speaking or starting the check is caught
					// and dropped, so a speech problem cannot end the tap handling.
					try {
						TitanApplication application = (TitanApplication) context
								.getApplicationContext();
						// With an engine, the keyword is spoken with QUEUE_FLUSH, which cuts off
						// any earlier utterance. Without one, the voice data check starts with
						// request 0; that tap is not spoken, and the engine is built in
						// onActivityResult.
						if (application.getTextToSpeech() != null) {
							application
									.getTextToSpeech()
									.speak(adapter
											.getCursor()
											.getString(
													adapter.getCursor()
															.getColumnIndex(
																	"keyword"))
											.replace(
													String.valueOf((char) 160),
													" "), TextToSpeech.QUEUE_FLUSH,
													null, null);
						} else {
							try {
								Intent vCheckIntent = new Intent();
								vCheckIntent
										.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
								startActivityForResult(vCheckIntent, 0);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					} catch (Error e) {
					} catch (Exception e) {
					}
				}
			}
		});

		initBase();

		// Registered once in onCreate and removed in onDestroy; the broadcast sent from onResume
		// reaches it, so the list reloads on every return to this screen.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
				new IntentFilter("RELOAD_LIST_REVIEW"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reloadReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
		}
		// changeCursor closes the list's last cursor.
		if (adapter != null) {
			adapter.changeCursor(null);
		}
	}

	@Override
	public void onInit(int status) {
		String message = null;
		// Only failures are logged; a successful init with US English available returns without a
		// message.
		if (status == TextToSpeech.SUCCESS) {

			int result = speech.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				message = "This Language is not supported";
			} else {
				return;
			}
		} else {
			message = ("initialization Failed!");
		}
		Log.e("error", message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the context field set in onCreate, which always runs before onResume.
		Intent vBroadcast = new Intent("RELOAD_LIST_REVIEW");
		vBroadcast.putExtra("xxx", "XXX");
		LocalBroadcastManager.getInstance(context).sendBroadcast(vBroadcast);
	}

	/**
	 * Ignores the intent's content and only calls reloadList, so every RELOAD_LIST_REVIEW
	 * broadcast has the same effect.
	 */
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			reloadList();
		}
	};

}
