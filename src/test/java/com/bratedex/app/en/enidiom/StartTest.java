/*
 * Checks that the first start of MainActivity extracts the bundled idiom database into the app's
 * database folder, records that in preferences and binds the 40 idiom rows, and that a second
 * start reuses the extracted file instead of copying it again.
 */
package com.bratedex.app.en.enidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import com.bratedex.app.en.enidiom.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import helper.AppUtils;
import helper.IdiomDatabase;
import helper.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartExtractsTheDatabaseAndASecondStartKeepsIt() throws Exception {
        MainActivity first = TestSupport.startMain().get();
        File db = new File(AppUtils.getDatabaseDir(first), "enidioms_v1");
        assertTrue(db.exists());
        assertTrue(PreferenceHelper.getBoolean(first, "PREF_EXTRACT_DB_FINISH_NEW", false));
        ListView list = first.findViewById(R.id.lvIdioms);
        assertEquals(40, list.getAdapter().getCount());
        Cursor row = (Cursor) list.getAdapter().getItem(0);
        assertEquals("a blessing in disguise", row.getString(row.getColumnIndex("keyword")));

        // A change to the extracted copy survives the second start: it is not extracted again.
        IdiomDatabase.getInstance().setBookmark(1, true);
        // Built directly, not through startMain: with the file already extracted, the list must be
        // bound as soon as setup returns.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView secondList = second.findViewById(R.id.lvIdioms);
        assertNotNull("the list is bound at once, without an extraction", secondList.getAdapter());
        Cursor flag = IdiomDatabase.getInstance().getDatabase(second)
                .rawQuery("SELECT flag FROM idioms WHERE _id = 1", null);
        flag.moveToFirst();
        // The 1 is the flag that setBookmark wrote before the second start, so the file was not
        // overwritten.
        assertEquals(1, flag.getInt(0));
        flag.close();
    }
}
