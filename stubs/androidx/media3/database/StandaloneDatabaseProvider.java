// Stand-in for Media3's StandaloneDatabaseProvider (androidx.media3.database): the SQLite database holding cache indexes.
package androidx.media3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StandaloneDatabaseProvider extends SQLiteOpenHelper {

    public StandaloneDatabaseProvider(Context context) {
        super(context.getApplicationContext(), "exoplayer_internal.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Media3 leaves onCreate empty, each feature creating its own tables; this stub creates
        // one.
        db.execSQL("CREATE TABLE cache_index (dir TEXT NOT NULL, cache_key TEXT NOT NULL, content_length INTEGER NOT NULL,"
                + " last_access INTEGER NOT NULL, PRIMARY KEY (dir, cache_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS cache_index");
        onCreate(db);
    }
}
