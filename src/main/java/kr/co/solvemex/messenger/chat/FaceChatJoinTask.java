/*
 * Joins a facechat room off the main thread. requestJoin posts the join DTO's form fields to the
 * room's join path under the base URL and turns the reply into a FacechatLinkResponse.
 * onPostExecute passes that response to the listener on the main thread.
 */
package kr.co.solvemex.messenger.chat;

import android.os.AsyncTask;

import kr.co.solvemex.messenger.models.FacechatJoinDto;
import kr.co.solvemex.messenger.models.FacechatLinkResponse;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.HttpBody;
import kr.co.solvemex.messenger.utils.HttpResponse;
import kr.co.solvemex.messenger.utils.HttpUtils;

import org.json.JSONObject;

public class FaceChatJoinTask extends AsyncTask<String, Integer, FacechatLinkResponse> {
    private GetFactChatLinkListener listener;
    private String baseUrl;
    private String roomId;
    private FacechatJoinDto joinDto;

    public FaceChatJoinTask(GetFactChatLinkListener listener, String baseUrl, String roomId, FacechatJoinDto joinDto) {
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.roomId = roomId;
        this.joinDto = joinDto;
    }


    /**
     * Status 200 gives success with the body's url. Any other status gives failure with the body's
     * message. No response at all gives status 0 with empty fields. A body that is not JSON, or
     * any other exception, gives null.
     */
    public FacechatLinkResponse requestJoin() {
        FacechatLinkResponse response = null;

        try {
            // roomId goes in as it is: room 42 gives /api/v2/rooms/42/join before getVcApiUrl
            // joins the path to baseUrl.
            String requestUrl = WebService.getVcApiUrl(baseUrl, String.format("/api/v2/rooms/%s/join", roomId));

            HttpResponse res = HttpUtils.post(requestUrl, new HttpBody("UTF-8", joinDto.toNameValuePairVector()));
            if(res != null) {
                if(res.getStatusCode() == 200) {
                    JSONObject obj = new JSONObject(res.getBody());
                    // optString yields an empty string when the key is absent, so a 200 without
                    // url still counts as success with an empty link.
                    String url = obj.optString("url");

                    return new FacechatLinkResponse(res.getStatusCode(), true, "", url);
                }else {
                    JSONObject obj = new JSONObject(res.getBody());
                    String message = obj.optString("message");

                    return new FacechatLinkResponse(res.getStatusCode(), false, message, "");
                }
            }else {
                return new FacechatLinkResponse(0, false, "", "");
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            response = null;

        }

        return response;
    }

    @Override
    protected FacechatLinkResponse doInBackground(String... strings) {
        return requestJoin();
    }

    @Override
    protected void onPostExecute(FacechatLinkResponse response) {
        if (listener != null) {
            listener.onResult(response);
        }
    }

    public interface GetFactChatLinkListener {
        void onResult(FacechatLinkResponse response);
    }
}
