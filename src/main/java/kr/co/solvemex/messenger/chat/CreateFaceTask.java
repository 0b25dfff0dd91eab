/*
 * Creates a facechat room on a background thread. The request DTO supplies the URL and the form
 * fields. The reply JSON is reduced to a status, a success flag and an error message, and
 * onPostExecute hands that result to the listener on the main thread.
 */
package kr.co.solvemex.messenger.chat;

import android.os.AsyncTask;

import kr.co.solvemex.messenger.models.FacechatCreateRequestDto;
import kr.co.solvemex.messenger.models.FacechatCreateResponse;
import kr.co.solvemex.messenger.utils.HttpBody;
import kr.co.solvemex.messenger.utils.HttpResponse;
import kr.co.solvemex.messenger.utils.HttpUtils;

import org.json.JSONObject;

public class CreateFaceTask extends AsyncTask<String, Integer, FacechatCreateResponse> {
    private GetFactChatLinkListener listener;
    private FacechatCreateRequestDto requestDto;

    public CreateFaceTask(GetFactChatLinkListener listener, FacechatCreateRequestDto requestDto) {
        this.listener = listener;
        this.requestDto = requestDto;
    }

    /**
     * Success means the JSON code is exactly "0000", and result.message is read only on failure. A
     * null HTTP response leaves an empty body, which JSONObject cannot parse. That case, and any
     * other exception, returns null.
     */
    public FacechatCreateResponse sendRequest() {
        FacechatCreateResponse response = null;

        try {
            HttpResponse res = HttpUtils.post(requestDto.getRequestUrl(), new HttpBody("UTF-8", requestDto.toNameValuePairVector()));
            String json = "";
            if (res != null) {
                json = res.getBody();
            }
            int status = 0;
            if (res != null) {
                status = res.getStatusCode();
            }

            JSONObject body = new JSONObject(json);
            boolean isSuccess = body.optString("code", "").equals("0000");
            String message = "";
            if(isSuccess == false) {
                JSONObject resultObj = body.optJSONObject("result");
                if(resultObj != null) {
                    message = resultObj.optString("message", "");
                }
            }
            response = new FacechatCreateResponse(status, isSuccess, message);
        }catch(Exception ex) {
            ex.printStackTrace();
            response = null;
        }

        return response;
    }

    @Override
    protected FacechatCreateResponse doInBackground(String... strings) {
        return sendRequest();
    }

    @Override
    protected void onPostExecute(FacechatCreateResponse createResponse) {
        // The result may be null after an error and is passed on as it is.
        if(listener != null) {
            listener.onResult(createResponse);
        }
    }


    public interface GetFactChatLinkListener {
        void onResult(FacechatCreateResponse response);
    }
}
