/*
 * Keeps two process-wide values: a static application context for code without one, and one
 * TextToSpeech instance that screens store and fetch through this object.
 */
package com.bratedex.app.en.enidiom.Application;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * The application: gives the app context to code without one and holds the TextToSpeech engine
 * that all screens share.
 */
public class TitanApplication extends Application {
    /**
     * Set in onCreate, which runs before any activity or receiver starts, so getAppContext returns
     * null only before then.
     */
    private static Context appContext;

    /**
     * Null until a screen calls setTextToSpeech; the application only stores it and never starts
     * or shuts it down.
     */
    private TextToSpeech textToSpeech;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public void setTextToSpeech(TextToSpeech textToSpeech) {
        this.textToSpeech = textToSpeech;
    }
}
