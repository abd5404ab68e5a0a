/*
 * Handles Firebase Cloud Messaging messages. Those that carry a notification payload become a
 * system notification that opens DetailsActivity for the article code sent in the data payload.
 * The body and code are also stored in the FCMSharedPref preferences. onMessageReceived fills the
 * Message and code fields before calling sendNotification, which copies them into the intent
 * extras, so that order must be kept.
 */
package com.melnotro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Set for each message in onMessageReceived and read by sendNotification.
     */
    String Message, code;
    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Robin", "RobinDD" + remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Message = remoteMessage.getNotification().getBody();
            // articleCode comes from the data payload. If it is absent, code is null, and so is
            // the code extra that DetailsActivity reads.
            code=remoteMessage.getData().get("articleCode");
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody()+""+remoteMessage.getNotification().getTitle()+""+remoteMessage.getNotification().getTag()+""+remoteMessage.getData().get("articleCode"));
            sendNotification(remoteMessage.getNotification().getBody());

            SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("message", remoteMessage.getNotification().getBody());
            editor.putString("code",remoteMessage.getData().get("articleCode"));
            // commit writes synchronously to the same file DetailsActivity opens.
            editor.commit();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Log.d("Robin", "Robin" + messageBody);
        Intent intent = new Intent(this, DetailsActivity.class);
        // CLEAR_TOP removes any activities above an existing DetailsActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Message", Message);
        intent.putExtra("code", code);

        // The fixed request code 0 with FLAG_UPDATE_CURRENT makes each new notification replace
        // the extras of the existing pending intent. FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.default_icon)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes a new notification replace the one still shown instead of stacking
        // beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
