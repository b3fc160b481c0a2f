package com.priravik.priravik.util;

import android.content.Context;
import android.media.AudioManager;

public class SilentModeChecker {

    /**
     * True only in the silent ringer mode; the vibrate mode is not silent, since the phone still
     * vibrates there.
     */
    public static boolean isSilent(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service the phone is taken as not silent.
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
