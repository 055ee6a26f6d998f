/*
 * Receives Firebase Cloud Messaging pushes and turns their data payload into an in-app dialog or a
 * system notification. onMessageReceived reads the symbol or id, push_id, msg and destination
 * fields, and passes them to sendNotification only when the country code is "th". sendNotification
 * reports the push_id back to the server, then branches on StockRadarsApp.isActivityVisible(). In
 * the foreground state it broadcasts "received_push" for LogOutActivity to show. In the background
 * state it picks a target screen and stores routing hints on StockRadarsAPI.INSTANCE, and in any
 * other state a tap opens the splash screen. Every notification posted here uses id 0, so each new
 * one replaces the last.
 */
package com.meltatra.stockradars;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Quote.QuoteActivity;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag passed to Timber.tag for this service's log lines.
     */
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.tag(TAG).d("From: %s", remoteMessage.getFrom());

        String name = "";
        String push_id = "";
        // Only the data payload drives behaviour; a notification payload is only logged below.
        if (remoteMessage.getData().size() > 0) {
            Timber.tag(TAG).d("Message data payload: %s", remoteMessage.getData());
            // The symbol, or else the id, is passed on as the name
            if (remoteMessage.getData().get("symbol") != null) {
                 // Name starts as "" and stays "" when the payload has neither "symbol" nor "id",
                 // which matters for the Top Shareholder check in sendNotification.
                 name = remoteMessage.getData().get("symbol");
            } else if (remoteMessage.getData().get("id") != null) {
                name = remoteMessage.getData().get("id");
            }
            if (remoteMessage.getData().get("push_id") != null) {
                push_id = remoteMessage.getData().get("push_id");
            }

            // For any other country code, the message is only logged and nothing is shown.
            if (StockRadarsAPI.INSTANCE.getCountryCode().equals("th")) {
                // msg and destination are passed as read, so either may be null when the payload
                // lacks that key.
                sendNotification(remoteMessage.getData().get("msg"), remoteMessage.getData().get("destination"),name, push_id);
            }
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Timber.tag(TAG).d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
        }
    }

    // Refresh Firebase token
    @Override
    public void onNewToken(String token) {
        Timber.d("Refreshed token: %s", token);

        sendRegistrationToServer(token);
    }

    /**
     * Does nothing; the token is not sent anywhere.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     * @param destination destination of the message.
     * @param name symbol or id of the message.
     * @param push_id push id to send feedback for.
     */
    public void sendNotification(String messageBody, String destination, String name, String push_id) {

        // Feedback is sent only for a non-null, non-empty push_id. It happens before any branch,
        // so it is sent whatever the visibility state.
        if (push_id != null) {
            if (!push_id.equals("")) {
                StockRadarsAPI.INSTANCE.getStockRadarsRequestModel().requestNotificationFeedBack(push_id);
            }
        }

        if (StockRadarsApp.isActivityVisible() == 2) { // State is Foreground
            // No system notification is posted in this state; the dialog in LogOutActivity shows
            // the text instead.
            Intent pushNotification = new Intent("received_push");
            pushNotification.putExtra("msg", messageBody);
            LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(pushNotification);
            Timber.tag(TAG).i("isActivityVisible: %s", messageBody);
        } else if (StockRadarsApp.isActivityVisible() == 1) { // State is Background
            // isFirstTime is set true by onLogOut and false when the main screen is created. While
            // it is true, a tap opens the splash screen instead of a screen inside the app.
            if (StockRadarsAPI.INSTANCE.isFirstTime()) {
                //go to splash
                Intent notificationIntent = new Intent(Contextor.getInstance().getContext(), SplashActivity.class);
                // ACTION_MAIN with CATEGORY_LAUNCHER makes the tap look like a normal launcher
                // start of the splash screen.
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The News branch below runs when the name is null or empty.
                if (name != null && !name.isEmpty()) {
                    // The symbol travels only as the SYMBOL extra; no destination is stored on
                    // this path.
                    notificationIntent.putExtra("SYMBOL", name);
                } else {
                    if (destination != null) {
                        if (destination.equals("News")) {
                            StockRadarsAPI.INSTANCE.setGcmMessage(messageBody);
                        }
                    }
                }
                generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
            } else {
                // A Top Shareholder push with an empty name posts nothing. For example, a payload
                // without "symbol" or "id" arrives with name "" and returns here, while a null
                // name would still reach goToTopShareHolder.
                if (destination != null) {
                    if (destination.equals("Top Shareholder")) {
                        if (name != null) {
                            if (name.equals("")) {
                                return;
                            }
                        }
                    }
                }

                if (destination != null) {
                    if (destination.equals("Top Shareholder")) {
                        goToTopShareHolder(messageBody);
                        return;
                    }
                }
                if (destination != null) {
                    if (destination.equals("radarsstore")) {
                        Intent notificationIntent = new Intent();
                        notificationIntent.setClass(MyFirebaseMessagingService.this, MainActivity.class);
                        StockRadarsAPI.INSTANCE.setDestination("radarsstore");
                        // The second call overwrites the first, so the stored destination ends as
                        // "Radars Store".
                        StockRadarsAPI.INSTANCE.setDestination("Radars Store");
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
                        return;
                    }
                }
                if (destination != null) {
                    if (destination.equals("radarsbuilder")) {
                        Intent notificationIntent = new Intent();
                        notificationIntent.setClass(MyFirebaseMessagingService.this, MainActivity.class);
                        StockRadarsAPI.INSTANCE.setDestination("radarsbuilder");
                        // As above, only the last value, "Radars Builder", remains stored.
                        StockRadarsAPI.INSTANCE.setDestination("Radars Builder");
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
                        return;
                    }
                }
                if (destination != null) {
                    // "Quote" is matched case-sensitively and only when the symbol is found in the
                    // stock data; otherwise control falls through to the later checks and, failing
                    // those, to the MarketOverView default.
                    if (destination.equals("Quote") && StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(name)) {
                        Intent notificationIntent = new Intent();
                        // White-label brokers that are not up-core get QuoteActivity; all others
                        // get NewQuoteActivity. The quarter and timeline branches repeat this
                        // choice.
                        if (Util.isWhiteLabelBroker() && !Util.isWhiteLabelUpCore()) {
                            notificationIntent.setClass(MyFirebaseMessagingService.this, QuoteActivity.class);
                        } else {
                            notificationIntent.setClass(MyFirebaseMessagingService.this, NewQuoteActivity.class);
                        }
                        StockRadarsAPI.INSTANCE.setIsShowingSymbol(name);
                        notificationIntent.putExtra("SYMBOL", name);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
                        return;
                    }
                }
                if (destination != null) {
                    // Unlike "Quote", "quarter" and "timeline" are matched ignoring case. Both
                    // open the same quote screen, and setGcmMessage stores an "Insight:" hint
                    // naming which one matched.
                    if (destination.equalsIgnoreCase("quarter") && StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(name)) {
                        Intent notificationIntent = new Intent();
                        if (Util.isWhiteLabelBroker() && !Util.isWhiteLabelUpCore()) {
                            notificationIntent.setClass(MyFirebaseMessagingService.this, QuoteActivity.class);
                        } else {
                            notificationIntent.setClass(MyFirebaseMessagingService.this, NewQuoteActivity.class);
                        }
                        StockRadarsAPI.INSTANCE.setIsShowingSymbol(name);
                        notificationIntent.putExtra("SYMBOL", name);
                        StockRadarsAPI.INSTANCE.setGcmMessage("Insight:quarter");
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
                        return;
                    }
                }

                if (destination != null) {
                    if (destination.equalsIgnoreCase("timeline") && StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(name)) {
                        Intent notificationIntent = new Intent();
                        if (Util.isWhiteLabelBroker() && !Util.isWhiteLabelUpCore()) {
                            notificationIntent.setClass(MyFirebaseMessagingService.this, QuoteActivity.class);
                        } else {
                            notificationIntent.setClass(MyFirebaseMessagingService.this, NewQuoteActivity.class);
                        }
                        StockRadarsAPI.INSTANCE.setIsShowingSymbol(name);
                        notificationIntent.putExtra("SYMBOL", name);
                        StockRadarsAPI.INSTANCE.setGcmMessage("Insight:timeline");
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
                        return;
                    }
                }

                // Default route for any destination not handled above, including a Quote, quarter
                // or timeline push whose symbol was not found.
                Intent notificationIntent = new Intent();
                notificationIntent.setClass(MyFirebaseMessagingService.this, MainActivity.class);
                StockRadarsAPI.INSTANCE.setDestination("MarketOverView");
                if (destination != null) {
                    if (destination.equals("News")) {
                        // For News, the message body itself is stored as the pending message;
                        // LogOutActivity.showMessage later clears it.
                        StockRadarsAPI.INSTANCE.setGcmMessage(messageBody);
                    }
                }
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
            }

        } else {
            // Reached for any visibility value other than 1 or 2.
            Timber.tag(TAG).i("Received In Notification: %s", messageBody);
            //go to splash
            Intent notificationIntent = new Intent(Contextor.getInstance().getContext(), SplashActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Unlike the isFirstTime branch, this one adds SYMBOL for an empty name too. Because
            // onMessageReceived never passes null, SYMBOL is always added from that caller.
            if (name != null) {
                notificationIntent.putExtra("SYMBOL", name);
            }
            if (destination != null) {
                if (destination.equals("News")) {
                    StockRadarsAPI.INSTANCE.setGcmMessage(messageBody);
                }
            }
            generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
        }
    }

    /**
     * Opens MainActivity with the Top Shareholder destination stored on the API for it to read.
     */
    private void goToTopShareHolder(String messageBody)
    {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(MyFirebaseMessagingService.this, MainActivity.class);
        StockRadarsAPI.INSTANCE.setDestination("Top Shareholder");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        generateNotification(Contextor.getInstance().getContext(), messageBody, notificationIntent);
    }

    /**
     * The flags below are added to those the caller set, so the NEW_TASK and CLEAR_TASK flags added
     * by the callers reach the PendingIntent. Request code 0 with FLAG_UPDATE_CURRENT means
     * every notification shares one PendingIntent, whose extras are overwritten by the latest
     * message.
     */
    private static void generateNotification(Context context, String message, Intent notificationIntent) {
        String app_name = context.getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_FROM_BACKGROUND);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id comes from a string resource. On Android 8 and later, a notification
        // whose channel has not been created is not displayed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,Contextor.getInstance().getContext().getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ic_launcher_tran)
                .setContentTitle(app_name)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(app_name))
                .setSound(alarmSound)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Id 0 means each call replaces the notification already shown rather than adding another.
        notificationManager.notify(0, builder.build());
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire for a single tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_tran)
                .setContentTitle(Contextor.getInstance().getContext().getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same id 0 as generateNotification, so a notification from either method
        // replaces the other's.
        notificationManager.notify(0, mBuilder.build());
    }
}
