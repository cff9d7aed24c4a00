/*
 * main runs this class through JUnit, so the single test executes under Robolectric, then prints
 * any failure traces and sets the exit code. The test starts MainActivity, reads the toolbar
 * title, the letter bar's laid-out rows and the first idioms of the list, and prints each of them
 * to standard output.
 */
package com.bratedex.app.en.enidiom;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bratedex.app.en.enidiom.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host here: starts MainActivity under Robolectric (there is no device), lets the
 * first-run database extraction finish, and prints what the main screen shows.
 * Run by the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    public static void main(String[] args) {
        // runClasses applies the RunWith runner, so Robolectric supplies the Android classes.
        org.junit.runner.Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on any failure, so a calling script can tell them apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = TestSupport.startMain().get();
        ListView list = activity.findViewById(R.id.lvIdioms);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());

        RecyclerView letters = activity.findViewById(R.id.list_slang_alphabet);
        StringBuilder bar = new StringBuilder("Letter bar:");
        // getChildCount counts only the rows laid out, not every item in the adapter.
        for (int i = 0; i < letters.getChildCount(); i++) {
            TextView title = letters.getChildAt(i).findViewById(R.id.textView_slang_row_title);
            bar.append(' ').append(title.getText());
        }
        System.out.println(bar);

        ListAdapter idioms = list.getAdapter();
        System.out.println("Idioms (" + idioms.getCount() + "):");
        // At most ten rows are printed; with 250 idioms the count line shows 250 and rows 0 to 9
        // follow, each built afresh because convertView is null.
        for (int i = 0; i < Math.min(10, idioms.getCount()); i++) {
            TextView phrase = idioms.getView(i, null, list).findViewById(R.id.list_item_phrase);
            System.out.println("  " + phrase.getText());
        }
    }
}
