/*
 * Reads the practice group and the saved theme, then shows two buttons that each open a quiz
 * screen with that group; the back control closes the screen. onCreate stores the group in a field
 * that onClick later reads, so the extras are read only once.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;

/**
 * Lets the user pick one of the two "Quizzes 1" screens for the practice group passed in the
 * "group" extra. The chosen screen receives the group as GROUP_ID.
 */
public class Activity_Select_Game extends Activity implements View.OnClickListener {
    /**
     * Kept from onCreate so every button tap passes on the same group.
     */
    int group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "2" selects the dark theme, as on the practice list this screen is opened from.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        // Set before setContentView so the layout inflates with this theme; any value but "2",
        // including the default "1", gives the light theme.
        if (theme.equals("2")) {
            setTheme(R.style.AppBaseThemeDark);
        } else {
            setTheme(R.style.AppBaseTheme);
        }
        setContentView(R.layout.activity_select_game);

        // A missing "group" reads as 0, the bookmark group.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            group = b.getInt("group");
        }

        ((TextView) findViewById(R.id.select_game_title)).setText("Quizzes 1");
        findViewById(R.id.select_game_back).setOnClickListener(this);
        findViewById(R.id.button_phrase_to_meaning).setOnClickListener(this);
        findViewById(R.id.button_meaning_to_phrase).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_phrase_to_meaning:
                intent = new Intent(this, PracticePhrasetoMeaningActivity.class);
                break;
            case R.id.button_meaning_to_phrase:
                intent = new Intent(this, PractiveMeaningtoPhraseActivity.class);
                break;
            // Any other clicked view, here only the back control, closes the screen; it returns
            // early because no quiz intent was built.
            default:
                finish();
                return;
        }
        // The key changes on the way: group 3 arrives as "group" = 3 and leaves as GROUP_ID = 3.
        intent.putExtra("GROUP_ID", group);
        startActivity(intent);
    }
}
