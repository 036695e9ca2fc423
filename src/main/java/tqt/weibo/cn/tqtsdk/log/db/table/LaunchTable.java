/*
 * Records one launch row per call with the session id and the current date and time, deletes rows
 * by session id, and reads launches back as JSON. Reading leaves out the current session and adds
 * every reported session id to the caller's list.
 */
package tqt.weibo.cn.tqtsdk.log.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tqt.weibo.cn.tqtsdk.log.a.a.report.DeviceInfo;
import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

public class LaunchTable extends DbTable {
    /**
     * Returns 0 without writing for a null or empty session id; otherwise returns the row id, or
     * -1 if the insert fails.
     */
    public static long insertLaunch(String sessionId) {
        long rowId = 0;
        if (!TextUtils.isEmpty(sessionId)) {
            ContentValues e = new ContentValues();
            e.put("session_id", sessionId);
            e.put("date", DeviceInfo.today());
            e.put("time", DeviceInfo.nowTime());
            rowId = insert2(e, "launch");
        }
        return rowId;
    }

    /**
     * Yields -1 for a null or empty list.
     */
    public static long deleteBySessionIds(ArrayList sessionIds) {
        return deleteByIds("launch", "session_id in ", sessionIds);
    }

    /**
     * Rows of curSessionId are skipped, so this method neither returns them nor adds them to
     * sessionIds. With a null curSessionId nothing is skipped, and sessionIds must be non-null.
     */
    public static JSONArray queryLaunch(ArrayList sessionIds, String curSessionId) {
        JSONArray jsonArray = new JSONArray();
        String sql = "select * from launch";
        SQLiteDatabase cache = StatManager.getCache().openDatabase();
        Cursor cursor = cache.rawQuery(sql, (String[])null);
        if(cursor != null) {
            while(cursor.moveToNext()) {
                String sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
                if (sessionId != null && sessionId.equals(curSessionId)) {
                    continue;
                }
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("session_id", sessionId);
                    jsonObject.put("date", date);
                    jsonObject.put("time", time);
                    jsonArray.put(jsonObject);
                    // The contains check keeps the list free of duplicates, since repeated
                    // insertLaunch calls can leave several rows for one session.
                    if(!sessionIds.contains(sessionId)) {
                        sessionIds.add(sessionId);
                    }
                } catch (JSONException e) {
                }
            }
            cursor.close();
        }
        return jsonArray;
    }

    @Override
    public String getTableName() {
        return "launch";
    }

    @Override
    public String getColumns() {
        StringBuilder result = new StringBuilder();
        result.append("session_id").append(" TEXT, ");
        result.append("date").append(" TEXT, ");
        result.append("time").append(" TEXT, ");
        return result.toString();
    }
}
