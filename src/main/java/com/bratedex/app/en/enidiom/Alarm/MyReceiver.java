/*
 * Posts a reminder notification when the alarm broadcast arrives. It checks that the idiom
 * database has been extracted, picks one random idiom row, and builds a notification whose text is
 * that idiom's keyword and whose tap opens the card for its id. Nothing is posted before
 * extraction or when the idioms table is empty.
 */
package com.bratedex.app.en.enidiom.Alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bratedex.app.en.enidiom.Activity.ShowPhraseActivityViewpagerFromNotification;

import java.io.File;

import helper.AppUtils;
import helper.IdiomDatabase;
import helper.PreferenceHelper;

/**
 * Fired by the repeating study reminder that MainActivity.scheduleAlarm sets. It posts an "Idiom of
 * the Day" notification naming one idiom picked at random; a tap opens that idiom's card.
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Used for both the channel and the builder; from Android 8 a notification is only shown on a
     * channel that exists.
     */
    static final String CHANNEL_ID = "idiom_of_the_day";
    /**
     * A fixed id, so each new reminder replaces the previous one rather than stacking.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same check as MainActivity's: before the first run has extracted the database there
        // is nothing to name, so nothing is posted.
        File yourDb = new File(AppUtils.getDatabaseDir(context), "enidioms_v1");
        if (!PreferenceHelper.getBoolean(context, "PREF_EXTRACT_DB_FINISH_NEW", false) || !yourDb.exists()) {
            return;
        }
        Cursor cursor = IdiomDatabase.getInstance().getDatabase(context)
                .rawQuery("SELECT _id, keyword FROM idioms ORDER BY RANDOM() LIMIT 1", null);
        // An empty table gives no first row; the cursor is closed and nothing is posted.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        // Column 0 is _id and column 1 is keyword, in the order of the SELECT; the cursor is
        // closed before the notification is built.
        int idiomId = cursor.getInt(0);
        String keyword = cursor.getString(1);
        cursor.close();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one with an id that already exists leaves the
        // user's settings for it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Idiom of the Day",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent cardIntent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
        cardIntent.putExtra("VERB_ID", idiomId);
        // The card opens in a new task above its parent, MainActivity, so that its up button,
        // which finishes it when the task already holds the parent, comes back to the main screen.
        // FLAG_UPDATE_CURRENT puts this idiom's id into the PendingIntent kept from an earlier
        // notification.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(cardIntent)
                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Idiom of the Day")
                .setContentText(keyword)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
