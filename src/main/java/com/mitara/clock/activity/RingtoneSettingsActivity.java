/*
 * Ringtone picker screen that lists alarm-flagged sounds from the media store, previews them, and
 * returns the chosen URI as an activity result. Internal sounds, with optional silent and default
 * entries at their head, are loaded in onCreate, and external sounds are loaded in each onResume.
 * Both lists share one position space, external rows first, which selectedPos, silentPos,
 * defaultPos and previewPos use. A tap schedules a preview that run() plays through one
 * RingtonePlayer under transient audio focus. Sounds come in through other pickers in
 * onActivityResult, and removing an external sound clears its media-store flag and shifts the
 * stored positions.
 */
package com.mitara.clock.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.view.dialog.AnimUtils;
import com.mitara.clock.view.dialog.RingtonePlayer;

import java.util.ArrayList;

public class RingtoneSettingsActivity extends ToastActivity implements MediaPlayer.OnCompletionListener,View.OnClickListener, Runnable {
    /**
     * Columns read from the external files table: the row id and the title.
     */
    private static final String[] FILE_PROJECTION = new String[] {
            Files.FileColumns._ID,
            Files.FileColumns.TITLE
        };
        
        /**
         * Columns read from internal audio; the names match the file columns, so both loaders look
         * them up the same way.
         */
        private static final String[] AUDIO_PROJECTION = new String[] {
            Audio.AudioColumns._ID,
            Audio.AudioColumns.TITLE,
        };
    /**
     * Whether a default entry heads the internal list, taken from the intent with a default of
     * true.
     */
    private boolean showDefault;
    private Uri defaultUri;
    private boolean showSilent;
    private boolean includeDrm;
    /**
     * Ringtone type from the intent, or -1 when absent; -1 leaves RingtoneManager's type unset and
     * makes getTypeColumn use the alarm column.
     */
    private int ringtoneType;

    /**
     * These are combined list positions, external rows first, and -1 means none. Silent and
     * default rows are internal, so their positions equal the external count plus their internal
     * index.
     */
    private int silentPos = -1;
    private int defaultPos = -1;
    private int previewDefaultPos = -1;
    /**
     * Index of the checked row, which the adapter reads; it is package-visible so the click
     * listener can set it.
     */
    int selectedPos =  -1;
    /**
     * Row whose preview was last scheduled; run() reads it once the delay has passed.
     */
    private int previewPos = -1;
    /**
     * URI to return to the caller, where null stands for the silent entry.
     */
    Uri selectedUri;
    private RingtoneManager ringtoneManager;
    private RingtonePlayer player;
    private Alarm alarm = null;
    private Cursor ringtoneCursor;
    /**
     * Scroll state saved in onPause and restored by refreshList.
     */
    private int listPosition;
    private int offsetTop;
    private Uri alarmUri;

    private AudioManager audioManager;
    /**
     * Request code for the edit-ringtone picker; the recorder picker uses 2, which
     * onActivityResult checks for.
     */
    private int requestCode = 0;
    private ListView listView;
    private TextView titleView;
    private Cursor externalCursor;
    private Cursor internalCursor;
    private ContentResolver resolver;
    private Button cancelButton;
    RingtoneListAdapter adapter;
    private Handler handler;

    private AdapterView.OnItemClickListener itemClickListener = new RingtoneItemClickListener(this);

    /**
     * Raw lists that hold RingtoneItem objects, so every read casts.
     */
    ArrayList internalRingtones;
    ArrayList externalRingtones;

    /**
     * Inserts the default entry at internal index 0, ahead of any silent entry, and returns its
     * combined position, which is the current external count.
     */
    private int addDefaultRingtone(ListView list) {
        RingtoneItem ringtone = new RingtoneItem(this);
        ringtone.setUri(defaultUri.toString());
        ringtone.setTitle(getString(R.string.default_alarm_ringtone));
        internalRingtones.add(0, ringtone);
        return externalRingtones.size();
    }

    /**
     * Inserts the silent entry, with a null URI, at internal index 0 and returns its combined
     * position; a later default insert pushes it down by one.
     */
    private int addSilentRingtone(ListView list) {
        RingtoneItem ringtone = new RingtoneItem(this);
        ringtone.setUri(null);
        ringtone.setTitle(getString(R.string.no_alarm_ringtone));
        internalRingtones.add(0, ringtone);
        return externalRingtones.size();
    }

    /**
     * Maps a URI string to its combined position. Internal rows match by exact string, with null
     * matching the silent row. External rows match by the numeric id at the end of the URI.
     * Example: with 3 external rows, a match at internal index 1 returns 4. Returns -1 when
     * nothing matches.
     */
    private int findPosition(String uri) {
        int pos = 0;
        for (int i = 0; i < internalRingtones.size(); i++) {
            String c = ((RingtoneItem)internalRingtones.get(i)).getUri();
            if ((uri == null && c == null) || (uri != null && uri.equals(c))) {
                pos = externalRingtones.size() + i;
                return pos;
            }
        }
        for (int i = 0; i < externalRingtones.size(); i++) {
            // parseId throws for URIs without a numeric last segment, so such rows are logged and
            // skipped.
            try {
                if (uri != null && ContentUris.parseId(Uri.parse(uri)) == ContentUris.parseId(Uri.parse(((RingtoneItem)externalRingtones.get(i)).getUri()))) {
                    pos = i;
                    return pos;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pos = -1;
        return pos;
    }

    /**
     * Reverse of findPosition for one row: -1 gives null, and so does the silent row.
     */
    Uri getUriAt(int pos) {
        if (pos == -1) return null;
        Uri uri = null;
        if (pos < externalRingtones.size()) {
            uri = Uri.parse(((RingtoneItem)externalRingtones.get(pos)).getUri());
        } else {
            String c = ((RingtoneItem)internalRingtones.get(pos - externalRingtones.size())).getUri();
            uri = c == null ? null : Uri.parse(c);
        }
        return uri;
    }

    /**
     * Cancels any pending preview first, so rapid taps leave at most one scheduled run. Tapping
     * the row that is playing stops it, and any other tap schedules run() after timeout
     * milliseconds.
     */
    final void togglePreview(int pos, int timeout) {
        handler.removeCallbacks(this);
        if (previewPos == pos && player != null && player.isPlaying()) {
            stopPreview();
        } else {
            previewPos = pos;
            handler.postDelayed(this, timeout);
        }
    }

    /**
     * Clears both lists, then fills the internal one with alarm sounds from internal audio sorted
     * by title key. Each URI is the internal audio content URI with the row id appended. The
     * external list stays empty until loadExternalRingtones runs.
     */
    private void loadInternalRingtones(Cursor cursor) {
        internalRingtones.clear();
        externalRingtones.clear();
        String alarmCondition =  MediaStore.Audio.Media.IS_ALARM + " = " + 1;
        internalCursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                AUDIO_PROJECTION, alarmCondition, null, MediaStore.Audio.Media.TITLE_KEY);
        if (internalCursor != null) {
            int titleIndex = internalCursor.getColumnIndex(Audio.AudioColumns.TITLE);
            int id = internalCursor.getColumnIndex(Audio.AudioColumns._ID);
            while (internalCursor.moveToNext()) {
                RingtoneItem ringtoneItem = new RingtoneItem(this);
                int _id = internalCursor.getInt(id);
                ringtoneItem.setId(_id);
                ringtoneItem.setTitle(internalCursor.getString(titleIndex));
                ringtoneItem.setUri(ContentUris.withAppendedId(Audio.Media.INTERNAL_CONTENT_URI, _id).toString());
                internalRingtones.add(ringtoneItem);
            }   
            internalCursor.close();
        }
    }

    /**
     * Reloads external alarm files sorted by title key and builds each URI from the external files
     * table and the row id. It ends by setting defaultPos to the external count, which is where
     * the default row sits when it is shown.
     */
    private void loadExternalRingtones() {
        externalRingtones.clear();
        String alarmCondition =  MediaStore.Audio.Media.IS_ALARM + " = " + 1;
        externalCursor = getContentResolver().query(Files.getContentUri("external"),
                FILE_PROJECTION, alarmCondition, null, MediaStore.Audio.Media.TITLE_KEY);
        if (externalCursor != null) {
            int titleIndex = externalCursor.getColumnIndex(Audio.AudioColumns.TITLE);
            int id = externalCursor.getColumnIndex(Audio.AudioColumns._ID);
            while (externalCursor.moveToNext()) {
                RingtoneItem ringtoneItem = new RingtoneItem(this);
                int _id = externalCursor.getInt(id);
                ringtoneItem.setId(_id);
                ringtoneItem.setTitle(externalCursor.getString(titleIndex));
                ringtoneItem.setUri(ContentUris.withAppendedId(Files.getContentUri("external"), _id).toString());
                externalRingtones.add(ringtoneItem);
            }
            externalCursor.close();
        }
        defaultPos = externalRingtones.size();
    }

    /**
     * Sets up a RingtoneManager for the requested type and DRM setting, then rebuilds the internal
     * list and the special rows.
     */
    private void loadRingtones() {
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setIncludeDrm(includeDrm);
        if (ringtoneType != -1) {
            ringtoneManager.setType(ringtoneType);
        }
        ringtoneCursor = ringtoneManager.getCursor();
        loadInternalRingtones(ringtoneCursor);
        refreshList();
    }

    /**
     * Adds silent and then default at the head of the internal list, so with both shown default is
     * index 0 and silent index 1, which is why silentPos is incremented. It must run right after
     * the internal list was cleared, or these entries repeat. It then recomputes selectedPos,
     * reattaches the adapter and restores the saved scroll.
     */
    public void refreshList() {
        if (showSilent) silentPos = addSilentRingtone(listView);
        if (showDefault) {
            defaultPos = addDefaultRingtone(listView);
            silentPos += 1;
        }
        selectedPos = findPosition(selectedUri == null ? null : selectedUri.toString());
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(listPosition, offsetTop);
    }

    public void selectUri(Uri uri) {
        setSelectedUri(uri);
    }

    public void setSelectedUri(Uri uri) {
        selectedUri = uri;
    }

    /**
     * Requests transient focus on the music stream before playing, so focus changes reach
     * RingtoneAudioFocusListener. Play is skipped when the player is already playing.
     */
    private void startPreview() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    /**
     * Works before any player exists, and audio focus is abandoned either way.
     */
    final void stopPreview() {
        if (player != null) player.stop();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Handles a sound returned by either add picker. This runs before onResume, so the external
     * list that loadRingtones clears here is reloaded there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // For an existing alarm with a custom alert, the alarm is saved with the picked URI
            // only when both URIs end in the same numeric id. Parse failures are logged.
            if (alarmUri != null && !alarmUri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI)) {
                if (alarm != null && alarm.id != -1) {
                    try {
                        if ((int) ContentUris.parseId(alarmUri) == (int) ContentUris.parseId(uri)) {
                            alarm.alert = uri;
                            AlarmStore.updateAlarm(getContentResolver(), alarm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Code 2 is the recorder picker. The file path of the returned item is looked up, and
            // the external files row with that path is flagged as an alarm so the next external
            // load lists it.
            if (requestCode == 2) {
                Cursor c = managedQuery(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    int index = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    String recordRingtoneUri = c.getString(index);
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(Audio.Media.IS_ALARM, 1);
                    cr.update(Files.getContentUri("external"), values, MediaStore.Audio.Media.DATA + "=?", new String[]{recordRingtoneUri});
                }
            }
            selectUri(uri);
            loadRingtones();
            showToast(R.string.ringtone_set_successfully);
        }   
    }

    /**
     * Back returns the current selection the same way the confirm button does, then the default
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (confirmListener != null) {
            confirmListener.onClick(null);
        }
        super.onBackPressed();
    }

    private View.OnClickListener confirmListener = new RingtoneConfirmListener(this);

    /**
     * Handles the two add buttons and every row's remove button; each remove button shares this
     * listener and carries its item in its tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_make_ringtone) {
            Intent intent = new Intent("com.draberen.music.CHOISE_EDIT_RING");
            intent.putExtra("ringtone_type", ringtoneType);
            // Both add flows come back through onActivityResult with their request code.
            AnimUtils.startActivitySlideDownForResult(this, intent, requestCode);
        } else if (v.getId() == R.id.custom_ringtone_record) {
            Intent intent = new Intent("com.mitara.recorder.ACTION_PICK_RINGTONE");
            intent.putExtra("ringtone_type", ringtoneType);
            AnimUtils.startActivitySlideDownForResult(this, intent, 2);
        } else if (v.getId() == R.id.image_remove){
            final RingtoneItem ringtone = (RingtoneItem)v.getTag();
            ContentValues values = new ContentValues();
            // Removing clears the type flag on the media row, so the sound drops out of later
            // queries without the file being deleted.
            values.put(getTypeColumn(), 0);
            getContentResolver().update(Uri.parse(ringtone.getUri()), values, null, null);
            // One external row goes away, so internal rows, including silent and default, move up
            // by one.
            silentPos--;
            defaultPos--;
            // Looked up before the item leaves the list, while its position is still valid.
            int position = findPosition(ringtone.getUri());
            // If the removed row was selected, the selection falls back to default. An existing
            // alarm whose alert id equals the removed item's id is also moved to the default URI.
            if(selectedPos == position) {
                selectedPos = defaultPos;
                selectedUri = defaultUri;
                if (alarmUri != null && !alarmUri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI)) {//not default alert
                    if (alarm != null && alarm.id != -1) {//existing alarm
                        try {
                            if ((int) ContentUris.parseId(alarmUri) == ringtone.getId()) {
                                alarm.alert = defaultUri;
                                AlarmStore.updateAlarm(getContentResolver(), alarm);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                stopPreview();
            } else if (selectedPos > position) {
                // Rows after the removed one shift up: with selection at 5 and row 2 removed,
                // selection becomes 4.
                selectedPos = selectedPos - 1;
            }
            externalRingtones.remove(ringtone);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Picks the media-store flag column for the ringtone type; any other type, including -1, uses
     * the alarm column.
     */
    private String getTypeColumn() {
        String column;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_NOTIFICATION:
                column = Audio.Media.IS_NOTIFICATION;
                break;
            case RingtoneManager.TYPE_RINGTONE:
                column = Audio.Media.IS_RINGTONE;
                break;
            default:
                column = Audio.Media.IS_ALARM;
        }
        return column;
    }

    /**
     * The preview ends when the sound finishes, which also gives back audio focus.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPreview();
    }

    /**
     * Reads picker options from the standard RingtoneManager extras. Show default, show silent and
     * DRM default to true, and the system default ringtone URI is used when no default URI is
     * given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ringtone_settings_layout);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        titleView = (TextView) findViewById(R.id.title);
        adapter = new RingtoneListAdapter(this, this);
        handler = new Handler();
        resolver = getContentResolver();
        internalRingtones = new ArrayList<RingtoneItem>();
        externalRingtones = new ArrayList<RingtoneItem>();
        Intent intent = getIntent();

        String title = intent.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
        titleView.setText(title);
        cancelButton.setOnClickListener(confirmListener);

        showDefault = intent.getBooleanExtra(
                RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        defaultUri = intent
                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI);

        if (defaultUri == null) {
            defaultUri = Settings.System.DEFAULT_RINGTONE_URI;
        }
        // The saved position is read here, but refreshList and onResume both recompute selectedPos
        // from selectedUri.
        if (savedInstanceState != null) {
            selectedPos = savedInstanceState.getInt("clicked_pos", -1);
        }

        showSilent = intent.getBooleanExtra(
                RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        includeDrm = intent.getBooleanExtra(
                RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
        ringtoneType = intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                -1);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        selectedUri = getIntent().getParcelableExtra(
                RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        // An existing alarm, meaning one whose id is not -1, supplies the alert URI that adding
        // and removing sounds may rewrite.
        alarm = intent.getParcelableExtra("intent.extra.alarm");
        if (alarm != null && alarm.id != -1) {
            alarmUri = alarm.alert;
        }
        // Builds only the internal side; the external rows come in onResume.
        loadRingtones();
    }

    /**
     * Stops any preview and records the first visible row and its pixel offset, so refreshList can
     * restore the scroll.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
        if (listView != null && listView.getChildCount() > 0) {
            listPosition = listView.getFirstVisiblePosition();
            offsetTop = listView.getChildAt(0).getTop();
        }
    }

    /**
     * Reloads external rows on each return, then recomputes the selection and the silent position
     * against the new external count before redrawing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadExternalRingtones();
        selectedPos = findPosition(selectedUri == null ? null : selectedUri.toString());
        // Silent sits at internal index 1 when default is shown, otherwise at index 0.
        silentPos = showSilent ? (showDefault ? 1 : 0) + externalRingtones.size() : -1;
        adapter.notifyDataSetChanged();
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new RingtoneAudioFocusListener(this);

    /**
     * Only the selected position is saved, under "clicked_pos".
     */
    @Override
    public void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
        outSate.putInt("clicked_pos", selectedPos);
    }

    /**
     * Runs on the handler once the togglePreview delay has passed. The silent row stops playback
     * instead of playing. Other rows resolve their URI from the combined position and reuse a
     * single player, which is created on first use with this activity as its completion listener.
     */
    @Override
    public void run() {
        if (previewPos == silentPos) {
            stopPreview();
        } else {
            Uri uri = null;
            if (previewPos == previewDefaultPos) {
                uri = defaultUri;
            } else if (previewPos < externalRingtones.size()) {
                uri = Uri.parse(((RingtoneItem)externalRingtones.get(previewPos)).getUri());
            } else {
                uri = Uri.parse(((RingtoneItem)internalRingtones.get(previewPos - externalRingtones.size())).getUri());
            }
            if (player == null) {
                player = new RingtonePlayer(this, uri);
                player.setCompletionListener(this);
                player.setStreamType(AudioManager.STREAM_MUSIC);
            } else {
                player.setSource(uri);
            }
            startPreview();
        }
    }
}
