/*
 * Shows the settings list and keeps the reminder alarm in step with it. While the screen is in
 * front it listens to the shared preferences, and a change to the reminder switch, time or
 * frequency makes MainActivity reschedule or cancel the alarm. A typed time is checked before it
 * is stored, and the up arrow closes the screen.
 */
package com.bratedex.app.en.enidiom.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.bratedex.app.en.enidiom.R;

/**
 * The settings screen, built from res/xml/preferences.xml on the default shared preferences that
 * the rest of the app reads. A change to a reminder setting reschedules (or cancels) the alarm; a
 * theme change applies to the screens opened after it.
 */
public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A framework theme with an action bar, for the title and the back arrow. It is set before
        // super.onCreate, which builds the window.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        if (theme.equals("2")) {
            setTheme(android.R.style.Theme_Material);
        } else {
            setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
        }
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        addPreferencesFromResource(R.xml.preferences);

        // scheduleAlarm splits the time at ":" and parses both parts, so only "HH:mm" is stored.
        findPreference("pref_alarm_timeTOELF").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the entry and keeps the stored value: "7:05" and "23:59"
                // pass, while "24:00" and "7:5" fail.
                return newValue.toString().matches("([01]?[0-9]|2[0-3]):[0-5][0-9]");
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Other keys, such as the theme, need no alarm work here.
        if ("pref_enable_alrarmTOELF".equals(key) || "pref_alarm_timeTOELF".equals(key)
                || "notification_preference_updated_frequency".equals(key)) {
            // scheduleAlarm does nothing while the reminder is off, so turning it off cancels the
            // alarm that is set.
            if (prefs.getBoolean("pref_enable_alrarmTOELF", true)) {
                MainActivity.scheduleAlarm(this);
            } else {
                MainActivity.cancelAlarm();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in front; onPause removes the same listener, so
        // changes made while paused are not seen here.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate; finishing returns to the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
