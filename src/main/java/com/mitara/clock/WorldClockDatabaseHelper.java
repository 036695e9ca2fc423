/*
 * Opens the SQLite database behind world clocks, creates the world_clock, world_city and fts3
 * city_index tables, and fills the city data when the database is first created. onUpgrade
 * rebuilds or patches older databases by comparing the stored version with the numeric version
 * constants. insertRow adds a row through the writable database.
 */
package com.mitara.clock;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class WorldClockDatabaseHelper extends SQLiteOpenHelper {

    private final String LOG_TAG = "WorldClockDatabaseHelper";

    public static String DATABASE_NAME = "selected_city.db3";

    public static String CITY_TABLE = "city";

    private Context context;

    /**
     * Version stamps are compared only by numeric value, so their declaration order does not
     * matter. DATABASE_VERSION is what SQLiteOpenHelper compares against the stored version to
     * decide whether onUpgrade runs.
     */
    public static int VERSION_2013_12_02 = 20131202;
    public static int VERSION_2013_12_08 = 20131208;
    public static int VERSION_2013_12_31 = 20131231;
    public static int VERSION_2014_01_20 = 20140120;
    public static int VERSION_2014_01_23 = 20140123;
    public static int VERSION_2014_02_05 = 20140205;
    public static int VERSION_2014_02_07 = 20140207;
    public static int VERSION_2014_02_12 = 20140212;
    public static int VERSION_2014_02_14 = 20140214;
    public static int VERSION_2014_02_15 = 20140215;
    public static int VERSION_2014_02_21 = 20140221;
    public static int VERSION_2014_02_25 = 20140225;
    public static int VERSION_2014_03_01 = 20140301;
    public static int VERSION_2014_03_11 = 20140311;
    public static int VERSION_2014_04_07 = 20140407;
    public static int VERSION_2014_04_23 = 20140423;
    public static int VERSION_2014_05_02 = 20140502;
    public static int VERSION_2014_05_09 = 20140509;
    public static int VERSION_2014_05_10 = 20140510;
    public static int VERSION_2014_05_16 = 20140516;
    public static int VERSION_2014_05_17 = 20140517;
    public static int VERSION_2014_06_02 = 20140602;
    public static int VERSION_2014_06_04 = 20140604;
    public static int VERSION_2014_06_05 = 20140605;
    public static int VERSION_2014_06_18 = 20140618;
    public static int VERSION_2014_07_30 = 20140730;
    public static int VERSION_2014_11_20 = 20141120;
    public static int VERSION_2015_01_26 = 20150126;
    public static int VERSION_2015_04_22 = 20150422;
    public static int VERSION_2015_01_05 = 20150105;
    public static int VERSION_2015_01_13 = 20150113;
    public static int VERSION_2015_04_01 = 20150401;
    public static int VERSION_2015_04_02 = 20150402;
    public static int VERSION_2015_05_11 = 20150511;
    public static int VERSION_2015_07_03 = 20150703;
    public static int VERSION_2015_10_19 = 20151019;
    public static int VERSION_2015_11_20 = 20151120;
    public static int DATABASE_VERSION = VERSION_2015_11_20;

    public WorldClockDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * A result of -1 makes onUpgrade drop world_clock instead of keeping it.
     */
    private int updateV20131208(SQLiteDatabase db) {
        int affects = WorldClockDb.updateCityIds(context, db);
        Logger.log(LOG_TAG, "WorldClocks.updateV20131208 affects " + affects);
        return affects;
    }

    private void fixChongqingSort(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("city_sort", "chongqing");
        // Changes the sort key of the single row whose city_id is C416.
        db.update("world_city", values, "city_id=\'C416\'", null);
    }

    private void fixCdCityName(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("city_name", "桜木通り７番");
        db.update("world_city", values, "city_id=\'CD\'", null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call onCreate on a database that still has world_clock, so
        // its rows are kept while the city tables are rebuilt.
        db.execSQL(WorldClockColumns.CREATE_TABLE_SQL);
        db.execSQL("CREATE TABLE IF NOT EXISTS world_city(_id INTEGER PRIMARY KEY,city_id TEXT,city_name TEXT,city_time_zone TEXT,city_sort TEXT,city_coor TEXT,weather_id TEXT,country TEXT);");
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS city_index USING fts3(city_id TEXT,content TEXT,priority INTEGER);");
        // City rows are written through the db passed in rather than through the provider, and
        // then the search index is filled.
        WorldCityRepository.populateWorldCities(context, db);
        CitySearchIndex.insertSearchWords(context,db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database older than VERSION_2015_04_02 loses both city tables. onCreate below then
        // rebuilds them, because those versions are also below VERSION_2015_07_03.
        if (oldVersion < VERSION_2015_04_02) {
            db.execSQL("DROP TABLE IF EXISTS world_city");
            db.execSQL("DROP TABLE IF EXISTS city_index");
        }

        // At exactly VERSION_2015_04_02, the city tables are dropped unless the locale country is
        // CN or TW; onCreate still runs afterwards in either case.
        if (oldVersion == VERSION_2015_04_02 && !context.getResources().getConfiguration().locale.getCountry().equals("CN") && !context.getResources().getConfiguration().locale.getCountry().equals("TW")) {
            db.execSQL("DROP TABLE IF EXISTS world_city");
            db.execSQL("DROP TABLE IF EXISTS city_index");
        }

        // Clock rows older than VERSION_2013_12_02 are dropped. Below VERSION_2013_12_31, their
        // city ids are rewritten instead, and the table is dropped only if that fails.
        if (oldVersion < VERSION_2013_12_02) {
            db
                    .execSQL("DROP TABLE IF EXISTS " + WorldClockColumns.TABLE_NAME);
        } else if (oldVersion < VERSION_2013_12_31) {
            if (updateV20131208(db) == -1) {
                db.execSQL("DROP TABLE IF EXISTS "
                        + WorldClockColumns.TABLE_NAME);
            }
        }
        if (oldVersion < VERSION_2015_07_03) {
            onCreate(db);
        }
        // The two patch steps chain by advancing oldVersion. A database at VERSION_2015_07_03 gets
        // the TW sort fix, then falls into the next block for the JP name fix.
        if (oldVersion == VERSION_2015_07_03) {
            if (context.getResources().getConfiguration().locale.getCountry().equals("TW"))
                fixChongqingSort(db);
            oldVersion = VERSION_2015_10_19;
        }
        if (oldVersion == VERSION_2015_10_19) {
            if (context.getResources().getConfiguration().locale.getCountry().equals("JP"))
                fixCdCityName(db);
            oldVersion = VERSION_2015_11_20;
        }
    }

    /**
     * Throws SQLException when insert reports failure with a negative id; the returned URI appends
     * the new id to WorldClockColumns.CONTENT_URI.
     */
    Uri insertRow(ContentValues values, String table) {
        SQLiteDatabase db = getWritableDatabase();

        long rowId = db.insert(table, null, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row");
        }
        return ContentUris.withAppendedId(WorldClockColumns.CONTENT_URI, rowId);
    }
}
