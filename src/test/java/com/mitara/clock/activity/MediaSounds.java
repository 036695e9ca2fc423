package com.mitara.clock.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store for tests (Robolectric has none): one table of sounds, each internal or
 * external, answering the audio and files uris of both volumes, a row uri reaching its sound.
 */
public class MediaSounds extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh store under the media authority. */
    static MediaSounds install() {
        return Robolectric.setupContentProvider(MediaSounds.class, MediaStore.AUTHORITY);
    }

    /** Adds an alarm sound whose file exists; returns its content uri. */
    Uri addAlarm(String volume, String title, File dir) throws Exception {
        File file = new File(dir, title + ".ogg");
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("volume", volume);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.IS_ALARM, 1);
        // SQLite assigns the row id, which becomes the uri's last segment, so a query or update
        // through the returned uri reaches this one sound.
        long id = db.insert("sounds", null, values);
        // Internal sounds get the audio uri and external ones the files uri. Both start with the
        // volume as their first path segment, which is what where() matches against the volume
        // column.
        return ContentUris.withAppendedId("internal".equals(volume)
                ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external"), id);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with no sounds.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sounds (_id INTEGER PRIMARY KEY, volume TEXT, title TEXT,"
                + " title_key TEXT, _data TEXT, is_alarm INTEGER DEFAULT 0,"
                + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " is_music INTEGER DEFAULT 0, mime_type TEXT DEFAULT 'audio/ogg')");
        return true;
    }

    /** The volume's rows, or the one row a uri ending in an id names. */
    private String where(Uri uri, String selection) {
        String where = "volume = '" + uri.getPathSegments().get(0) + "'";
        String last = uri.getLastPathSegment();
        // A uri ending in a word rather than digits, such as a table uri, covers the whole volume.
        if (last.matches("\\d+")) {
            where += " AND _id = " + last;
        }
        // The caller's selection is parenthesised, so an OR inside it cannot reach past the volume
        // and id terms.
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("sounds", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("sounds", values, where(uri, selection), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
