/*
 * Robolectric tests of Notifications that check the events it posts on the default EventBus, the
 * badge broadcasts it sends, its ask counter and permission check, and device registration against
 * a local WebServiceStub. setUp registers a launcher activity and a BADGE_COUNT_UPDATE receiver
 * with the shadow package manager, starts the service and the stub, and subscribes this test to
 * the bus. tearDown reverses the last two steps.
 */
package com.peldaria.qummute.model;

import static com.peldaria.qummute.model.Notifications.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.peldaria.qummute.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final List<Class<?>> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Notifications service;
    private WebServiceStub webService;

    /**
     * An Object parameter makes this subscriber receive every event type posted on the bus; only
     * the class is kept, in posting order.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event.getClass());
    }

    @Before
    public void setUp() throws Exception {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName launchActivity = new ComponentName(app, "MainActivity");
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addActivityIfNotPresent(launchActivity);
        packageManager.addIntentFilterForActivity(launchActivity, launch);
        ComponentName badgeReceiver = new ComponentName("home", "home.BadgeReceiver");
        packageManager.addReceiverIfNotPresent(badgeReceiver);
        packageManager.addIntentFilterForReceiver(badgeReceiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        service = Robolectric.setupService(Notifications.class);
        // The stub listens on the port of the same URL resource that WebService reads, so the
        // helpers' real requests reach it on localhost.
        webService = new WebServiceStub(URI.create(app.getString(R.string.qummute_webservice_url)).getPort());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Stopping the stub frees the port for the next test's setUp.
        EventBus.getDefault().unregister(this);
        webService.stop();
    }

    @Test
    public void newTokenPostsEvent() {
        service.onNewToken("token-1");
        assertEquals(List.of(NewTokenReceivedMessage.class), events);
    }

    @Test
    public void pushSetsBadgeAndPostsEvent() {
        Messages.get().setUnreadMessages(4);
        // Three pushes give only two broadcasts: 7, then the unread count 4. So of "-1" and "x",
        // one falls back to the count and one sends nothing, while each push still posts an event.
        for (String badge : new String[] {"7", "-1", "x"}) {
            Bundle data = new Bundle();
            data.putString("badge", badge);
            service.onMessageReceived(new RemoteMessage(data));
        }
        List<Integer> badges = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // A broadcast without the extra would show up as -100 and fail the assertion.
            badges.add(intent.getIntExtra("badge_count", -100));
        }
        assertEquals(List.of(7, 4), badges);
        Class<?> received = NotificationReceivedMessage.class;
        assertEquals(List.of(received, received, received), events);
    }

    @Test
    public void stopsAskingAfterTheFifthTime() {
        // The first five checks report not yet asked; only after the fifth increment does it
        // report asked.
        for (int asked = 0; asked < 5; asked++) {
            assertFalse(askedToRegisterForNotifications(app));
            incrementNumberOfTimesAskedUser(app);
        }
        assertTrue(askedToRegisterForNotifications(app));
    }

    @Test
    public void enabledFollowsPostNotificationsPermission() {
        // With the counter still at zero, the granted permission alone makes both checks true.
        assertFalse(notificationsEnabled(app));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(notificationsEnabled(app));
        assertTrue(askedToRegisterForNotifications(app));
    }

    private void logIn() {
        // Logging in only needs the key to exist, since User.isLoggedIn tests for its presence.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(User.MEMBER_ID_KEY, "42").apply();
    }

    private void awaitEvent() throws InterruptedException {
        // Polls for up to 300 × 10 ms = 3 s and stops at the first event. Idling the main looper
        // runs the results that WebService's thread posted to the main handler.
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registersDeviceOfLoggedInUser() throws Exception {
        logIn();
        registerDeviceForUser(app, "token-a");
        awaitEvent();
        assertEquals(List.of(RegisteredDeviceForUserMessage.class), events);
        assertEquals(List.of(Map.of("client", "3", "token", "token-a", "app_name", "com.peldaria.gomaine")),
                webService.registeredDevices);
        events.clear();
        // With the stub stopped, the connection fails, so the second registration reports the
        // failure event.
        webService.stop();
        registerDeviceForUser(app, "token-b");
        awaitEvent();
        assertEquals(List.of(FailedToRegisterDeviceForUserMessage.class), events);
    }

    @Test
    public void registersNothingForLoggedOutUserOrEmptyToken() throws Exception {
        registerDeviceForUser(app, "token-c");
        logIn();
        registerDeviceForUser(app, "");
        // The full 3 s wait passes with no event, for both the logged-out call and the empty
        // token.
        awaitEvent();
        assertTrue(events.isEmpty());
    }
}
