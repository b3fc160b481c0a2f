/*
 * Registers the app's three notification channels with the system, each with its own importance,
 * sound, light and vibration settings. A single shared instance wraps the first context it is
 * given, and the system notification service is looked up once, on first use. Channel ids "0", "1"
 * and "2" are plain strings, and code that posts notifications must use the same ids, as
 * NotificationCenter does with "1". NotificationChannel exists only from API 26, so createChannels
 * should run only on such devices.
 */
package com.priravik.priravik.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.xantaxi.android.R;

@TargetApi(Build.VERSION_CODES.O)
public class ChannelManager extends ContextWrapper {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static ChannelManager instance;

    /**
     * Only the context from the first call is kept. Contexts passed on later calls are ignored.
     */
    public static ChannelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelManager(context);
        }

        return instance;
    }

    private NotificationManager notificationManager;

    private ChannelManager(Context context) {
        super(context);
    }

    /**
     * Makes one createNotificationChannel call per channel. Calling it again with the same ids
     * does not change the sound or importance of a channel that already exists.
     */
    public void createChannels() {
        createServiceChannel();
        createMessagesChannel();
        createSilentMessagesChannel();
    }

    /**
     * Low-importance channel with no sound, lights or vibration. The green light color has no
     * effect here because lights are off.
     */
    private void createServiceChannel() {
        String id = "0";
        CharSequence name = getString(R.string.app_name);

        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * High-importance channel that plays the app's raw "message" sound, referenced through an
     * android.resource URI built from the package name. It also vibrates and shows a green light.
     */
    private void createMessagesChannel() {
        String id = "1";
        CharSequence name = getString(R.string.messages);

        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.message), new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Has the same name and importance as the messages channel but no sound, so it can only be
     * told apart from channel "1" by its id.
     */
    private void createSilentMessagesChannel() {
        String id = "2";
        CharSequence name = getString(R.string.messages);

        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Looks up the system service on the first call and caches it for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }
}
