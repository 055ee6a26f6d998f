/*
 * Exercises MyFirebaseMessagingService for signed-in user 1001. A push received while the current
 * screen is stopped posts a notification whose intent opens NewQuoteActivity for the push's
 * symbol. A push received while the screen is resumed shows an AlertDialog with the message and
 * posts no second notification. Each push's id must then appear in the feedback list the
 * StandInServer keeps for the user. setUp makes sure a FirebaseApp exists before the service is
 * built.
 */
package com.meltatra.stockradars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Json;
import standin.StandInServer;

/**
 * A push (symbol, push_id, msg, destination "Quote") reaching MyFirebaseMessagingService while
 * user 1001 is signed in on the main screen: in the background a notification that opens the
 * symbol's quote, in the foreground the "received_push" dialog; the push's feedback is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        // A FirebaseApp is initialized only if none is registered yet, so later tests reuse the
        // one already there.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("test-key").setProjectId("stockradars-test").build());
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void waitUntil(BooleanSupplier condition) {
        // On failure, the message lists the server's recorded requests, which shows what was
        // called before the wait gave up.
        assertTrue("not reached; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /**
     * Builds a data-only message that carries KSBANK, the push id, the text and destination Quote.
     */
    private static RemoteMessage push(String pushId, String msg) {
        return new RemoteMessage.Builder("stockradars@fcm.example")
                .addData("symbol", "KSBANK").addData("push_id", pushId)
                .addData("msg", msg).addData("destination", "Quote").build();
    }

    /**
     * Reads the feedback entry from user 1001's state on the server; an absent entry means no
     * feedback has arrived yet and is returned as an empty list.
     */
    private List<Object> feedback() {
        Object sent = server.store().state("1001").get("feedback");
        return sent == null ? java.util.Collections.emptyList() : Json.arr(sent);
    }

    @Test
    public void quotePushNotifiesInTheBackgroundAndShowsTheDialogInTheForeground() {
        api.loginWithSSO("UID1001");
        waitUntil(() -> "tok-1001-7f3a".equals(api.getUserModel().getToken()) && api.isDataStockAlive());
        // Signed in, the app has its main screen; the user is on another of its screens.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // MainActivity is only created, so the main screen exists while the fully set-up
        // NewRadarStoreActivity is the screen the user is on.
        Robolectric.buildActivity(MainActivity.class).create();
        ActivityController<NewRadarStoreActivity> screen = Robolectric.buildActivity(NewRadarStoreActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // Background: the notification opens the quote of the push's symbol.
        screen.pause().stop();
        // With the only visible screen stopped, this push must become a notification.
        service.onMessageReceived(push("P-77", "KSBANK hit your alert price"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The count is checked again after the foreground push, to show that push added no
        // notification.
        assertEquals(1, posted.size());
        assertEquals("KSBANK hit your alert price", shadowOf(posted.get(0)).getContentText().toString());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NewQuoteActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("KSBANK", opens.getStringExtra("SYMBOL"));
        waitUntil(() -> feedback().contains("P-77"));

        // Foreground: the message is shown in a dialog on the resumed screen.
        screen.start().resume();
        service.onMessageReceived(push("P-78", "KSBANK crossed 150"));
        // Idles the main looper so the dialog the service posts is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("KSBANK crossed 150", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        waitUntil(() -> feedback().contains("P-78"));
    }
}
