/*
 * Exposes a Capacitor plugin named NativeVolume that lets the web layer set or max out the device
 * music volume and play a looping default system sound. maximizeMusicVolume saves the music and
 * alarm levels in previousVolume and previousAlarmVolume, then raises both streams to their
 * maximum. restoreMusicVolumeInternal writes those saved levels back and clears them, either when
 * JavaScript calls restoreMusicVolume or after an optional delay. playDefaultRingtone owns a
 * single MediaPlayer in ringtonePlayer plus an optional timed stop on ringtoneStopHandler.
 * stopRingtoneInternal tears both down and runs before every new playback, on player errors and
 * from stopDefaultRingtone.
 */
package com.lordevex.app.famio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.IOException;

@CapacitorPlugin(name = "NativeVolume")
public class NativeVolumePlugin extends Plugin {
    /**
     * Levels captured by the first maximize call. Null means nothing is waiting to be restored,
     * and setMusicVolume never records a level here.
     */
    private Integer previousVolume = null;
    private Integer previousAlarmVolume = null;
    private MediaPlayer ringtonePlayer = null;
    /**
     * Kept as a field so stopRingtoneInternal can cancel the pending ringtoneStopRunnable through
     * the same handler.
     */
    private android.os.Handler ringtoneStopHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private Runnable ringtoneStopRunnable = null;
    private android.os.Handler volumeRestoreHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * Returns null when the plugin has no context, so every caller checks before use.
     */
    private AudioManager getAudioManager() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @PluginMethod
    public void setMusicVolume(PluginCall call) {
        Double value = null;
        // Reads the raw JSON value so a whole number such as 1 is accepted as well as a fraction.
        // Any other type, such as a string, leaves value null and the call is rejected.
        Object raw = call.getData().opt("volume");
        if (raw instanceof Double) {
            value = (Double) raw;
        } else if (raw instanceof Float) {
            value = ((Float) raw).doubleValue();
        } else if (raw instanceof Integer) {
            value = ((Integer) raw).doubleValue();
        }

        if (value == null) {
            call.reject("volume is required", null, (Exception) null);
            return;
        }

        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            call.reject("Audio manager unavailable", null, (Exception) null);
            return;
        }

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The input is a fraction of the stream maximum, clamped to 0..1. With a maximum of 15,
        // volume 0.5 gives 7.5, which rounds to 8, and 1.7 clamps to 15. The resolved value is
        // this step index, not the fraction.
        double clamped = Math.max(0.0, Math.min(1.0, value));
        int target = (int) Math.round(clamped * maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, AudioManager.FLAG_PLAY_SOUND);

        JSObject ret = new JSObject();
        ret.put("volume", target);
        call.resolve(ret);
    }

    @PluginMethod
    public void restoreMusicVolume(PluginCall call) {
        restoreMusicVolumeInternal();
        call.resolve();
    }

    private void restoreMusicVolumeInternal() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }

        // Each saved level is written back once and then cleared, so a second restore does
        // nothing. The alarm stream is restored without flags.
        if (previousVolume != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, AudioManager.FLAG_PLAY_SOUND);
            previousVolume = null;
        }
        if (previousAlarmVolume != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, previousAlarmVolume, 0);
            previousAlarmVolume = null;
        }
    }

    @PluginMethod
    public void maximizeMusicVolume(PluginCall call) {
        int durationMs = call.getInt("durationMs", 0);
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            call.reject("Audio manager unavailable", null, (Exception) null);
            return;
        }

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Saving only when nothing is saved keeps the level from before the first maximize when it
        // is called repeatedly, rather than an already raised one.
        if (previousVolume == null) {
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);

        if (previousAlarmVolume == null) {
            previousAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        }
        int alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmMaxVolume, 0);

        // Each maximize cancels the restore an earlier one posted. A positive durationMs posts a
        // one-off restore on volumeRestoreHandler. A value of 0 or less keeps the levels raised
        // until restoreMusicVolume is called.
        volumeRestoreHandler.removeCallbacksAndMessages(null);
        if (durationMs > 0) {
            volumeRestoreHandler.postDelayed(() -> {
                restoreMusicVolumeInternal();
            }, durationMs);
        }

        JSObject ret = new JSObject();
        ret.put("volume", maxVolume);
        call.resolve(ret);
    }

    @PluginMethod
    public void playDefaultRingtone(PluginCall call) {
        int durationMs = call.getInt("durationMs", 2000);
        String ringtoneType = call.getString("ringtoneType", "notification");
        // Any ringtoneType other than ringtone or alarm, matched case-insensitively, falls back to
        // the notification sound.
        int ringtoneTypeValue = RingtoneManager.TYPE_NOTIFICATION;

        if ("ringtone".equalsIgnoreCase(ringtoneType)) {
            ringtoneTypeValue = RingtoneManager.TYPE_RINGTONE;
        } else if ("alarm".equalsIgnoreCase(ringtoneType)) {
            ringtoneTypeValue = RingtoneManager.TYPE_ALARM;
        }

        Uri defaultUri = RingtoneManager.getDefaultUri(ringtoneTypeValue);
        if (defaultUri == null) {
            call.reject("No default ringtone URI available", null, (Exception) null);
            return;
        }

        // 기존 재생 중지
        stopRingtoneInternal();

        try {
            ringtonePlayer = new MediaPlayer();

            // Alarm usage plays the sound on the alarm stream, so its loudness follows the
            // STREAM_ALARM level that maximizeMusicVolume raises.
            ringtonePlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());

            ringtonePlayer.setDataSource(getContext(), defaultUri);
            // Because it loops, the sound ends only through the timed stop, stopDefaultRingtone or
            // an error.
            ringtonePlayer.setLooping(true);

            // Returning true marks the error as handled after the player is released and the field
            // cleared.
            ringtonePlayer.setOnErrorListener((mp, what, extra) -> {
                stopRingtoneInternal();
                return true;
            });

            ringtonePlayer.prepare();
            ringtonePlayer.start();

        } catch (IOException | IllegalStateException | SecurityException e) {
            // Releases the partly built player so a failed setup leaves ringtonePlayer null.
            stopRingtoneInternal();
            call.reject("Failed to play default ringtone", null, e);
            return;
        }

        // The timed stop is posted only after playback has started. A durationMs of 0 or less (the
        // default is 2000) leaves the sound looping until it is stopped.
        if (durationMs > 0) {
            ringtoneStopRunnable = () -> {
                stopRingtoneInternal();
            };
            ringtoneStopHandler.postDelayed(ringtoneStopRunnable, durationMs);
        }

        JSObject ret = new JSObject();
        ret.put("playing", true);
        call.resolve(ret);
    }

    // JavaScript에서 재생 중지
    @PluginMethod
    public void stopDefaultRingtone(PluginCall call) {
        stopRingtoneInternal();
        call.resolve();
    }

    // 내부 중지 처리
    private void stopRingtoneInternal() {
        // 예약된 중지 Runnable 취소
        if (ringtoneStopRunnable != null) {
            // Cancelling first keeps an older timer from stopping a newer playback started after
            // it.
            ringtoneStopHandler.removeCallbacks(ringtoneStopRunnable);
            ringtoneStopRunnable = null;
        }

        // MediaPlayer 중지
        if (ringtonePlayer != null) {
            try {
                // isPlaying can throw IllegalStateException in an error state. That case is
                // swallowed so release still runs.
                if (ringtonePlayer.isPlaying()) {
                    ringtonePlayer.stop();
                }
            } catch (IllegalStateException e) {
                // 이미 멈춰있거나 해제됨
            }
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

}
