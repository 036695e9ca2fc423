/*
 * Defines the activities table's schema, deletes its rows by session id, and reads one session's
 * rows as a JSON array of name and duration objects.
 */
package tqt.weibo.cn.tqtsdk.log.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

public class ActivitiesTable extends DbTable{

    /**
     * Returns -1 without touching the database when the list is null or empty; otherwise returns
     * the number of deleted rows.
     */
    public static long deleteBySessionIds(ArrayList sessionIds) {
        return deleteByIds("activities", "session_id in ", sessionIds);
    }

    @Override
    public String getTableName() {
        return "activities";
    }

    @Override
    public String getColumns() {
        // Each column ends with ", " because getCreateTableSql strips exactly the last two
        // characters before closing the parenthesis.
        StringBuilder result = new StringBuilder();
        result.append("session_id").append(" TEXT, ");
        result.append("name").append(" TEXT, ");
        result.append("currentTimeMillis").append(" INTEGER, ");
        result.append("duration").append(" INTEGER, ");
        return result.toString();
    }

    /**
     * Returns an empty array when the session has no rows. A row whose JSON put fails is skipped,
     * and the cursor is closed after the loop.
     */
    public static JSONArray queryBySession(String sessionId) {
        JSONArray jsonArray = new JSONArray();
        String sql = "select * from activities where session_id = ?";
        SQLiteDatabase cache = StatManager.getCache().openDatabase();
        Cursor cursor = cache.rawQuery(sql, new String[]{String.valueOf(sessionId)});
        if(cursor != null) {
            while(cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", name);
                    jsonObject.put("duration", duration);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                }
            }
            cursor.close();
        }
        return jsonArray;
    }
}
