/*
 * Handles each incoming message in one pass: it reads the data map, saves a
 * NotificationCenterModel row through DatabaseHandler, stores any passport or beverage id in its
 * own SharedPreferences file, then posts a notification whose PendingIntent starts Splash. Apart
 * from the fixed channel id, no state is kept in the service; each call builds a fresh model,
 * handler and intent.
 */
package com.mineto.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mineto.R;
import com.mineto.activity.Splash;
import com.mineto.database.DatabaseHandler;
import com.mineto.model.NotificationCenterModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Push messages: each one is stored for NotificationCenter and posted as a notification that
 * opens Splash with the extras "deeplink" and "message". Data keys: title, message, deeplink,
 * passportId, beverageId, image.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL = "mineto";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Falls back to the app name when no title key is sent; message has no fallback, so a
        // message without that key is stored as null.
        String title = data.containsKey("title") ? data.get("title") : getString(R.string.app_name);
        String message = data.get("message");
        // An empty string rather than null when no deeplink is sent, so the intent extra and the
        // stored row always hold a string.
        String deeplink = data.containsKey("deeplink") ? data.get("deeplink") : "";

        NotificationCenterModel model = new NotificationCenterModel();
        model.setTitle(title);
        model.setMessage(message);
        // Every new row starts unread as the string "0".
        model.setIsread("0");
        // The formatter uses the device's default locale and time zone; hh is the 12-hour clock
        // with a leading zero and a is the AM/PM marker, so an afternoon time reads like "03:05
        // PM".
        model.setDatetime(new SimpleDateFormat("dd MMM yyyy hh:mm a").format(new Date()));
        model.setDeeplink(deeplink);
        model.setPassportId(data.get("passportId"));
        model.setBeverageId(data.get("beverageId"));
        model.setImgLink(data.containsKey("image") ? data.get("image") : "");
        // The row is saved before the notification is built, so it exists even if posting the
        // notification fails.
        new DatabaseHandler(this).addNotification(model);

        // Home_page reads the ids of the detail deeplinks from these files, as after a tap in
        // NotificationCenter.
        if (data.get("passportId") != null)
            getSharedPreferences("passportId", MODE_PRIVATE).edit().putString("passportId", data.get("passportId")).apply();
        if (data.get("beverageId") != null)
            getSharedPreferences("beverageId", MODE_PRIVATE).edit().putString("beverageId", data.get("beverageId")).apply();

        Intent intent = new Intent(this, Splash.class);
        intent.putExtra("deeplink", deeplink);
        intent.putExtra("message", message);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears the
        // activities above an existing Splash instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current time in milliseconds, cast to int, is the request code, so each message gets
        // its own PendingIntent; with one fixed code, FLAG_UPDATE_CURRENT would overwrite the
        // extras of earlier unopened notifications. The cast keeps the low 32 bits and can be
        // negative.
        PendingIntent pending = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating a channel again with the same id does not
        // add a second one, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        // Uses the same millisecond-based id as above, so each message shows as a separate
        // notification rather than replacing the last one; BigTextStyle shows the full message
        // when expanded, and auto-cancel removes the notification once tapped.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }
}
