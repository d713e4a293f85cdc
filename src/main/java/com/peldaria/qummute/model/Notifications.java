package com.peldaria.qummute.model;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.peldaria.qummute.BuildConfig;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives push tokens and messages from Firebase and reports them to the rest of the app as event
 * bus posts that carry no data.
 */
public class Notifications extends FirebaseMessagingService {


    // Event for the event bus to announce a new push token was received
    public static class NewTokenReceivedMessage {

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The event holds no token, so subscribers must fetch the current token themselves before
        // registering the device.
        EventBus.getDefault().post(new NewTokenReceivedMessage());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Let's see if we need to update the user's badge count
        if (!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("badge")) {
            String newBadgeNumber = remoteMessage.getData().get("badge");

            if (newBadgeNumber != null) {
                try {
                    // Example: "7" sets the badge to 7, while "-1" makes the count come from the
                    // unread messages instead.
                    updateAppBadgeMessagesCount(getApplicationContext(), Integer.parseInt(newBadgeNumber));
                } catch (Exception e) {

                }
            }
        }

        // Posted for every message, whether or not it carried a badge.
        notificationReceived();
    }

    // Event for the event bus to announce we received a notification from Firebase
    public static class NotificationReceivedMessage {

    }

    public void notificationReceived() {
        EventBus.getDefault().post(new NotificationReceivedMessage());
    }

    // Has the user been asked to register for notifications 5 or more times?
    // Use this call to determine if we should stop prompting the user to enable notifications
    // @param aContext - This context
    // @return true if notifications are enabled or the user has been asked more than 4 times
    public static boolean askedToRegisterForNotifications(Context aContext) {
        // If we have them... we can skip out and stop worrying about this :)
        if(notificationsEnabled(aContext)) {
            return true;
        } else {
            // If we don't...then see if we've asked the user to register them more than 4 times
            SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(aContext.getApplicationContext());
            // A missing key counts as zero times asked.
            int currentNumberTimesAsked = 0;

            // If we have the number of times saved, let's go get it!
            if (savedValues.contains("User Default Key Times Asked About Notifications")) {
                currentNumberTimesAsked = savedValues.getInt("User Default Key Times Asked About Notifications", 0);
            }
            // Counts 0 to 4 keep prompting; after the fifth increment the count is 5 and this
            // returns true.
            return (currentNumberTimesAsked > 4);
        }
    }

    // Increment the number of times we've asked the user to register for notifications
    // Let's save this to prefs so we can keep track of it ;)
    // @param aContext - This context
    public static void incrementNumberOfTimesAskedUser(Context aContext) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // straight after this call sees the new count.
        SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(aContext.getApplicationContext());
        int currentNumberTimesAsked = 0;

        // If we have the number of times saved, let's go get it!
        if (savedValues.contains("User Default Key Times Asked About Notifications")) {
            currentNumberTimesAsked = savedValues.getInt("User Default Key Times Asked About Notifications", 0);
        }

        // Increment the number of times we've asked about notifications
        currentNumberTimesAsked++;

        SharedPreferences.Editor editor = savedValues.edit();
        if (editor != null) {
            // Save the new count to the preferences
            editor.putInt("User Default Key Times Asked About Notifications", currentNumberTimesAsked);

            // Save the new value
            editor.apply();
        }
    }


    public static boolean notificationsEnabled(Context aContext) {
        // Android 13 and later need the runtime POST_NOTIFICATIONS permission. Older versions only
        // have the app's notification setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(aContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return NotificationManagerCompat.from(aContext).areNotificationsEnabled();
    }

    // Let's update our current application's badge count for unread messages!
    // @param newCount: a value of -1 auto updates the count based on Messages.get().getUnreadMessages()
    public void updateAppBadgeMessagesCount(Context aContext, int newCount) {
        // Any value of 0 or more is shown as given. Every negative value, not just -1, is replaced
        // by the unread message count.
        int newBadgeCount = newCount;

        // Our own app badge count has priority,
        // if the count is to be determined by this app,
        if (newBadgeCount > -1) {
            // let's keep it as it is
        } else {
            // Otherwise, if the count isn't determined by us,
            // we will need to do that here! On the fly!
            // What's our unread message count look like?
            newBadgeCount = Messages.get().getUnreadMessages();
        }

        // Let's update our app's badge count
        ShortcutBadger.applyCount(aContext, newBadgeCount);
    }

    // Event for the event bus to announce we registered the device for the user
    public static class RegisteredDeviceForUserMessage {

    }

    // Event for the event bus to announce we FAILED to register the device for the user
    public static class FailedToRegisterDeviceForUserMessage {

    }

    /**
     * Sends nothing and posts no event unless the user is logged in and the token is non-empty.
     */
    public static void registerDeviceForUser(Context aContext, String aNewRegistrationToken) {
        User currentUser = User.get(aContext);

        // Only register this device if the user is logged in and we have a valid registration token
        if (currentUser.isLoggedIn() && aNewRegistrationToken != null && !aNewRegistrationToken.isEmpty()) {

            WebService registerDeviceWebService = new WebService(aContext.getApplicationContext());
            registerDeviceWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String aDownloadResult) {
                        // The response body is not read; any completed request counts as
                        // registered.
                        EventBus.getDefault().post(new RegisteredDeviceForUserMessage());
                }

                @Override
                public void onDownloadFailed(Exception aDownloadException) {
                    EventBus.getDefault().post(new FailedToRegisterDeviceForUserMessage());
                }
            });

            Map<String, String> arguments = new HashMap<>();
            arguments.put("client", String.valueOf(3));
            arguments.put("token", aNewRegistrationToken);
            arguments.put("app_name", BuildConfig.APPLICATION_ID);

            // The result arrives through the listener above as either a registered or a failed
            // event.
            registerDeviceWebService.callQummuteWebservice("/member/v2/registerdevice", "POST", null, arguments, null, false, null);
        }
    }
}
