package database;

import android.database.sqlite.SQLiteDatabase;

/** The work database: an SQLite database holding the work specs and their dependencies. */
public final class Database {
    /** The tables the queries read, created when missing. */
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS workspec (id TEXT PRIMARY KEY, state INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS dependency (work_spec_id TEXT, prerequisite_id TEXT)",
    };

    public final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    /** Fails when the database can no longer be used. */
    public void checkAccess() {
        if (!db.isOpen()) {
            throw new IllegalStateException("Cannot access a closed database");
        }
    }
}
