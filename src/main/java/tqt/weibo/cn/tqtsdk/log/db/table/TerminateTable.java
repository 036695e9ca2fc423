/*
 * Keeps one terminate row per session with its date, time and duration, updating it in place on
 * repeat calls, and reads all rows back as JSON with each session's activities nested inside.
 * Reported session ids are collected into the caller's list for later deletion through the table
 * helpers.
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

public class TerminateTable extends DbTable{
    /**
     * Tries an UPDATE first and inserts only when no row matched, so the return value means two
     * things. On the first call for a session it is the new row id (-1 if the insert fails); on a
     * repeat call for the same session it is the update count, e.g. 1. An empty session id returns
     * 0.
     */
    public static long upsertTerminate(String sessionId, long duration){
        long rowId = 0;
        if (!TextUtils.isEmpty(sessionId)) {
            ContentValues e = new ContentValues();
            e.put("session_id", sessionId);
            e.put("date", DeviceInfo.today());
            e.put("time", DeviceInfo.nowTime());
            // The stored duration is whatever DeviceInfo.computeDelay returns for the argument
            // with false, not the raw argument.
            e.put("duration", Long.valueOf(DeviceInfo.computeDelay(duration, Boolean.valueOf(false))));
            SQLiteDatabase cache = StatManager.getCache().openDatabase();
            rowId = (long)cache.update("terminate", e, "session_id=?", new String[]{sessionId});
            if(rowId <= 0) {
                rowId = cache.insert("terminate", null, e);
            }
        }
        return rowId;
    }

    public static long deleteBySessionIds(ArrayList sessionIds) {
        return deleteByIds("terminate", "session_id in ", sessionIds);
    }

    /**
     * Queries activities for each terminate row while the outer cursor is still open, one query
     * per row. Rows whose JSON put fails are skipped and not added to sessionIds, which must be
     * non-null.
     */
    public static JSONArray queryTerminate(ArrayList sessionIds) {
        JSONArray array = new JSONArray();
        String sql = "select * from terminate";
        SQLiteDatabase cache = StatManager.getCache().openDatabase();
        Cursor cursor = cache.rawQuery(sql, (String[])null);
        if(cursor != null) {
            while(cursor.moveToNext()) {
                String sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                Long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("session_id", sessionId);
                    jsonObject.put("date", date);
                    jsonObject.put("time", time);
                    jsonObject.put("duration", duration);
                    JSONArray activities = ActivitiesTable.queryBySession(sessionId);
                    jsonObject.put("activities", activities);
                    array.put(jsonObject);
                    if(!sessionIds.contains(sessionId)) {
                        sessionIds.add(sessionId);
                    }
                } catch (JSONException e) {
                }
            }
            cursor.close();
        }

        return array;
    }

    @Override
    public String getTableName() {
        return "terminate";
    }

    @Override
    public String getColumns() {
        StringBuilder result = new StringBuilder();
        result.append("session_id").append(" TEXT, ");
        result.append("date").append(" TEXT, ");
        result.append("time").append(" TEXT, ");
        result.append("duration").append(" INTEGER, ");
        return result.toString();
    }
}
