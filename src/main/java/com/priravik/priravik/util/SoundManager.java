/*
 * Keeps one shared player for alert sounds behind a lazily created instance built on the
 * application context. play stops and releases any current player, creates a new one for the
 * sound's raw resource, and records it with the sound as the current pair. The completion listener
 * clears that pair only if it still belongs to the finished player, so an earlier sound ending
 * cannot wipe a later one. player and currentSound are touched only under the instance's lock.
 */
package com.priravik.priravik.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.xantaxi.android.R;

/**
 * Plays the app's own alert sounds on the notification stream, one at a time: a new sound stops
 * the one still playing.
 */
public class SoundManager {

    /**
     * Each alert is tied to one raw sound resource.
     */
    public enum NotificationSound {
        MESSAGE(R.raw.message),
        DRIVER_MESSAGE(R.raw.driver_message),
        STATUS_CHANGE(R.raw.status_change),
        DRIVER_WAIT(R.raw.driver_wait),
        NEED_EXTEND_WAITING(R.raw.need_extend_waiting);

        private final int resId;

        NotificationSound(int resId) {
            this.resId = resId;
        }
    }

    /**
     * The application context is kept so the shared instance holds no activity.
     */
    private static SoundManager instance;

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The sound as a resource uri, for a notification to play by itself.
     */
    public static Uri getSound(Context context, NotificationSound sound) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + sound.resId);
    }

    private final Context context;
    private MediaPlayer player;
    private NotificationSound currentSound;

    private SoundManager(Context context) {
        this.context = context;
    }

    /**
     * The sound now playing, or null once it has finished or was stopped.
     */
    public synchronized NotificationSound getCurrentSound() {
        return currentSound;
    }

    public synchronized void play(NotificationSound sound) {
        stop();

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service the player is asked to generate a session itself.
        int sessionId = audioManager != null ? audioManager.generateAudioSessionId() : AudioManager.AUDIO_SESSION_ID_GENERATE;
        final MediaPlayer mediaPlayer = MediaPlayer.create(context, sound.resId, attributes, sessionId);
        // create returns null when the resource cannot be prepared; after the stop above nothing
        // plays and currentSound stays null.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (SoundManager.this) {
                    if (player == mp) {
                        player = null;
                        currentSound = null;
                    }
                }
                // The finished player is released every time, even when a newer one has already
                // replaced it.
                mp.release();
            }
        });
        player = mediaPlayer;
        currentSound = sound;
        mediaPlayer.start();
    }

    /**
     * Plays the sound and, when asked and the phone is not silenced, gives a short vibration with
     * it.
     */
    public void play(NotificationSound sound, boolean vibrate) {
        play(sound);
        // This overload is not synchronized, so the vibration is started outside the lock.
        if (vibrate && !SilentModeChecker.isSilent(context)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                try {
                    // A vibration of 300 ms; a SecurityException, thrown when the vibrate
                    // permission is missing, is printed and the sound plays on.
                    vibrator.vibrate(300);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Cleared even when no player exists, so a failed play also leaves no current sound.
        currentSound = null;
    }
}
