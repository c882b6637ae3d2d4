/*
 * Turns each incoming push message that has a notification part into a system notification that
 * opens a web page when tapped. onMessageReceived takes the target URL from the "tgurl" data field
 * and falls back to a default site address when that field is missing or empty. It also passes the
 * "tginapp" data field to saveInAppResponse, which keeps it in shared preferences. For URLs on the
 * two known sites that have no utm_ marker yet, appendUtmParams adds tracking parameters that
 * include the version code from getVersionCode. Messages without a notification part are ignored.
 */
package org.zalmezo.texample;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Reads the installed package's versionCode. Any lookup failure leaves the result at 0, so the
     * caller still gets a number to put in the URL.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    private String appendUtmParams(String targetUrl) {
        String retValUrl = targetUrl;

        // A URL that already has a query gets '&' before the parameters. Otherwise it gets a slash
        // when needed, then '?'. For example, a URL ending in '/news' becomes
        // '/news/?utm_source=android&...&utm_version=12', and one ending in '?id=5' becomes
        // '?id=5&utm_source=android&...'.
        try {
            String vrsCodeStr = String.valueOf(getVersionCode());
            String utmParams = "utm_source=android&utm_medium=texample&utm_campaign=android_application&utm_version=" + vrsCodeStr;

            if (retValUrl.contains("?")) {
                retValUrl += "&";
            } else {
                // The slash is added only when the URL does not already end with one, so the query
                // never follows a doubled slash.
                if (!retValUrl.endsWith("/")) {
                    retValUrl += "/";
                }
                retValUrl += "?";
            }
            retValUrl += utmParams;
        } catch (Exception e) {
        }

        return retValUrl;
    }

    @Override
    public void onMessageReceived(RemoteMessage remotemessage) {
        RemoteMessage.Notification notification = remotemessage.getNotification();

        // Data-only messages stop here, so they neither show anything nor save the in-app
        // response.
        if (notification != null) {
            String url = "http://www.school-site.example";

            //region Extract configuration data for in application messages
            try {
                // JSONObject.getString throws when a key is absent. The inner try keeps a missing
                // tgurl from skipping the tginapp save, and the default URL stays in place. A
                // missing tginapp only skips the save.
                if (remotemessage.getData().size() > 0) {
                    Map<String, String> messageData = remotemessage.getData();

                    JSONObject jobj = new JSONObject(messageData);

                    try {
                        url = jobj.getString("tgurl");
                        if (url == null)
                            url = "http://www.school-site.example";

                        // An empty tgurl is treated like a missing one and falls back to the
                        // default site.
                        if (url.equals(""))
                            url = "http://www.school-site.example";
                    } catch (Exception e) {
                    }

                    String tgInAppMsgResponse = jobj.getString("tginapp");
                    saveInAppResponse(tgInAppMsgResponse);
                }
            } catch (Exception e) {
            }
            //endregion

            if ((url.toLowerCase().contains("school-site.example") || url.toLowerCase().contains("partner-site.example")) && !url.toLowerCase().contains("utm_")) {
                // The host match ignores case, and the utm_ check keeps a URL that is already
                // tagged from getting a second set of parameters.
                url = appendUtmParams(url);
            }

            try {
                String title = notification.getTitle();
                String body = notification.getBody();

                // From Android O, a notification needs a channel. The channel is created again on
                // every message, and the platform treats that as an update of the existing channel
                // with the same id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name = "Academy Notification";
                    String description = "Academy Notification";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // This channel id must match the one passed to the builder below, or the
                    // notification has no channel on Android O and later.
                    NotificationChannel channel = new NotificationChannel("ZalmeZoNotification", name, importance);
                    channel.setDescription(description);
                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                    channel.canBypassDnd();
                }

                // A tap opens the URL in whatever app handles VIEW for it. NEW_TASK is needed
                // because the activity is started from a service context rather than from an
                // activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The fixed request code 0 combined with FLAG_CANCEL_CURRENT replaces the previous
                // pending intent, so only the newest message's URL can be reached.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "ZalmeZoNotification")
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setSmallIcon(R.drawable.baseline_school_white_18)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notify))
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setAutoCancel(true)
                                .setDefaults(NotificationCompat.DEFAULT_SOUND).setContentIntent(pendingIntent)
                                .setShowWhen(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                // With the fixed id 888, each new message replaces the notification already on
                // screen instead of adding another one.
                notificationManager.notify(888, notificationBuilder.build());
            } catch (Exception e) {
            }
        }
    }

    //region In Application Messages Response

    /*==============================================================================================
    Function Name      : saveInAppResponse
    Function Parameter :
                    -@tgInAppResponse : In application response string received in the message data.
    Return Parameter   : Boolean
                    -True  : Successfully saved in application messages
                    -False : Unsuccessfully saved in application messages
    Description        :
        -Save the in application messages received in the push message data
         into the local storage.
    ==============================================================================================*/
    public boolean saveInAppResponse(String tgInAppResponse) {
        // Null or empty input returns false and leaves storage untouched. Otherwise the string
        // overwrites any earlier "InAppResponse" value in the preferences file named after the
        // package. Because apply writes in the background, true means the edit was queued, not
        // that it reached disk.
        try {
            if (tgInAppResponse == null)
                return false;

            if (tgInAppResponse.equals(""))
                return false;

            SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putString("InAppResponse", tgInAppResponse);
            editor.apply();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    //endregion
}
