package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A database whose statements are reported to a query callback.
 */
public final class DatabaseHolder {
    public final SQLiteDatabase database;

    public DatabaseHolder(SQLiteDatabase database) {
        this.database = database;
    }
}
