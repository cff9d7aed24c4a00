/*
 * Keeps one SQLiteDatabase for enidioms_v1 shared across the app. getDatabase opens it on first
 * use, or again when the cached one is closed or the path has changed, and records the path in
 * DatabaseConfig. The write methods use whatever connection getDatabase last stored, so
 * getDatabase must have run once before any of them.
 */
package helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import database.DatabaseConfig;

/**
 * Holds the one open connection to the extracted idiom database. The connection stays open, so
 * the setters below use the one opened by the last getDatabase call.
 */
public class IdiomDatabase {
    private static IdiomDatabase instance;

    /**
     * Null until the first getDatabase call; every write method reads it.
     */
    private SQLiteDatabase database;

    public static synchronized IdiomDatabase getInstance() {
        if (instance == null) {
            instance = new IdiomDatabase();
        }
        return instance;
    }

    /**
     * Opens enidioms_v1 in the context's database directory read-write, once, and returns the
     * open database on later calls. Its path goes to DatabaseConfig.dbPath for the quiz screens,
     * which open the file themselves.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        String path = new File(AppUtils.getDatabaseDir(context), "enidioms_v1").getPath();
        // Three cases reopen: no connection yet, the cached one closed, or a path different from
        // the one last recorded. Otherwise the same object is returned, so every screen's queries
        // share one connection.
        if (database == null || !database.isOpen() || !path.equals(DatabaseConfig.dbPath)) {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            DatabaseConfig.dbPath = path;
        }
        return database;
    }

    /** Writes flag 1 (bookmarked) or 0 for the idiom with this id. */
    public void setBookmark(int id, boolean bookmarked) {
        // Values are bound as ? parameters: setBookmark(42, true) runs UPDATE idioms SET flag = 1
        // WHERE _id = 42; an id with no row changes nothing.
        database.execSQL("UPDATE idioms SET flag = ? WHERE _id = ?",
                new Object[]{bookmarked ? 1 : 0, id});
    }

    /** Writes isremember 1 (studied) or 0 for the idiom with this id. */
    public void setRemember(int id, boolean remembered) {
        database.execSQL("UPDATE idioms SET isremember = ? WHERE _id = ?",
                new Object[]{remembered ? 1 : 0, id});
    }

    /**
     * Writes flag for row id of a group table. A table name cannot be bound as a parameter, so
     * it is joined into the SQL as the caller gives it.
     */
    public void updateFlag(String table, int flag, int id) {
        // flag and id are still bound as parameters, so only the table name enters the SQL text.
        database.execSQL("UPDATE " + table + " SET flag = ? WHERE _id = ?",
                new Object[]{flag, id});
    }

    /** Marks a practice group as done (1) or not (0); the same write as updateFlag. */
    public void updatePractice(String table, int flag, int id) {
        updateFlag(table, flag, id);
    }
}
