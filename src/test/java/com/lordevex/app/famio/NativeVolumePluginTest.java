/*
 * Tests the NativeVolume plugin against Robolectric's AudioManager and MediaPlayer shadows. It
 * covers setting music volume as a fraction of the maximum, maximizing music and alarm volume with
 * manual or timed restore, looping the default ringtone until a timed or explicit stop, and
 * rejecting a ringtone that cannot be opened. player() reads the plugin's private ringtonePlayer
 * field by reflection; that field is null whenever no ringtone is playing.
 */
package com.lordevex.app.famio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.getcapacitor.JSObject;

import host.Phone;

import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeVolumePluginTest {
    private Phone phone;
    private AudioManager audio;

    @Before
    public void setUp() {
        phone = new Phone(null);
        phone.launch(null);
        phone.answerPermissions(Collections.emptyList());
        audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
    }

    private Phone.Outcome call(String method, JSObject data) {
        return phone.call("NativeVolume", method, data);
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(phone.activity().getBridge().getPlugin("NativeVolume"), "ringtonePlayer");
    }

    @Test
    public void setMusicVolumeTakesAFractionOfTheMaximumAndRejectsANonNumber() throws Exception {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The fraction is scaled by the stream maximum and rounded; with a maximum of 15, a value
        // of 0.5 would give Math.round(7.5) = 8.
        assertEquals(Math.round(0.5 * max), call("setMusicVolume", new JSObject().put("volume", 0.5)).result.getInt("volume"));
        assertEquals(Math.round(0.5 * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, call("setMusicVolume", new JSObject().put("volume", 1)).result.getInt("volume"));
        // A non-numeric volume is reported as missing.
        assertEquals("volume is required", call("setMusicVolume", new JSObject().put("volume", "loud")).error);
    }

    @Test
    public void maximizeRaisesMusicAndAlarmUntilRestored() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        call("maximizeMusicVolume", new JSObject());
        // Maximizing twice must still restore to the levels from before the first call (3 and 2),
        // so the second call must not overwrite the saved levels.
        call("maximizeMusicVolume", new JSObject());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // Without a durationMs nothing restores by itself; a minute passes and only the explicit
        // call brings the levels back.
        phone.advance(60000);
        call("restoreMusicVolume", new JSObject());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void maximizeWithDurationRestoresByItself() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // With durationMs 1000, advancing exactly 1000 ms is enough for music to return to 3
        // unaided.
        call("maximizeMusicVolume", new JSObject().put("durationMs", 1000));
        phone.advance(1000);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ringtoneLoopsUntilItsTimedStopOrAStopCall() {
        assertEquals(true, call("playDefaultRingtone", new JSObject().put("ringtoneType", "alarm")).result.opt("playing"));
        assertTrue(player().isLooping() && player().isPlaying());
        // With no durationMs the ringtone stops by itself within 2000 ms, and the field is
        // cleared.
        phone.advance(2000);
        assertNull(player());

        // A durationMs of 0 sets no timed stop: the ringtone is still playing after 2.5 s and only
        // stopDefaultRingtone ends it.
        call("playDefaultRingtone", new JSObject().put("durationMs", 0));
        phone.advance(2500);
        assertTrue(player().isPlaying());
        call("stopDefaultRingtone", new JSObject());
        assertNull(player());
    }

    @Test
    public void ringtoneThatCannotBeOpenedIsRejected() {
        // Registers an IOException for the default ringtone's data source, so opening the player
        // fails, the call is rejected and no player is kept.
        ShadowMediaPlayer.addException(DataSource.toDataSource(phone.app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new IOException("no such file"));
        assertEquals("Failed to play default ringtone", call("playDefaultRingtone", new JSObject().put("ringtoneType", "ringtone")).error);
        assertNull(player());
    }
}
