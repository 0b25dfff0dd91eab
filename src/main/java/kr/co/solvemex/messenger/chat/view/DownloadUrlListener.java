/*
 * Handles the reply to a download-link request: it adds auth headers to the request, opens the
 * returned "url" through the message list adapter, and shows a dialog when something fails.
 */
package kr.co.solvemex.messenger.chat.view;

import java.util.HashMap;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadUrlListener extends WebService.SolvemexNetworkListener {

    /**
     * The adapter supplies the activity used for headers, strings and dialogs, and also the action
     * that opens the link.
     */
    final ChatView.MessageListViewAdapter adapter;

    DownloadUrlListener(ChatView.MessageListViewAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public final HashMap<String, String> createHeaders() {
        ChatActivity activity = adapter.getChatView().activity;
        HashMap<String, String> headers = new HashMap<String, String>();
        WebService.addAuthHeaders(activity, headers);
        return headers;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            /*{
                "url": #{url}
            }*/

            JSONObject responseJson = new JSONObject(response);

            // getString throws JSONException when "url" is absent or not convertible, so that case
            // shows the invalid-token dialog below.
            String url = responseJson.getString("url");

            adapter.openUrlInChrome(url);
        } catch (JSONException e) {
            Utility.showOkDialog(adapter.getChatView().activity, adapter.getChatView().activity.getString(R.string.invalid_token_message), null);
        }
    }

    @Override
    public final void onError(int statusCode, String statusMessage) {
        String message;

        switch (statusCode) {
            case 401:
                message = adapter.getChatView().activity.getString(R.string.invalid_token_message);
                break;
            case 404:
                // A 404 body may be JSON carrying a "message" field; if it does not parse, the raw
                // status message is shown.
                try {
                    JSONObject responseJson = new JSONObject(statusMessage);
                    message = responseJson.getString("message");
                } catch (JSONException e) {
                    message = statusMessage;
                }
                break;
            default:
                message = statusMessage;
        }

        // Covers null or empty text from any branch, so a 500 with an empty message shows the
        // undefined-error string.
        if (message == null || message.isEmpty()) {
            message = adapter.getChatView().activity.getString(R.string.undefined_error);
        }

        Utility.showOkDialog(adapter.getChatView().activity, message, null);
    }
}
