/*
 * Drives the app under Robolectric from the settings screen to the reminder alarm, its
 * notification and the idiom card. It checks what each step leaves in shared preferences, the
 * shadow AlarmManager and NotificationManager, and the idiom database. The helpers click list
 * rows, dialog items and popup entries, then idle the main looper so that dialogs, clicks and
 * broadcasts finish before the asserts run. The first three tests begin with
 * TestSupport.startMain, whose start already leaves the reminder alarm scheduled. The last test
 * calls MainActivity.scheduleAlarm directly under a pinned default time zone, which it always
 * restores.
 */
package com.bratedex.app.en.enidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.enidiom.Activity.MainActivity;
import com.bratedex.app.en.enidiom.Activity.SettingActivity;
import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.enidiom.Alarm.MyReceiver;
import com.bratedex.app.en.enidiom.Application.TitanApplication;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import helper.IdiomDatabase;

@RunWith(RobolectricTestRunner.class)
public class SettingsReminderTest {
    private static final long MINUTE = 60000L;
    /**
     * One day, 86,400,000 ms; every time-of-day value in theFirstTriggerOfEachFrequency is reduced
     * modulo it.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    /**
     * Lists the alarms still pending on Robolectric's shadow AlarmManager; a cancelled alarm drops
     * out, which is how the tests see the reminder switched off.
     */
    private static List<ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Taps row `row` of the settings list, then item `item` of the dialog it opens, if any. */
    private static void tapSetting(SettingActivity settings, int row, int item) {
        // Rows follow the preference order the tests rely on: 0 theme, 1 reminder switch, 2
        // reminder time, 3 frequency.
        settings.getListView().performItemClick(null, row, 0);
        // Idling lets the dialog or preference change that the click posts take effect before the
        // next lookup.
        ShadowLooper.idleMainLooper();
        // A negative item means the row opens no list to pick from, as with the switch, or that
        // the caller fills the dialog itself, as enterTime does.
        if (item >= 0) {
            // The newest dialog is the one this row just opened, so item indexes count its choices
            // from 0.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, 0);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Types a reminder time into its dialog and confirms it; returns the time then kept. */
    private static String enterTime(SettingActivity settings, String text) {
        // The same key that theFirstTriggerOfEachFrequency sets for scheduleAlarm to read the
        // reminder time from.
        EditTextPreference time = (EditTextPreference) settings.findPreference("pref_alarm_timeTOELF");
        tapSetting(settings, 2, -1);
        time.getEditText().setText(text);
        ((AlertDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Read back after the positive button, so the result is what the preference kept after its
        // change handling, not the raw text: "8 o'clock" comes back as "08:00".
        return time.getText();
    }

    @Test
    public void settingsChangeTheMainScreenAndTheReminder() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        NavigationView drawer = main.findViewById(R.id.nv);
        drawer.getMenu().performIdentifierAction(R.id.setting, 0);
        // Robolectric records started activities instead of launching them, so the test checks the
        // intent and builds SettingActivity from it itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();

        // The time is kept only as "HH:mm", which scheduleAlarm splits and parses.
        assertEquals("08:00", enterTime(settings, "8 o'clock"));
        // A well-formed time is kept exactly as typed.
        assertEquals("07:45", enterTime(settings, "07:45"));

        tapSetting(settings, 0, 1);  // theme: Dark
        tapSetting(settings, 3, 5);  // every hour
        // The frequency is stored as reminders per day; "24" gives an interval of DAY / 24 =
        // 3,600,000 ms, which is AlarmManager.INTERVAL_HOUR.
        assertEquals("24", PreferenceManager.getDefaultSharedPreferences(main)
                .getString("notification_preference_updated_frequency", null));
        List<ScheduledAlarm> set = alarms(main);
        // Changing the frequency leaves exactly one pending alarm, not a second one beside the
        // first.
        assertEquals(1, set.size());
        assertEquals(AlarmManager.INTERVAL_HOUR, set.get(0).interval);

        tapSetting(settings, 1, -1);  // reminder off
        assertTrue(alarms(main).isEmpty());

        // A main screen opened after it is dark, and its start sets no reminder.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0xFF121212, ((ColorDrawable) next.findViewById(R.id.content_main).getBackground()).getColor());
        assertTrue(alarms(next).isEmpty());
    }

    @Test
    public void theAlarmPostsAnIdiomWhoseTapOpensItsCard() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        // The alarm left by the first start; its PendingIntent is inspected, then fired with
        // send() as if its time had come.
        ScheduledAlarm alarm = alarms(main).get(0);
        assertEquals(MyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarm.operation.send();
        // Idling lets MyReceiver run and post its notification before the notification is read.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Idiom of the Day", notification.extras.getString(Notification.EXTRA_TITLE));
        String keyword = notification.extras.getString(Notification.EXTRA_TEXT);
        // The tap opens a whole back stack, MainActivity first and the idiom card last, so leaving
        // the card lands on the main screen.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());

        Intent cardIntent = stack[stack.length - 1];
        // VERB_ID holds the idiom's _id; the -1 default matches no row, so a missing extra fails
        // at moveToFirst.
        Cursor row = IdiomDatabase.getInstance().getDatabase(main).rawQuery("SELECT keyword FROM idioms WHERE _id = ?",
                new String[]{String.valueOf(cardIntent.getIntExtra("VERB_ID", -1))});
        assertTrue(row.moveToFirst());
        assertEquals(keyword, row.getString(0));
        row.close();
        ShowPhraseActivityViewpagerFromNotification card = Robolectric
                .buildActivity(ShowPhraseActivityViewpagerFromNotification.class, cardIntent).setup().get();
        // The card's first pager page shows the same keyword as the notification text.
        assertEquals(keyword, ((TextView) page(card).findViewById(R.id.textVerb)).getText().toString());
    }

    /**
     * Returns the pager's first child view, which these tests take as the page on screen; look it
     * up again after a reload rather than keep an old view.
     */
    private static View page(ShowPhraseActivityViewpagerFromNotification card) {
        return ((ViewPager) card.findViewById(R.id.pager)).getChildAt(0);
    }

    /**
     * Reads one integer column of idiom _id 1; the name is pasted into the SQL, so pass only a
     * plain column name.
     */
    private static int column(Context context, String column) {
        Cursor cursor = IdiomDatabase.getInstance().getDatabase(context)
                .rawQuery("SELECT " + column + " FROM idioms WHERE _id = 1", null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    /** Opens the card's options menu and returns its list, as the popup shows it. */
    private static ListView openMenu(ShowPhraseActivityViewpagerFromNotification card) {
        card.findViewById(R.id.buttonOptions).performClick();
        // The popup's content view is the menu's ListView, whose adapter items are the MenuItems
        // that item() reads.
        return (ListView) shadowOf(card.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a menu item; its RELOAD_FLASH_CARD broadcast arrives through the main looper. */
    private static void pick(ListView menu, int index) {
        menu.performItemClick(null, index, 0);
        ShadowLooper.idleMainLooper();
    }

    private static MenuItem item(ListView menu, int index) {
        return (MenuItem) menu.getAdapter().getItem(index);
    }

    @Test
    public void theCardsButtonsTogglesMenuAndUp() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        // The card is opened directly with VERB_ID 1, without a notification, and still shows the
        // "Idiom of the Day" group title.
        Intent intent = new Intent(main, ShowPhraseActivityViewpagerFromNotification.class).putExtra("VERB_ID", 1);
        ShowPhraseActivityViewpagerFromNotification card = Robolectric
                .buildActivity(ShowPhraseActivityViewpagerFromNotification.class, intent).setup().get();
        assertEquals("Idiom of the Day", ((TextView) card.findViewById(R.id.textGroupName)).getText().toString());

        page(card).findViewById(R.id.imageFlag).performClick();
        // Each flag click flips the stored value, from 0 to 1 and back to 0.
        assertEquals(1, column(main, "flag"));
        page(card).findViewById(R.id.imageFlag).performClick();
        assertEquals(0, column(main, "flag"));
        page(card).findViewById(R.id.imageRemenber).performClick();
        assertEquals(1, column(main, "isremember"));

        // Speak, once the voice-data check that the card starts with has passed.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivity(),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        page(card).findViewById(R.id.imageSpeak).performClick();
        // The speech goes through the application's shared TextToSpeech and carries the card's
        // idiom text.
        assertEquals(((TextView) page(card).findViewById(R.id.textVerb)).getText().toString(),
                shadowOf(((TitanApplication) card.getApplication()).getTextToSpeech()).getLastSpokenText());

        // The menu checks the stored choices (display 2 = "Both", example 0 = "Always show"); a
        // choice reloads the card through RELOAD_FLASH_CARD.
        ListView menu = openMenu(card);
        // Rows 1 (Idioms) and 3 (Both) are display choices; rows 5 (Always show) and 7 (Show on
        // request) are example choices.
        assertTrue(item(menu, 3).isChecked() && item(menu, 5).isChecked());
        pick(menu, 1);  // Idioms
        // The page is looked up again because the reload can rebuild the pager's views.
        View page = page(card);
        // With display set to Idioms, the meaning starts hidden and its toggle shows it.
        assertEquals(View.GONE, page.findViewById(R.id.textMeaning).getVisibility());
        page.findViewById(R.id.idiomToggle).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.textMeaning).getVisibility());

        menu = openMenu(card);
        // The choice was stored, so the reopened menu checks Idioms.
        assertTrue(item(menu, 1).isChecked());
        pick(menu, 7);  // Show on request
        page = page(card);
        // "Show on request" hides the transcript until its toggle is clicked.
        assertEquals(View.GONE, page.findViewById(R.id.textTranscript).getVisibility());
        page.findViewById(R.id.transcriptToggle).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.textTranscript).getVisibility());
        assertTrue(item(openMenu(card), 7).isChecked());

        // Up: the task that the notification builds holds MainActivity under the card, so the
        // card finishes back to it.
        card.findViewById(R.id.buttonUp).performClick();
        assertTrue(card.isFinishing());
    }

    /**
     * The first trigger of each frequency branch, on a clock pinned by a time zone whose offset
     * puts "now" at a chosen local time. Each row: frequency, alarm time, now, expected trigger
     * as days after today and the local time (seconds only where the code sets them). At 23:xx
     * the hourly branch, which compares Calendar.HOUR (0-11) with 23, still lands on the next
     * hour.
     */
    @Test
    public void theFirstTriggerOfEachFrequency() {
        // Worked row: "3" means three reminders a day, an 8-hour interval; at 09:10:20 with a time
        // of 08:15, the expected trigger is 08:15 + 8 h = 16:15 today. Row "2" with 14:00 at
        // 15:10:20 expects 14:00 + 12 h = 02:00 the next day.
        String[][] rows = {
                {"1440", "08:15", "10:07:20", "0 10:07:30"},
                {"96", "08:15", "10:07:20", "0 10:15:00"},
                {"96", "08:15", "23:50:20", "1 00:00:00"},
                {"48", "08:15", "23:47:20", "1 00:00:00"},
                {"24", "08:15", "23:40:20", "1 00:15:00"},
                {"12", "08:15", "07:40:20", "0 08:15"},
                {"12", "08:15", "13:40:20", "0 14:15"},
                {"12", "22:30", "23:10:20", "1 00:30"},
                {"8", "08:15", "13:40:20", "0 14:15"},
                {"8", "21:00", "22:10:20", "1 00:00"},
                {"3", "08:15", "09:10:20", "0 16:15"},
                {"3", "20:00", "21:10:20", "1 04:00"},
                {"2", "08:15", "09:10:20", "0 20:15"},
                {"2", "08:15", "21:10:20", "1 08:15"},
                {"2", "14:00", "15:10:20", "1 02:00"},
                {"1", "08:15", "07:10:20", "0 08:15"},
                {"1", "08:15", "09:10:20", "1 08:15"},
        };
        // scheduleAlarm takes only a Context, so the application context is enough and no activity
        // is needed.
        Context context = RuntimeEnvironment.getApplication();
        // Saved so that the finally block restores the zone even when an assert fails, leaving
        // later tests on the real default.
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String[] r : rows) {
                // commit writes at once, so scheduleAlarm reads this row's values.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("notification_preference_updated_frequency", r[0])
                        .putString("pref_alarm_timeTOELF", r[1]).commit();
                // Every r[2] sits 20 seconds into its minute, so the milliseconds that pass before
                // scheduleAlarm reads the clock cannot move it into another minute.
                long now = System.currentTimeMillis();
                // The offset that turns now into the wanted local time, folded below into [-DAY/2,
                // DAY/2). Example: if now is 50,000,000 ms into its UTC day and r[2] is 10:07:20
                // (36,440,000), floorMod(-13,560,000, DAY) gives 72,840,000, which folds to
                // -13,560,000, and 50,000,000 - 13,560,000 = 36,440,000.
                long offset = Math.floorMod(millisOfDay(r[2]) - now, DAY);
                offset = offset >= DAY / 2 ? offset - DAY : offset;
                // The default zone now has that fixed offset, so local time read through the
                // default zone shows r[2].
                TimeZone.setDefault(new SimpleTimeZone((int) offset, "pinned"));
                MainActivity.scheduleAlarm(context);

                List<ScheduledAlarm> set = alarms(context);
                assertEquals(r[0], 1, set.size());
                // The repeat interval is DAY divided by the frequency; "96" gives 900,000 ms,
                // which is 15 minutes.
                assertEquals(r[0], DAY / Integer.parseInt(r[0]), set.get(0).interval);
                // Adding the offset puts the trigger on the same local scale as now + offset, so
                // floorDiv gives local days and floorMod gives the local time of day.
                long trigger = set.get(0).triggerAtTime + offset;
                String[] expected = r[3].split(" ");
                String row = r[0] + " " + r[1] + " at " + r[2];
                // The trigger's local day minus today's local day; "1 00:00:00" expects midnight
                // of the next day.
                assertEquals(row, Long.parseLong(expected[0]),
                        Math.floorDiv(trigger, DAY) - Math.floorDiv(now + offset, DAY));
                long ofDay = Math.floorMod(trigger, DAY);
                // "HH:mm:ss" expectations are compared to the second and "HH:mm" ones only to the
                // minute, by integer division of both sides.
                long unit = expected[1].length() > 5 ? 1000 : MINUTE;
                assertEquals(row, millisOfDay(expected[1]) / unit, ofDay / unit);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Appending ":00" gives "HH:mm" zero seconds, and for "HH:mm:ss" the extra fourth part is
     * ignored. "14:15" gives (14 × 60 + 15) × 60 × 1000 = 51,300,000.
     */
    private static long millisOfDay(String time) {
        String[] parts = (time + ":00").split(":");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000;
    }
}
