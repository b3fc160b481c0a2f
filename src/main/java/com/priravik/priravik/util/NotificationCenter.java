/*
 * Shows and tracks Android notifications for push messages held in a cache, and also manages two
 * standalone notifications: a repeating alert with id 4242 and a self-dismissing one with id
 * 424242. onMessageReceived marks each incoming message unread, reports delivery, schedules an
 * expiry task and adds it to or deletes it from the store. The object is registered as a
 * PUSH_MESSAGES listener, so onTypeChanged then rebuilds notifications on the main thread through
 * syncNotifications. Ride messages are grouped into one notification per order, keyed by the
 * absolute hash of the order id. Other messages are keyed by the absolute message hash. An id in
 * unreadMessageIds makes a notification sound once and is then consumed, and activeNotificationIds
 * carries the shown ids between syncs so that stale notifications can be cancelled.
 */
package com.priravik.priravik.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.auth.CacheListener;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.auth.CacheType;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.services.PlaySoundService;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.jobs.JobManager;
import com.priravik.priravik.jobs.PushResultBroadcastTask;
import com.priravik.priravik.model.MessageData;
import com.priravik.priravik.model.PushMessage;
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import ru.priravik.tools.LocaleContextWrapper;

public class NotificationCenter implements CacheListener {

    private static final String TAG = "k";

    /**
     * Wrapped with the current app locale, so every getString call here returns text in the app's
     * language.
     */
    private Context context;

    /**
     * Non-null from showNotification until cancelAlert. isAlertActive relies on this.
     */
    private Runnable vibrateRunnable;
    /**
     * Created once and reused by every showTimedNotification call.
     */
    private Runnable dismissRunnable;
    /**
     * Maps a message id to the expiry task posted on the handler. It stops processMessage from
     * scheduling the same message twice, and lets syncNotifications cancel tasks whose message is
     * gone.
     */
    private Map<String, Runnable> pendingTasks;

    @Inject
    protected JobManager statusUpdater;
    @Inject
    protected CacheStorage messageStore;

    private Handler handler;
    /**
     * Notification ids in use after the last sync. Any id that is missing from the next sync's
     * list gets cancelled.
     */
    private List<Integer> activeNotificationIds;
    /**
     * Synchronized list. Ids are added on receipt and removed the first time a notification or
     * sync plays sound for them.
     */
    private List<String> unreadMessageIds;

    /**
     * Random per instance. It is sent with every status report this object enqueues.
     */
    private String sessionId;

    public NotificationCenter(Context context) {

        // Injection must come first, because messageStore is used a few lines below.
        PriravikApplication.getAppComponent().inject(this);

        this.context = LocaleContextWrapper.wrap(context, LanguageHandler.Companion.getInstance().getCurrentLocale());
        this.handler = new Handler(Looper.getMainLooper());
        this.sessionId = UUID.randomUUID().toString();
        this.pendingTasks = new HashMap<>();
        this.activeNotificationIds = new ArrayList<>();
        this.unreadMessageIds = Collections.synchronizedList(new ArrayList<String>());

        messageStore.addListener(this, CacheType.PUSH_MESSAGES);
    }

    @Override
    public void onTypeChanged(CacheType type) {
        // Other cache types are ignored, after normalization.
        if (type.normalize() != CacheType.PUSH_MESSAGES) return;

        // Runs the sync on the main thread, the same thread that runs the expiry and alert tasks.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    List<PushMessage> messages = messageStore.getPushMessages();
                    syncNotifications(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log("Ошибка в NotificationCenter: onDataChanged");
                }
            }

        });
    }

    /**
     * Vibrates repeatedly with no sound.
     */
    public void showAlertNotification(Notification notification) {
        showNotification(notification, true, null);
    }

    public void showNotification(Notification notification, final boolean vibrate, final SoundManager.NotificationSound sound) {

        // Stops any earlier alert loop, so only one loop runs at a time.
        handler.removeCallbacks(vibrateRunnable);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id means a new alert replaces the one already shown.
        notificationManager.notify(4242, notification);

        vibrateRunnable = new Runnable() {

            @Override
            public void run() {

                // Do-not-disturb mode is checked on every tick, so the alert goes quiet while that
                // mode is on.
                if (vibrate && !ContextUtilsKt.doNotDisturbMode(context)) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        try {
                            // Pattern: no wait, then 300 ms on, 300 ms off, 300 ms on, 300 ms off.
                            // The -1 plays it once per tick.
                            vibrator.vibrate(new long[]{0, 300, 300, 300, 300}, -1);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (sound != null) {
                    SoundManager player = SoundManager.getInstance(context);
                    player.play(sound);
                }

                // Re-posts itself, so vibration and sound repeat every 5000 ms until cancelAlert
                // removes the task.
                handler.postDelayed(vibrateRunnable, 5000);
            }

        };

        // The first tick comes 5000 ms after the notification appears, not right away.
        handler.postDelayed(vibrateRunnable, 5000);
    }


    public void cancelAlert() {
        handler.removeCallbacks(vibrateRunnable);
        vibrateRunnable = null;
        NotificationManagerCompat.from(context).cancel(4242);
    }

    public boolean isAlertActive() {
        return vibrateRunnable != null;
    }


    public void showTimedNotification(Notification notification) {
        // Removing the pending dismissal first means that showing again restarts the 5000 ms
        // countdown.
        handler.removeCallbacks(dismissRunnable);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(424242, notification);

        if (dismissRunnable == null) {
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    notificationManager.cancel(424242);
                }
            };
        }

        handler.postDelayed(dismissRunnable, 5000);
    }

    /**
     * Drops the pending dismissal and removes the notification right away.
     */
    public void cancelTimedNotification() {
        handler.removeCallbacks(dismissRunnable);
        NotificationManagerCompat.from(context).cancel(424242);
    }

    /**
     * Rebuilds the notification state from the full stored message list. It drops stale expiry
     * tasks, starts or stops the sound service, and either shows notifications or only plays
     * sound, depending on device state. It then cancels notifications whose ids are no longer
     * present.
     */
    private void syncNotifications(List<PushMessage> messages) {

        Iterator<Map.Entry<String, Runnable>> iter = pendingTasks.entrySet().iterator();
        //drop pending tasks whose message is no longer stored
        while (iter.hasNext()) {
            Map.Entry<String, Runnable> currentTask = iter.next();
            String taskMessageId = currentTask.getKey();
            // Linear search through messages for each pending task, so the cost grows with tasks
            // times messages.
            boolean notified = false;
            for (PushMessage message : messages) {
                if (message.getMessageId().equals(taskMessageId)) {
                    notified = true;
                    break;
                }
            }
            if (!notified) {
                handler.removeCallbacks(currentTask.getValue());
                iter.remove();
            }
        }

        // The sound service is started on every sync: with MESSAGE if any message has a nonzero
        // sound flag, otherwise with null.
        boolean hasVibrateMessage = false;
        for (PushMessage message : messages) {
            MessageData details = message.getParams();
            if (details == null) {
                continue;
            }

            if (details.getSound() != 0) {
                hasVibrateMessage = true;
                break;
            }
        }

        if (hasVibrateMessage) {
            PlaySoundService.Companion.start(context, SoundManager.NotificationSound.MESSAGE);
        } else {
            PlaySoundService.Companion.start(context, null);
        }

        List<Integer> messageIdsList = null;
        // Notifications are drawn only when there is no network or the keyguard is locked.
        // Otherwise the sync only plays a sound for newly unread messages.
        boolean hasOfflineMessages = !NetworkUtils.isNetworkAvailable(context) || AppState.isKeyguardLocked(context);
        if (hasOfflineMessages) {
            messageIdsList = collectNotificationIds(messages);
        } else {
            // Reused to mean "at least one unread id was consumed".
            hasVibrateMessage = false;
            for (PushMessage message : messages) {
                if (TextUtils.isEmpty(message.getMessageId()) || !unreadMessageIds.contains(message.getMessageId())) {
                    continue;
                }

                unreadMessageIds.remove(message.getMessageId());
                hasVibrateMessage = true;
            }

            if (hasVibrateMessage) {
                SoundManager player = SoundManager.getInstance(context);
                player.play(SoundManager.NotificationSound.MESSAGE, true);
            }
        }

        // In the online branch nothing is shown, but ids are still derived so that old
        // notifications can be cancelled. For example, order "R1" maps to
        // Math.abs("R1".hashCode()), and a message without an order maps to its own hash. Unlike
        // collectNotificationIds, this branch does not skip messages that are not shown or that
        // have an empty id.
        if (messageIdsList == null) {

            messageIdsList = new ArrayList<>();
            for (PushMessage message : messages) {
                String orderId = message.getOrderId();

                if (!TextUtils.isEmpty(orderId)) {
                    // The int is boxed to Integer, so contains compares by value and skips
                    // duplicates.
                    if (!messageIdsList.contains(Math.abs(orderId.hashCode()))) {
                        messageIdsList.add(Math.abs(orderId.hashCode()));
                    }
                } else if (!messageIdsList.contains(Math.abs(message.hashCode()))) {
                    messageIdsList.add(Math.abs(message.hashCode()));
                }
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Cancels only ids from the last sync that are absent now. For an Integer, hashCode equals
        // its int value.
        for (Integer id : activeNotificationIds) {
            if (id != null && !messageIdsList.contains(id)) {
                notificationManager.cancel(id.hashCode());
            }
        }

        activeNotificationIds.clear();
        activeNotificationIds.addAll(messageIdsList);
    }

    /**
     * Shows one grouped notification per distinct order id and one single notification per
     * order-less message. It returns every id it used, including ids of rides that ended up
     * showing nothing.
     */
    private List<Integer> collectNotificationIds(List<PushMessage> items) {
        Set<String> rides = new HashSet<>();
        for (PushMessage message : items) {
            String order = message.getOrderId();
            if (order != null && !order.isEmpty()) {
                rides.add(order);
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // If the last sync left no active ids, the alert and every notification of the app are
        // cleared before the new ones are shown.
        if (activeNotificationIds.isEmpty()) {
            cancelAlert();
            notificationManager.cancelAll();
        }
        List<Integer> ids = new ArrayList<>();
        for (String rideId : rides) {
            int id = Math.abs(rideId.hashCode());
            // One grouped notification per ride, using only messages whose shown flag is set; a ride
            // whose messages all lack that flag still gets its id added but shows nothing.
            showGroupNotification(id, rideId, filterByRideId(filterAlerting(items), rideId));
            ids.add(id);
        }

        // Messages without an order id get their own notification, keyed by the message hash,
        // provided it is shown and its id is non-empty.
        for (PushMessage message : items) {
            String orderId = message.getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                continue;
            }

            if (!message.isShown()) {
                continue;
            }

            String messageText = message.getMessageId();
            if (messageText == null || messageText.isEmpty()) {
                continue;
            }

            // Uses the same key as the online branch of syncNotifications, so both branches agree
            // on which ids to cancel.
            int id = Math.abs(message.hashCode());
            showSingleNotification(id, message);
            ids.add(id);
        }

        return ids;
    }

    /**
     * Returns false only when the message has outlived its lifetime getLifetime() seconds; then an
     * EXPIRED status is enqueued and the message is removed via setDeviceToken.
     */
    public boolean processMessage(final PushMessage message) {

        // A message without params never expires, makes no sound and returns true.
        MessageData details = message.getParams();
        if (details == null) {
            return true;
        }

        // A lifetime of zero or less disables expiry.
        if (details.getLifetime() > 0) {
            // Age is in milliseconds and the lifetime in seconds; for example a lifetime of 30 and an age of 31000 ms
            // gives 30 <= 31, so it is expired.
            if (details.getLifetime() <= PushMessage.getAge(message) / 1000) {
                if (statusUpdater != null) {
                    // EXPIRED is enqueued here whatever the report flag, unlike in the task built
                    // by createStatusTask.
                    statusUpdater.enqueue(new PushResultBroadcastTask(context, message.getMessageId(), PushMessage.Status.EXPIRED, details.getKey(), message.getMessageType(), message.getOrderId(), null, "set_message_status_job_id", sessionId));
                }
                messageStore.setDeviceToken(message.getMessageId());
                return false;
            } else {
                // Remaining lifetime in milliseconds; with a lifetime of 30 and age 12000 the task fires
                // after 18000 ms.
                int delay = (int) (details.getLifetime() * 1000 - PushMessage.getAge(message));
                // Skips scheduling if a task already exists for this id, so calling this
                // repeatedly does not stack timers.
                Runnable currentTask = pendingTasks.get(message.getMessageId());
                if (currentTask == null) {
                    pendingTasks.put(message.getMessageId(), createStatusTask(message, details));
                    handler.postDelayed(pendingTasks.get(message.getMessageId()), delay);
                }
            }
        }

        if (details.getSound() != 0) {
            PlaySoundService.Companion.start(context, SoundManager.NotificationSound.MESSAGE);
        }

        return true;
    }

    /**
     * Entry point for a newly arrived push message. The order below is marking it unread,
     * reporting, handling sound and expiry, then updating the store.
     */
    public void onMessageReceived(PushMessage message) {
        if (!TextUtils.isEmpty(message.getMessageId())) {
            unreadMessageIds.add(message.getMessageId());
        }

        MessageData details = message.getParams();
        if (details != null) {

            // A report flag of 1 sends a DELIVERED status.
            if (details.getReport() == 1) {
                if (statusUpdater != null) {
                    statusUpdater.enqueue(new PushResultBroadcastTask(context, message.getMessageId(), PushMessage.Status.DELIVERED, details.getKey(), message.getMessageType(), message.getOrderId(), null, "set_message_status_job_id", sessionId));
                }
            }

            if (details.getSound() != 0) {
                PlaySoundService.Companion.start(context, SoundManager.NotificationSound.MESSAGE);
            }

            // Counted from the full lifetime: a lifetime of 30 gives 30000 ms. put replaces any
            // task already mapped to this id.
            if (details.getLifetime() > 0) {
                pendingTasks.put(message.getMessageId(), createStatusTask(message, details));
                handler.postDelayed(pendingTasks.get(message.getMessageId()), details.getLifetime() * 1000);
            }
        }

        // Messages with empty text never reach the store, so DELETE and DELETE_ALL commands
        // must carry text to take effect.
        if (TextUtils.isEmpty(message.getMessageText())) {
            return;
        }

        // DELETE removes one message by id, DELETE_ALL clears the store, and any other type is
        // stored.
        if ("DELETE".equals(message.getMessageType())) {
            String messageId = message.getMessageId();
            if (messageId != null && !messageId.isEmpty()) {
                messageStore.setDeviceToken(messageId);
            }
        } else if ("DELETE_ALL".equals(message.getMessageType())) {
            messageStore.clearPushMessages();
        } else {
            messageStore.addPushMessage(message);
        }
    }

    /**
     * Draws one BigText notification for a ride, built from its shown messages. An empty list
     * returns early and shows nothing.
     */
    private void showGroupNotification(int id, String rideId, List<PushMessage> messages) {

        if (messages.isEmpty()) {
            return;
        }

        // Only the first unread id found is consumed because of the break. Any other unread ids in
        // the group stay unread.
        boolean hasVibrateMessage = false;
        for (PushMessage message : messages) {
            if (TextUtils.isEmpty(message.getMessageId()) || !unreadMessageIds.contains(message.getMessageId())) {
                continue;
            }

            unreadMessageIds.remove(message.getMessageId());
            hasVibrateMessage = true;
            break;
        }

        // A subList over the whole list is a view, so this reverses the passed list in place. Here
        // that list is a fresh filtered copy. Index 0 then holds the last message in input order.
        List<PushMessage> sortedList = messages.subList(0, messages.size());
        Collections.reverse(sortedList);

        PushMessage lastMessage = sortedList.get(0);

        Intent intent;

        PackageManager packageManager = context.getPackageManager();

        // While the tracking service runs, tapping opens MainActivityV2 in a new task. Otherwise
        // it opens the app's launch activity.
        if (TrackingService.Companion.isRunning(context)) {
            intent = new Intent(context, MainActivityV2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        }

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!TextUtils.isEmpty(rideId)) {
                intent.putExtra("ride_id_extra", rideId);
            }
        } else {
            // Falls back to an empty intent so that a PendingIntent can still be built.
            intent = new Intent();
        }

        // The notification's id is the request code, so each ride notification keeps its own
        // PendingIntent and its own ride_id_extra.
        PendingIntent pIntent = PendingIntent.getActivity(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Posts to channel "1", the sounding messages channel. On devices with channels, the
        // channel's sound settings take precedence over setSound.
        NotificationCompat.Builder m = new NotificationCompat.Builder(context, "1");
        m.setSmallIcon(R.drawable.icon_white);
        m.setColor(ContextCompat.getColor(context, R.color.Accent));

        // Chat messages get a "message from driver" line before their text.
        if ("CLI_CHAT".equals(lastMessage.getMessageType())) {
            m.setContentText(context.getString(R.string.message_from_driver) + "\r\n" + lastMessage.getMessageText());
        } else {
            m.setContentText(lastMessage.getMessageText());
        }

        // The title count is the number of messages in this ride.
        m.setContentTitle(buildTitle(context, sortedList.size()));

        m.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Sound, vibration and lights are added only when an unread id was consumed above.
        if (hasVibrateMessage) {
            String packageName = context.getPackageName();
            Uri uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.message);

            m.setSound(uri);
            m.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }
        m.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        m.setAutoCancel(true);

        NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle(m);

        // The expanded text lists every message in this ride, not just the last one.
        String text = buildMessageText(sortedList);

        big.bigText(text);

        Notification notification = big.build();

        // When the user dismisses the notification, the broadcast reports the message ids it held.
        notification.deleteIntent = createDeleteIntent(id, sortedList);
        notification.contentIntent = pIntent;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, notification);
    }

    /**
     * Shows one message without an order, using its own title when params supply one.
     */
    private void showSingleNotification(int id, final PushMessage message) {

        boolean hasVibrateMessage = false;
        if (!TextUtils.isEmpty(message.getMessageId()) && unreadMessageIds.contains(message.getMessageId())) {
            unreadMessageIds.remove(message.getMessageId());
            hasVibrateMessage = true;
        }

        Intent intent;
        PackageManager packageManager = context.getPackageManager();

        intent = packageManager.getLaunchIntentForPackage(context.getPackageName());

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent();
        }

        // Request code 0 is shared by every single-message notification, so they all use one
        // PendingIntent. It carries no ride extra.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder m = new NotificationCompat.Builder(context, "1");
        m.setSmallIcon(R.drawable.icon_white);
        m.setColor(ContextCompat.getColor(context, R.color.Accent));

        m.setContentText(message.getMessageText());
        if (message.getParams() != null && !TextUtils.isEmpty(message.getParams().getTitle())) {
            m.setContentTitle(message.getParams().getTitle());
        } else {
            m.setContentTitle(buildTitle(context, 1));
        }

        m.setPriority(NotificationCompat.PRIORITY_HIGH);
        if (hasVibrateMessage) {
            String packageName = context.getPackageName();
            Uri uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.message);

            m.setSound(uri);
            m.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }
        m.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        m.setAutoCancel(true);

        NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle(m);
        big.bigText(message.getMessageText());

        Notification notification = big.build();

        // A one-element list, so createDeleteIntent can treat single and grouped notifications the
        // same way.
        List<PushMessage> list = new ArrayList<PushMessage>() {{
            add(message);
        }};
        notification.deleteIntent = createDeleteIntent(id, list);
        notification.contentIntent = pIntent;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, notification);
    }

    /**
     * Runs when a message's lifetime ends: reports EXPIRED if the message asks for status reports,
     * restarts sound when it sounds, and removes the message.
     */
    private Runnable createStatusTask(final PushMessage message, final MessageData details) {
        return new Runnable() {

            @Override
            public void run() {

                // EXPIRED is sent only when the message asks for status reports.
                if (details.getReport() == 1) {
                    if (statusUpdater != null) {
                        statusUpdater.enqueue(new PushResultBroadcastTask(context, message.getMessageId(), PushMessage.Status.EXPIRED, details.getKey(), message.getMessageType(), message.getOrderId(), null, "set_message_status_job_id", sessionId));
                    }
                }

                if (details.getSound() != 0) {
                    // Stops the sound service for messages that make sound.
                    PlaySoundService.Companion.stop(context);
                }

                // Removes the message from the store.
                messageStore.setDeviceToken(message.getMessageId());
            }

        };
    }

    /**
     * A size of 1 picks MessageFromFmt and a size of 3 picks MessagesFromFmt. In both cases the
     * long app name is filled into the format.
     */
    private String buildTitle(Context context, int size) {
        int id = size > 1 ? R.string.MessagesFromFmt : R.string.MessageFromFmt;
        return String.format(context.getString(id), context.getString(R.string.app_name_long));
    }

    /**
     * Messages of category 2 (CLI_ORD) are left out of the reported id list.
     */
    private PendingIntent createDeleteIntent(int id, List<PushMessage> messages) {
        ArrayList<String> id_list = new ArrayList<>();
        for (PushMessage message : messages) {
            if (message.getCategory() != 2) {
                id_list.add(message.getMessageId());
            }
        }

        // NotificationCancelledBroadcastReceiver receives the id list.
        Intent cancelIntent = new Intent(context, NotificationCancelledBroadcastReceiver.class);

        cancelIntent.putStringArrayListExtra("EXTRA_MESSAGES_ID_LIST", id_list);
        // The action is prefixed with the package name.
        cancelIntent.setAction(context.getPackageName() + ".NOTIFICATION_CANCELLED");

        // The notification's id is the request code, so each notification keeps its own id list.
        return PendingIntent.getBroadcast(context, id, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Keeps messages whose order id equals rideId exactly. Null order ids never match.
     */
    private List<PushMessage> filterByRideId(List<PushMessage> messages, String rideId) {
        List<PushMessage> filtered = new ArrayList<>();
        for (PushMessage message : messages) {
            if (message.getOrderId() != null && message.getOrderId().equals(rideId)) {
                filtered.add(message);
            }
        }

        return filtered;
    }

    /**
     * Keeps only messages whose shown flag is set.
     */
    private List<PushMessage> filterAlerting(List<PushMessage> messages) {
        List<PushMessage> filtered = new ArrayList<>();
        for (PushMessage message : messages) {
            if (message.isShown()) {
                filtered.add(message);
            }
        }

        return filtered;
    }

    /**
     * Joins the texts with "\n" in list order. For example, "A" and "B" give "A\nB". Chat entries
     * first get the driver prefix and a "\r\n".
     */
    private String buildMessageText(List<PushMessage> messages) {
        ArrayList<String> texts = new ArrayList<>();
        for (PushMessage message : messages) {
            if ("CLI_CHAT".equals(message.getMessageType())) {
                texts.add(context.getString(R.string.message_from_driver) + "\r\n" + message.getMessageText());
            } else {
                texts.add(message.getMessageText().toString());
            }
        }

        return TextUtils.join("\n", texts);
    }
}
