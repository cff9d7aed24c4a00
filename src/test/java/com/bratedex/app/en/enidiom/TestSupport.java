/*
 * Starts MainActivity for the tests and blocks until its idiom list has an adapter, the sign that
 * first-run setup has finished.
 */
package com.bratedex.app.en.enidiom;

import android.widget.ListView;

import com.bratedex.app.en.enidiom.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as its launcher does, for the tests and the host. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts MainActivity and waits until the first-run extraction (a background copy, then
     * startApp on the main looper) has bound the idiom list.
     */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lvIdioms);
        // Waits at most 200 × 25 ms, about five seconds, idling the main looper on each pass so
        // work posted from the background copy runs; on timeout it returns with the list unbound,
        // and the caller's asserts fail.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }
}
