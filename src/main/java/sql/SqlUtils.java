package sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import database.Database;
import database.Query;

/** Runs queries on a Database. */
public final class SqlUtils {
    private SqlUtils() {
    }

    /** Runs the query with its bound arguments (nulls included) and returns the cursor. */
    public static Cursor query(Database database, Query query) {
        return database.db.rawQueryWithFactory((db, driver, editTable, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, editTable, program);
        }, query.sql, null, null);
    }
}
