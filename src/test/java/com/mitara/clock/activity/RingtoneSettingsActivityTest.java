/*
 * Robolectric tests that open the ringtone picker from the alarm editor, over sounds each test
 * puts into the media store through MediaSounds, and check what the picker lists, plays, returns
 * and saves. setUp gives every media player a short sound and records each player created, so a
 * test can ask whether the newest one is playing. editor builds AddAlarm for an alarm, openPicker
 * taps its ringtone row and builds the picker from the intent that tap sent, and titles and
 * ringName read back what each screen shows. After each action that loads or plays something, the
 * tests run the main looper so work posted there has happened before they assert.
 */
package com.mitara.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.ClockUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The ringtone picker as the alarm editor's ringtone row opens it, over sounds a test puts in the
 * media store.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSettingsActivityTest {
    /**
     * Puts sound entries into the media store; addAlarm takes a volume name, a title and a
     * directory and returns the new entry's Uri.
     */
    private MediaSounds media;
    /**
     * The app's files directory, where the sound files live; deleting Birds.ogg from it is how one
     * test makes a stored sound go missing.
     */
    private File dir;
    /**
     * Every media player created during a test, in creation order, so the last one is the player
     * behind the newest preview.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every data source reads as a 3000 ms sound with no preparation delay, so players the
        // picker creates prepare and can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        media = MediaSounds.install();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** The editor for the alarm, as a card's set button opens it (or the add button for id -1). */
    private static AddAlarm editor(Alarm alarm) {
        // Id -1 is a new alarm and goes under the new-alarm extra, as the add button sends it; any
        // other id is an existing alarm being edited.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAlarm.class)
                .putExtra(alarm.id == -1 ? "intent.extra.alarm.new" : "intent.extra.alarm", alarm);
        return Robolectric.buildActivity(AddAlarm.class, intent).setup().get();
    }

    /** Taps the editor's ringtone row and opens the picker with the intent it sent. */
    private static ActivityController<RingtoneSettingsActivity> openPicker(AddAlarm editor) {
        // The picker is not built directly: the editor's own tap produces the intent, so the
        // picker sees the extras the editor chose.
        editor.findViewById(R.id.ringtone).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 1 ties the picker's result to the editor's ringtone handling.
        assertEquals(1, sent.requestCode);
        return Robolectric.buildActivity(RingtoneSettingsActivity.class, sent.intent).setup();
    }

    /**
     * Reads only the rows the list has laid out as children, so titles far down a long list would
     * not appear.
     */
    private static List<String> titles(RingtoneSettingsActivity picker) {
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    private static String ringName(AddAlarm editor) {
        return ((TextView) editor.findViewById(R.id.ring_name)).getText().toString();
    }

    /**
     * The expected order is external sounds first, then the default and silent entries, then
     * internal sounds, so position 3 is Argon.
     */
    @Test
    public void thePickedSoundPlaysAndGoesToTheAlarm() throws Exception {
        media.addAlarm("external", "Birds", dir);
        Uri argon = media.addAlarm("internal", "Argon", dir);
        media.addAlarm("internal", "Bell", dir);
        AddAlarm editor = editor(new Alarm());
        ActivityController<RingtoneSettingsActivity> screen = openPicker(editor);
        RingtoneSettingsActivity picker = screen.get();
        ClockStart.runMainLooper(100);
        assertEquals(List.of("Birds", picker.getString(R.string.default_alarm_ringtone),
                picker.getString(R.string.no_alarm_ringtone), "Argon", "Bell"), titles(picker));

        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // Tapping Argon should start a preview on a new player.
        shadowOf(list).performItemClick(3);
        ClockStart.runMainLooper(100);
        AudioManager audio = (AudioManager) picker.getSystemService(Activity.AUDIO_SERVICE);
        // The preview asks for transient audio focus, not permanent focus.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
                shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertTrue(players.get(players.size() - 1).isPlaying());

        // Back ends the picker, and the picked sound goes into its result.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // Tearing the screen down must stop the preview.
        screen.pause().stop().destroy();
        assertFalse(players.get(players.size() - 1).isPlaying());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(argon, result.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
        // The picker's result is fed back to the editor as the answer to the request it started.
        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals("Argon", ringName(editor));

        Thread.sleep(900);
        // Saving a new alarm also makes its sound the default, so the next new alarm starts on
        // Argon.
        editor.findViewById(R.id.alarm_save).performClick();
        assertEquals(argon.toString(), ClockUtils.getDefaultRingtone(editor));
        assertEquals("Argon", ringName(editor(new Alarm())));
    }

    @Test
    public void aMissingSoundFallsBackToTheDefault() throws Exception {
        Uri birds = media.addAlarm("external", "Birds", dir);
        ClockUtils.setDefaultRingtone(RuntimeEnvironment.getApplication(), birds.toString());
        new File(dir, "Birds.ogg").delete();
        AddAlarm editor = editor(new Alarm());
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, editor.alarm.alert);
        assertEquals(editor.getString(R.string.default_alarm_ringtone), ringName(editor));
    }

    @Test
    public void removingTheAlarmsCustomSoundPutsItBackOnTheDefault() throws Exception {
        Uri birds = media.addAlarm("external", "Birds", dir);
        media.addAlarm("external", "Rain", dir);
        Alarm alarm = AddAlarmTest.storeAlarm(7, 0);
        alarm.alert = birds;
        com.mitara.clock.AlarmStore.updateAlarm(RuntimeEnvironment.getApplication(), alarm);
        AddAlarm editor = editor(alarm);
        assertEquals("Birds", ringName(editor));
        ActivityController<RingtoneSettingsActivity> screen = openPicker(editor);
        RingtoneSettingsActivity picker = screen.get();
        ClockStart.runMainLooper(100);
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // Row 0 is Birds, the only sound before the default entry, and image_remove is its remove
        // button.
        list.getChildAt(0).findViewById(R.id.image_remove).performClick();
        ClockStart.runMainLooper(100);

        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI,
                AddAlarmTest.stored(picker, alarm.id).alert);
        assertEquals("Rain", titles(picker).get(0));
        // Pausing and resuming reloads the list; the default entry at row 1 then carries the
        // selected mark, since the alarm now uses it.
        screen.pause().resume();
        ClockStart.runMainLooper(100);
        assertEquals(List.of("Rain", picker.getString(R.string.default_alarm_ringtone),
                picker.getString(R.string.no_alarm_ringtone)), titles(picker));
        assertTrue(list.getChildAt(1).findViewById(R.id.image_selected).isShown());
    }

    @Test
    public void aRecordedSoundJoinsTheListAndIsPicked() throws Exception {
        ActivityController<RingtoneSettingsActivity> screen = openPicker(editor(new Alarm()));
        RingtoneSettingsActivity picker = screen.get();
        picker.findViewById(R.id.text_make_ringtone).performClick();
        ShadowActivity.IntentForResult make = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.draberen.music.CHOISE_EDIT_RING", make.intent.getAction());
        assertEquals(RingtoneManager.TYPE_ALARM, make.intent.getIntExtra("ringtone_type", -1));

        picker.findViewById(R.id.custom_ringtone_record).performClick();
        ShadowActivity.IntentForResult record = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.mitara.recorder.ACTION_PICK_RINGTONE", record.intent.getAction());
        assertEquals(2, record.requestCode);

        // The recorder hands back its recording, which the media store does not count as an alarm.
        Uri recording = media.addAlarm("external", "Recording 1", dir);
        // Clearing IS_ALARM makes the recording an ordinary audio entry, which the picker must
        // still accept.
        android.content.ContentValues notAlarm = new android.content.ContentValues();
        notAlarm.put(MediaStore.Audio.Media.IS_ALARM, 0);
        picker.getContentResolver().update(recording, notAlarm, null, null);
        // The handed-back Uri is built from the external audio collection and the recording's last
        // path segment, as a recorder would return it.
        Uri picked = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + recording.getLastPathSegment());
        // Pausing before the result and resuming after it follows the order a real return from
        // another activity takes.
        screen.pause();
        shadowOf(picker).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        screen.resume();
        ClockStart.runMainLooper(100);
        // The accepted recording shows a success toast, goes to the top of the list and is marked
        // as the selected sound.
        assertEquals(picker.getString(R.string.ringtone_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Recording 1", titles(picker).get(0));
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        assertTrue(list.getChildAt(0).findViewById(R.id.image_selected).isShown());
    }
}
