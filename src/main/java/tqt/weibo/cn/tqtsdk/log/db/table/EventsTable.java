/*
 * Stores analytics events with their session, tag, date, time and id, and reads them all back as
 * JSON. Attributes arrive as alternating key and value strings, are flattened into one key:value
 * text column, and are split back into a nested JSON object when queried. queryEvents also records
 * each session id it reports into the caller's list, so the same list can be handed to
 * deleteBySessionIds.
 */
package tqt.weibo.cn.tqtsdk.log.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tqt.weibo.cn.tqtsdk.log.a.a.report.DeviceInfo;
import tqt.weibo.cn.tqtsdk.log.a.a.report.StatManager;

public class EventsTable extends DbTable {

    /**
     * Returns 0 without writing when sessionId is null or empty; otherwise returns the insert
     * result, which is -1 on failure. An odd number of attributes fails the JUnit assertion with
     * an AssertionFailedError.
     */
    public static long insertEvent(String sessionId, String tag, String eventId, String... attributes) {
        long rowId = 0;
        if (!TextUtils.isEmpty(sessionId)) {
            ContentValues values = new ContentValues();
            values.put("session_id", sessionId);
            values.put("tag", tag);
            values.put("date", DeviceInfo.today());
            values.put("time", DeviceInfo.nowTime());
            values.put("event_id", eventId);
            if (attributes == null || attributes.length <= 0) {
                rowId = insert2(values, "events");
            } else {
                Assert.assertEquals("key-value对必须成对出现", true, attributes.length % 2 == 0);
                StringBuilder attributeBuilder = new StringBuilder();

                int i;
                // The loop stops before the last pair so no trailing comma is written. Example:
                // a,1,b,2 appends "a:1," and exits at i=2, then the line below adds "b:2", giving
                // "a:1,b:2". With one pair the loop never runs.
                for (i = 0; i < attributes.length - 2; i += 2) {
                    attributeBuilder.append(attributes[i]).append(":").append(attributes[i + 1]).append(",");
                }

                attributeBuilder.append(attributes[i]).append(":").append(attributes[i + 1]);
                values.put("attributes", attributeBuilder.toString());
                rowId = insert2(values, "events");
            }
        }
        return rowId;
    }

    public static long deleteBySessionIds(ArrayList sessionIds) {
        return deleteByIds("events", "session_id in ", sessionIds);
    }

    /**
     * Splits on ',' and then on ':'. Pieces without a ':' are dropped and only the first two parts
     * count, so "a:1:x" yields a="1". Every value becomes a string, and a null or empty text adds
     * no attributes key. Keys or values that themselves contain ',' or ':' do not come back as
     * written.
     */
    private static void putAttributes(JSONObject jsonObject, String attributes) throws JSONException {
        if (jsonObject != null && !TextUtils.isEmpty(attributes)) {
            String[] pairs = attributes.split(",");
            if (pairs != null) {
                JSONObject attributeJson = new JSONObject();
                for(String pair : pairs) {
                    if (!TextUtils.isEmpty(attributes)) {
                        String[] kv = pair.split(":");
                        if (kv != null && kv.length > 1) {
                            attributeJson.put(kv[0], kv[1]);
                        }
                    }
                }
                jsonObject.put("attributes", attributeJson);
            }
        }
    }

    /**
     * Reads every event row, not just those of the given sessions. sessionIds is an output list
     * that must be non-null, and it receives each new session id once. A row whose JSON building
     * fails is neither returned nor recorded.
     */
    public static JSONArray queryEvents(ArrayList sessionIds) {
        JSONArray jsonArray = new JSONArray();
        SQLiteDatabase cache = StatManager.getCache().openDatabase();
        String sql = "select * from events";
        Cursor cursor = cache.rawQuery(sql, (String[])null);
        if(cursor != null) {
            while(cursor.moveToNext()) {
                String sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
                String tag = cursor.getString(cursor.getColumnIndex("tag"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                String attributes = cursor.getString(cursor.getColumnIndex("attributes"));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("session_id", sessionId);
                    jsonObject.put("tag", tag);
                    jsonObject.put("date", date);
                    jsonObject.put("time", time);
                    jsonObject.put("event_id", eventId);
                    putAttributes(jsonObject, attributes);
                    jsonArray.put(jsonObject);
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
        return "events";
    }

    @Override
    public String getColumns() {
        StringBuilder result = new StringBuilder();
        result.append("session_id").append(" TEXT, ");
        result.append("tag").append(" TEXT, ");
        result.append("date").append(" TEXT, ");
        result.append("time").append(" TEXT, ");
        result.append("event_id").append(" TEXT, ");
        result.append("attributes").append(" TEXT, ");
        return result.toString();
    }
}
