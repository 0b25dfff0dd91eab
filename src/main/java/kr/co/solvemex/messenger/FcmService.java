/*
 * Receives Firebase pushes, parses the JSON string carried in the "msg" data field, and turns it
 * into a chat notification or a notification cancellation through Utility. A new token is stored
 * in the Account singleton. Pushes are dropped when no id or device id is set, or when the type is
 * "keepalive".
 */
package kr.co.solvemex.messenger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.solvemex.messenger.utils.Utility;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmService extends FirebaseMessagingService
{
    public static final int DEFAULT_TYPE = 0;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage)
    {
        // The push payload arrives as a string map, and the actual message is a JSON string under
        // "msg".
        JSONObject jsonObject = new JSONObject(remoteMessage.getData());

        jsonObject.toString();

        try {
            String message = jsonObject.optString("msg");

            // optString returns "" for a missing key, so such pushes are ignored. Malformed JSON
            // is caught below and the push is dropped.
            if (message != null && message.length() > 0) {
                handlePushMessage(new JSONObject(message));
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onNewToken(String registrationId)
    {
        // The token is kept in memory only until the next savePreferences call.
        Account.getInstance(getApplicationContext()).setRegistrationId(registrationId);
    }

    public final void handlePushMessage(JSONObject jsonObject) throws JSONException
    {
        Account account = Account.getInstance(getBaseContext());

        if (account.getId() == null || account.getDeviceId() == null) {
            return;
        }

        JSONObject dataObject = jsonObject.optJSONObject("data");

        if (jsonObject.optString("type").equals("keepalive")) {
            return;
        }

        JSONObject apsObject = jsonObject.optJSONObject("aps");
        String service;
        int badgeNumber;

        if (ShortcutBadger.isBadgeCounterSupported(getBaseContext())) {
            badgeNumber = apsObject.optInt("badge", 0);
            ShortcutBadger.applyCount(getApplicationContext(), badgeNumber);
        }

        // getString throws when "alert" is missing, and the exception is caught in
        // onMessageReceived.
        String message = apsObject.getString("alert");

        // "cmsg" pushes read message_no from data.meta.params and use aps.text as the sender,
        // passing 0 for room and message numbers.
        if ("cmsg".equals(dataObject.optString("service"))) {
            dataObject = dataObject.optJSONObject("meta");
            dataObject = dataObject.optJSONObject("params");

            long messageNo = dataObject.optLong("message_no");
            String sender = apsObject.optString("text");

            Utility.showChatNotification(this, false, 0L, 0L, messageNo, message, sender);
        }
        else {
            String action  = jsonObject.optString("action");
            long   roomSeq = dataObject.optLong("roomSeq");
            long   msgSeq  = dataObject.optLong("msgSeq");

            if (action.equals("delete")) {
                // The room number is cut to int to identify the notification together with msgSeq.
                Utility.cancelNotification(this, Long.valueOf(roomSeq).intValue(), msgSeq);
            }
            else {
                // The alert reads "[title] body".
                int start = message.indexOf('[');
                int end   = message.indexOf(']', start);

                if (start > -1 && end > -1) {
                    service = message.substring(start + 1, end);
                    // Skips "]" and the single character after it; for example "[Team] hi" gives
                    // "Team" and "hi", while "[Team]" gives "Team" and "". Without brackets,
                    // nothing is shown.
                    message = message.substring(Math.min(end + 2, message.length()));

                    Utility.showChatNotification(this, false, roomSeq, msgSeq, 0L, service, message);
                }
            }
        }
    }
}
