/*
 * Base for the statistics tables. Each subclass supplies a name and a column list, and the shared
 * static helpers build CREATE TABLE statements and insert or delete rows through the database from
 * StatManager.getCache(). createTables runs when the database is created and walks a fixed
 * registry of the four tables.
 */
package tqt.weibo.cn.tqtsdk.log.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

public abstract class DbTable {
    /**
     * Creation order is launch, terminate, activities, events; a table missing from this array is
     * never created.
     */
    private static final DbTable[] tables = new DbTable[] { new LaunchTable(), new TerminateTable(),
            new ActivitiesTable(), new EventsTable()};

    protected static long insert2(ContentValues values, String tableName){
        SQLiteDatabase database = StatManager.getCache().openDatabase();
        return database.insert(tableName, null, values);
    }

    /**
     * Builds the clause as text. For example, ids ["a", "O'Neil"] with "session_id in " give
     * session_id in ('a','O''Neil'). Every element must be a String or the cast fails, and a null
     * or empty list returns -1.
     */
    protected static long deleteByIds(String tableName, String whereClause, ArrayList ids){
        long rows = -1;
        if (ids != null && ids.size() > 0) {
            StringBuffer sb = new StringBuffer(whereClause);
            sb.append("(");
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                String id = (String) iterator.next();
                // quotes are doubled so an id cannot end the SQL literal
                sb.append("'" + String.valueOf(id).replace("'", "''") + "'").append(",");
            }
            // Turns the trailing comma into the closing parenthesis.
            sb.replace(sb.length() - 1, sb.length(), ")");
            rows = deleteRows(tableName, sb.toString(), (String[]) null);
        }
        return rows;
    }

    protected static long deleteRows(String tableName, String whereClause, String[] whereArgs){
        SQLiteDatabase database = StatManager.getCache().openDatabase();
        return database.delete(tableName, whereClause, whereArgs);
    }

    protected static void createTables(SQLiteDatabase database) {
        DbTable[] allTables = tables;
        int count = allTables.length;

        for (int i = 0; i < count; ++i) {
            DbTable table = allTables[i];
            database.execSQL(table.getCreateTableSql());
        }
    }

    public abstract String getTableName();

    public abstract String getColumns();

    /**
     * For launch this yields CREATE TABLE IF NOT EXISTS launch(session_id TEXT, date TEXT, time
     * TEXT). An empty column list throws instead.
     */
    public String getCreateTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(this.getTableName());
        sb.append('(');
        if (TextUtils.isEmpty(this.getColumns())) {
            throw new RuntimeException(this.getTableName() + " table must have one field");
        } else {
            sb.append(this.getColumns());
            // drop the trailing ", " left by getColumns()
            sb.delete(sb.length() - 2, sb.length()).append(')');
            return sb.toString();
        }
    }
}
