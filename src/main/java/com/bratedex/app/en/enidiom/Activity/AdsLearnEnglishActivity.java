/*
 * Shows a fixed list of nine other English-learning apps and, when one is tapped, opens that app
 * if it is installed or its store page otherwise. onCreate builds AppItem entries from resources
 * and hands them to a ToggleListAdapter for display. The item click listener maps the tapped
 * position back into the same list to get the package name it passes to openAppOrMarket. The back
 * button is the only view routed through onClick.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.enidiom.R;

import java.util.ArrayList;

import adapter.ToggleListAdapter;

import model.AppItem;

public class AdsLearnEnglishActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    ImageButton backButton;
    ListView appList;
    ToggleListAdapter adapter;
    ArrayList items;

    /**
     * Starts the intent and reports whether an activity handled it, turning
     * ActivityNotFoundException into false so callers can try another target instead of crashing.
     */
    private boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Tries three targets in order: the installed app's launch intent, then the store app via a
     * market URI, then the store web page.
     */
    void openAppOrMarket(String packageName) {
        final PackageManager packageManager = getPackageManager();
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launchable activity; throwing here sends both cases into the same store fallback
            // below.
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);

        } catch (PackageManager.NameNotFoundException e) {// app not installed
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            if (!tryStartActivity(marketIntent)) {
                // no market app - fall back to the web page
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                // The result is ignored, so if no browser handles the web link either, the tap
                // does nothing.
                tryStartActivity(marketIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {

            // Only the back button is registered with this listener; list taps go through the item
            // click listener instead.
            if (v.getId() == R.id.back_img) {
                this.finish();
            }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_learn);

        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Learn English");

        backButton = (ImageButton) findViewById(R.id.back_img);
        backButton.setOnClickListener(this);


        appList = (ListView) findViewById(R.id.app_list);

        // Order matters: the adapter shows rows in this order, and the click handler uses the row
        // position as an index into this list. Each entry is built from three string resources and
        // a drawable.
        items = new ArrayList();
        items.add(new AppItem(getString(R.string.ielts_101_title),getString(R.string.ielts_101_sub), getString(R.string.ielts_101_package), R.drawable.ielts_101_icon));
        items.add(new AppItem(getString(R.string.ielts_vocabulary_title),getString(R.string.ielts_vocabulary_sub), getString(R.string.ielts_vocabulary_package), R.drawable.ielts_vocabulary_icon));
        items.add(new AppItem(getString(R.string.free_dictionary_ads_title),getString(R.string.free_dictionary_ads_subtitle), getString(R.string.free_dictionary_ads_package), R.drawable.english_dictionary_icon));
        items.add(new AppItem(getString(R.string.ielts_essays),getString(R.string.ielts_essays_sub), getString(R.string.ielts_essays_package), R.drawable.ielts_essays_icon));
        items.add(new AppItem(getString(R.string.ielts_vocabulary),getString(R.string.ielts_101_sub), getString(R.string.ielts_vocabulary_b_package), R.drawable.ielts_icon));
        items.add(new AppItem(getString(R.string.ielts_tips),getString(R.string.ielts_tips_sub), getString(R.string.ielts_tips_package), R.drawable.ielst_tips_icon));
        items.add(new AppItem(getString(R.string.free_audiobook),getString(R.string.free_audiobook_sub), getString(R.string.free_audiobook_package), R.drawable.free_audiobook_icon));
        items.add(new AppItem(getString(R.string.learn_dating),getString(R.string.learn_dating_sub), getString(R.string.dating_package), R.drawable.lorne_icon));
        items.add(new AppItem(getString(R.string.learn_phrasal_verbs),getString(R.string.learn_phrasal_verbs_sub), getString(R.string.phrasal_verbs_package), R.drawable.phrasal_verbs_icon));


        adapter = new ToggleListAdapter(this, R.layout.ads_list_item, items);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The position indexes items directly, which holds because the adapter was given
                // this same list and no header rows are added.
                AppItem selectedItem = (AppItem) items.get(position);
                openAppOrMarket(selectedItem.getPackageName());
            }
        });


    }


}
