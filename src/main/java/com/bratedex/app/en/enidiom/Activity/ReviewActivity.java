/*
 * Lists the rows of the Review table through GroupCursorAdapter, choosing a dark or default layout
 * from the theme preference. Tapping a row opens ReviewPhraseActivity with that row's _id and
 * flag. The cursor field is shared by onCreate, onResume, the item listener and onDestroy.
 * onResume runs a fresh query after onCreate and after each return to the screen, swaps it into
 * the adapter and closes the cursor it replaced. A RESULT_OK from the opened screen is passed back
 * to this activity's caller, and this activity then finishes.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class ReviewActivity extends Activity implements View.OnClickListener {
    TextView titleView;
    ImageButton backButton;
    ImageButton hiddenButton1;
    ImageButton hiddenButton2;
    ListView listView;
    Cursor cursor;
    GroupCursorAdapter adapter;
    Context context;
    /**
     * Fetched lazily from the IdiomDatabase singleton and never closed here.
     */
    SQLiteDatabase database = null;
    /**
     * Shared by onCreate and onResume, so both fill the list from the same query.
     */
    String reviewQuery = "SELECT * FROM  Review ";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the startActivityForResult call in the item listener; any other
        // result leaves this list open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference defaults to "1"; only the value "2" picks the dark style and layout, and
        // any other value picks the default ones.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");

        if (theme.equals("2")) {
            setTheme(R.style.DarkTheme_mainview);
            setContentView(R.layout.review_layout_dark);
        } else {
            setTheme(R.style.DefaultTheme_mainview);
            setContentView(R.layout.review_layout);
        }
        context = this;

        hiddenButton1 = (ImageButton) findViewById(R.id.imageButton);
        hiddenButton2 = (ImageButton) findViewById(R.id.left_button);
        backButton = (ImageButton) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.text_1);

        hiddenButton1.setVisibility(View.GONE);
        hiddenButton2.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleView.setText("Review");

        if (theme.equals("2")) {
            titleView.setTextColor(getResources().getColor(R.color.grayButtonColor));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.purpleDark));
        }

        listView = (ListView) findViewById(R.id.listview);
        try {
            if (database == null) {
                database = IdiomDatabase.getInstance().getDatabase(context);
            }
            cursor = database.rawQuery(reviewQuery, null);

            if (cursor != null) {
                // moveToFirst is skipped for an empty result, and the list then shows no rows.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                if (adapter == null) {
                    adapter = new GroupCursorAdapter(this, cursor, 0);
                }
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The item is cast to a Cursor positioned on the tapped row, and it
                            // also replaces the cursor field, so this is the cursor that onResume
                            // or onDestroy later closes.
                            cursor = (Cursor) parent.getItemAtPosition(position);
                            int group = cursor.getInt(cursor.getColumnIndex("_id"));
                            int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                            Intent intent = new Intent(context, ReviewPhraseActivity.class);
                            Bundle b = new Bundle();

                            b.putInt("group", group);
                            b.putInt("flag", flag);
                            intent.putExtras(b);
                            startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Returning false hides the keyboard on any touch but leaves scrolling and item taps
            // to the ListView.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideKeyboard((Activity) context);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (database == null) {
                database = IdiomDatabase.getInstance().getDatabase(context);
            }
            Cursor oldCursor = cursor;
            // Requerying on every resume gives the list fresh rows; on the first resume this
            // replaces the cursor opened in onCreate.
            cursor = database.rawQuery(reviewQuery, null);
            cursor.moveToFirst();
            if (adapter == null) {
                adapter = new GroupCursorAdapter(context, cursor, 0);
            } else {
                // The old cursor is closed only after the adapter holds the new one, so the list
                // never reads a closed cursor.
                adapter.swapCursor(cursor);
            }
            if (oldCursor != null && !oldCursor.isClosed()) {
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
        if (cursor != null) {
            cursor.close();
        }
    }
}
