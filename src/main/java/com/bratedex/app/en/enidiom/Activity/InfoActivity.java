/*
 * Shows the app's information screen, with a version label plus rows for rating, sharing and
 * sending feedback. onCreate binds the views and routes the back button and the three rows to
 * onClick. onClick builds one intent per row and hands it to tryStartActivity, so a missing
 * handler fails quietly.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;

public class InfoActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    TextView versionText;
    ImageButton backButton;
    LinearLayout rateLayout;
    LinearLayout shareLayout;
    LinearLayout feedbackLayout;

    /**
     * Returns false instead of throwing when no installed activity can handle the intent.
     */
    private boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        String title;
        // Cases that finish their work return directly; cases that break leave a ready intent for
        // the single tryStartActivity call after the switch.
        switch (view.getId()) {

            case R.id.back_img:
                finish();
                return;

            case R.id.rate_layout:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getString(R.string.package_name)));
                // When no store app opens the market URI, the same intent is pointed at the store
                // web page and falls out of the switch to be tried once more.
                if (!tryStartActivity(intent)) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.package_name)));
                    break;
                }
                // Reached only when the market URI opened, so nothing further is started.
                return;

            case R.id.feedback_layout:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.company_mail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "[EnglishIdiom]Feedback");
                intent.putExtra(Intent.EXTRA_TEXT, "Dear Example Team, Below are my feedback: ");
                title = "Feedback:";
                // Wrapping the intent in a chooser lets the user pick the app to send with; the
                // title is the chooser's heading.
                intent = Intent.createChooser(intent, title);
                break;

            case R.id.share_layout:
                // Intent to share link
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Good application about English Idioms Dictionary");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this application to study English\n\n" + "https://play.google.com/store/apps/details?id=" + getString(R.string.package_name) + "\n\n");
                title = "choose one";
                intent = Intent.createChooser(intent, title);
                break;

            // Any other view id starts nothing.
            default:
                return;
        }
        tryStartActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        versionText = (TextView) findViewById(R.id.version_text);
        versionText.setText("Version 1.2.12");
        rateLayout = (LinearLayout) findViewById(R.id.rate_layout);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);


//////////////////// Title Toolbar //////////

        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Information");

        //////// Back Button ///////////////

        backButton = (ImageButton) findViewById(R.id.back_img);
        backButton.setOnClickListener(this);

        ////////// set item click listener /////////
        rateLayout.setOnClickListener(this);
        // The three rows share this activity as their listener, and onClick tells them apart by
        // view id.
        shareLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);


    }
}
