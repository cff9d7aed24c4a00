/*
 * Runs the copy on a new thread and hands the outcome to the main thread, where success sets
 * PREF_EXTRACT_DB_FINISH_NEW and calls MainActivity.startApp. The context must be a MainActivity,
 * because the success path casts to it. The source stream is consumed and closed by the copy
 * whether it succeeds or not.
 */
package task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratedex.app.en.enidiom.Activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import helper.PreferenceHelper;

/**
 * Copies the bundled database to dirPath/enidioms_v1 on a background thread. Once the copy is
 * complete it marks the extraction as done and starts the app on the main thread; a failed copy
 * leaves the flag unset, so the next start extracts again.
 */
public class DatabaseExtractTask {
    private final InputStream source;
    private final String dirPath;
    private final Context context;

    public DatabaseExtractTask(InputStream source, String dirPath, Context context) {
        this.source = source;
        this.dirPath = dirPath;
        this.context = context;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean copied = copy();
                // Posted to the main looper so the flag write and startApp run on the UI thread,
                // not the copy thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (copied) {
                            // The flag is written before startApp, so what startApp runs already
                            // sees extraction as done; MyReceiver checks the same flag.
                            PreferenceHelper.putBoolean(context, "PREF_EXTRACT_DB_FINISH_NEW", true);
                            ((MainActivity) context).startApp();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean copy() {
        File target = new File(dirPath, "enidioms_v1");
        try {
            // FileOutputStream replaces any earlier file; if it cannot be opened, the catch
            // returns false and the finally below still closes the source.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end; each pass writes only the bytes just read, so a
                // 20000-byte source goes out as 8192, 8192 and 3616.
                while ((count = source.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            // A partial file may remain, but the flag stays unset, so MyReceiver posts nothing for
            // it.
            e.printStackTrace();
            return false;
        } finally {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
