/*
 * Opens the statistics SQLite database at schema version 4 and builds the tables registered in
 * DbTable when the database is created. Upgrading from any version below 4 drops the four tables
 * and recreates them, so their stored rows are lost.
 */
package tqt.weibo.cn.tqtsdk.log.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance = null;
    private static int dbVersion  = 4;
    private SQLiteDatabase database = null;

    public DbHelper(Context context, String name) {
        super(context, name, null, dbVersion);
    }

    /**
     * Not synchronized. The first call fixes the context and database name, and names passed in
     * later calls are ignored.
     */
    public static DbHelper getInstance(Context context, String name) {
        if(instance == null) {
            instance = new DbHelper(context, name);
        }
        return instance;
    }

    private void upgradeFrom(int oldVersion, SQLiteDatabase sqLiteDatabase) {
        // schemas older than version 4 are dropped and created again
        if(oldVersion < 4) {
            // Failures while dropping or recreating are swallowed, so the upgrade still runs on to
            // migrate.
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS events");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS activities");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS terminate");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS launch");
                this.onCreate(sqLiteDatabase);
            } catch (Exception e) {
            }
        }

        this.migrate(oldVersion, sqLiteDatabase);
    }

    private void migrate(int oldVersion, SQLiteDatabase sqLiteDatabase){
    }

    /**
     * Always asks the shared static instance, so getInstance must have run before this is called.
     */
    public SQLiteDatabase openDatabase() {
        this.database = this.instance.getWritableDatabase();
        return this.database;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        DbTable.createTables(sqLiteDatabase);
    }

    /**
     * The empty override stops SQLiteOpenHelper's default exception on downgrade and leaves the
     * existing tables unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.upgradeFrom(oldVersion, db);
    }
}
