/*
 * One static path, written by IdiomDatabase.getDatabase and null until that first runs.
 */
package database;

/**
 * Where the extracted idiom database lives, for screens that open it themselves.
 */
public class DatabaseConfig {
    public static String dbPath;
}
