/*
 * Shows the bookmarked idioms in a list with an empty-state view and keeps that list current.
 * onCreate runs the bookmark query once, and reloadList swaps in a fresh cursor whenever the
 * adapter's local broadcast arrives or the screen resumes. The receiver is registered in onCreate
 * and removed in onDestroy, so it lives exactly as long as the activity. When a pager opened with
 * request code 100 returns OK, this screen closes with OK as well.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratedex.app.en.enidiom.R;

import adapter.PhraseCursorAdapter;

import helper.IdiomDatabase;

/**
 * Lists the bookmarked idioms through PhraseCursorAdapter. The list is requeried when the adapter
 * broadcasts RELOAD_LIST_GROUP_BOOKMARK and whenever the screen resumes.
 */
public class YourWordActivity extends Activity implements View.OnClickListener {
    // The same list, in the same order, as the pager shows for REQUEST_FROM 1, so the
    // LISTPOSITION the adapter sends opens the right card.
    String bookmarkQuery = "SELECT * FROM idioms where flag = 1 ORDER by _id";
    ListView listView;
    PhraseCursorAdapter adapter;

    /**
     * Registered from onCreate to onDestroy, so a reload can come while the screen is paused as
     * well as in front.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "2" selects the dark theme; it is set before setContentView so the layout inflates with it.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        if (theme.equals("2")) {
            setTheme(R.style.DarkTheme_mainview);
        } else {
            setTheme(R.style.DefaultTheme_mainview);
        }
        setContentView(R.layout.activity_your_word);

        ((TextView) findViewById(R.id.your_word_title)).setText("Your Words");
        findViewById(R.id.your_word_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.your_word_list);
        // With no bookmarked rows the adapter is empty, and ListView then shows your_word_empty in
        // place of the list.
        listView.setEmptyView(findViewById(R.id.your_word_empty));
        // The adapter casts its context to this activity to open the pager for a result.
        Cursor cursor = IdiomDatabase.getInstance().getDatabase(this).rawQuery(bookmarkQuery, null);
        adapter = new PhraseCursorAdapter(this, cursor, "Your Words");
        listView.setAdapter(adapter);

        // Registered after the adapter exists, because reloadList calls adapter.changeCursor.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver,
                new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK"));
    }

    void reloadList() {
        // changeCursor closes the cursor it replaces.
        adapter.changeCursor(IdiomDatabase.getInstance().getDatabase(this).rawQuery(bookmarkQuery, null));
    }

    @Override
    protected void onResume() {
        // On a first start this follows onCreate directly, so the bookmark query runs twice before
        // the screen is used.
        super.onResume();
        // Picks up bookmark and studied changes made in the pager.
        reloadList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the pager opened from a row's menu. Its OK result is passed on to this screen's
        // caller, and this screen closes too.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back control is registered with this listener; other ids do nothing.
        if (v.getId() == R.id.your_word_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
    }
}
