package database;

import android.database.sqlite.SQLiteProgram;

/** An SQL statement with its bound arguments (1-based, as in SQLite). */
public final class Query {
    public final String sql;
    private Object[] args;

    private Query(int argCount, String sql) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static Query acquire(int argCount, String sql) {
        return new Query(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    /** Binds the arguments to a compiled statement; null binds SQL NULL. */
    public void bindTo(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else {
                program.bindString(i + 1, (String) args[i]);
            }
        }
    }

    /** Drops the bound arguments; the query is not used after this. */
    public void release() {
        args = new Object[args.length];
    }
}
