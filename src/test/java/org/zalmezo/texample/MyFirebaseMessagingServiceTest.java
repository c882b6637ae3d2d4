/*
 * Drives the messaging service by handing it hand-built RemoteMessage bundles, then reads back
 * what it posts through Robolectric's notification manager shadow and the app's shared
 * preferences. Each message with a notification part posts notification 888. Tapping it opens the
 * URL from the tgurl data key, or a default, with the tracking query appended only for recognised
 * sites that lack it. Data-only messages are dropped, and tginapp is stored only when a
 * notification part is present.
 */
package org.zalmezo.texample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Query expected on links to the recognised sites; it is joined with ? or & depending on
     * whether the URL already has a query.
     */
    private static final String UTM = "utm_source=android&utm_medium=texample&utm_campaign=android_application&utm_version=1";
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A message as Firebase hands it over: a notification part when title is set, data keys beside it. */
    private void receive(String title, String... data) {
        Bundle bundle = new Bundle();
        if (title != null) {
            // The gcm.n.e flag is what makes RemoteMessage report a notification part; without it
            // only the data keys remain.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", "Body of " + title);
        }
        // Data comes as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private String openedUrl() {
        // Reads the Intent wrapped in the notification's PendingIntent; every message reuses id
        // 888, so this reflects the latest one.
        return shadowOf(notifications.getNotification(888).contentIntent).getSavedIntent().getDataString();
    }

    private SharedPreferences preferences() {
        // Same file name and mode as the service uses, so the saved response is visible here.
        return service.getSharedPreferences(service.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void notificationMessageShowsNotification() {
        receive("News");

        Notification notification = notifications.getNotification(888);
        assertEquals("ZalmeZoNotification", notification.getChannelId());
        // From Android O on, the channel carries the sound.
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel("ZalmeZoNotification").getSound());
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body of News", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Body of News", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.baseline_school_white_18, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // With no tgurl the default site is opened, and it gets the tracking query.
        assertEquals("http://www.school-site.example/?" + UTM, openedUrl());
    }

    @Test
    public void utmParametersGoOnceToKnownSitesOnly() {
        receive("a", "tgurl", "http://partner-site.example/page?id=2", "tginapp", "x");
        assertEquals("http://partner-site.example/page?id=2&" + UTM, openedUrl());

        receive("b", "tgurl", "http://www.school-site.example/?utm_source=mail", "tginapp", "x");
        // A link that already carries utm_source is left as it is.
        assertEquals("http://www.school-site.example/?utm_source=mail", openedUrl());

        receive("c", "tgurl", "http://other.example/", "tginapp", "x");
        assertEquals("http://other.example/", openedUrl());

        receive("d", "tgurl", "", "tginapp", "x");
        assertEquals("http://www.school-site.example/?" + UTM, openedUrl());
        // Four messages, one notification: each post replaces the previous one under id 888.
        assertEquals(1, notifications.size());
    }

    @Test
    public void inAppResponseIsSaved() {
        receive("News", "tginapp", "{\"offer\":1}");

        // Stored verbatim under InAppResponse.
        assertEquals("{\"offer\":1}", preferences().getString("InAppResponse", null));
    }

    @Test
    public void dataOnlyMessageIsIgnored() {
        receive(null, "tgurl", "http://other.example/", "tginapp", "x");

        assertEquals(0, notifications.size());
        // tginapp is ignored as well when the message has no notification part.
        assertNull(preferences().getString("InAppResponse", null));
    }

    @Test
    public void saveInAppResponseRefusesNullOrEmpty() {
        service.saveInAppResponse("kept");

        // Returns false and writes nothing, so the earlier value survives.
        assertFalse(service.saveInAppResponse(null));
        assertFalse(service.saveInAppResponse(""));
        assertEquals("kept", preferences().getString("InAppResponse", null));
    }
}
