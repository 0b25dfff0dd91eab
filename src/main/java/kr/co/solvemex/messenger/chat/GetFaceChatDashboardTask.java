/*
 * Loads the facechat dashboard with a GET on the request DTO's URL, off the main thread.
 * fetchDashboard returns a FacechatDashboardResponse only for a 200 whose body parses into a
 * dashboard DTO. Every other path returns a failed FacechatBaseResponse. onPostExecute then sends
 * the result to onLoaded or onError according to its success flag.
 */
package kr.co.solvemex.messenger.chat;

import android.os.AsyncTask;

import kr.co.solvemex.messenger.models.FacechatBaseResponse;
import kr.co.solvemex.messenger.models.FacechatDashboardDto;
import kr.co.solvemex.messenger.models.FacechatDashboardRequestDto;
import kr.co.solvemex.messenger.models.FacechatDashboardResponse;
import kr.co.solvemex.messenger.models.FacechatErrorDto;
import kr.co.solvemex.messenger.utils.HttpResponse;
import kr.co.solvemex.messenger.utils.HttpUtils;

import org.json.JSONObject;

public class GetFaceChatDashboardTask extends AsyncTask<String, Integer, FacechatBaseResponse> {
    private GetFacechatDashboardListener listener;
    private FacechatDashboardRequestDto requestDto;

    public GetFaceChatDashboardTask(GetFacechatDashboardListener listener, FacechatDashboardRequestDto requestDto) {
        this.listener = listener;
        this.requestDto = requestDto;
    }

    public FacechatBaseResponse fetchDashboard() {
        try {
            HttpResponse res = HttpUtils.get(requestDto.getRequestUrl());
            if (res != null) {
                if (res.getStatusCode() == 200) {
                    JSONObject obj = new JSONObject(res.getBody());

                    FacechatDashboardDto dto = FacechatDashboardDto.fromJson(obj);

                    if (dto != null) {
                        return new FacechatDashboardResponse(res.getStatusCode(),
                                true, "", dto);
                    }
                } else {
                    // A 401 does not read the body and reports the message of an empty error DTO.
                    if(res.getStatusCode() == 401) {
                        FacechatErrorDto dto = new FacechatErrorDto("", "");
                        return new FacechatBaseResponse(res.getStatusCode(), false, dto.getMessage());
                    }else {
                        // Other error statuses take the message from the JSON body. If parsing
                        // throws or gives no DTO, the method falls through to the status 0 result.
                        FacechatErrorDto dto = FacechatErrorDto.fromJson(new JSONObject(res.getBody()));
                        if (dto != null) {
                            return new FacechatBaseResponse(res.getStatusCode(), false, dto.getMessage());
                        }
                    }
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        // Reached for a null response, a 200 whose dashboard DTO is null, an error body that
        // yields no DTO, or any exception. Status 0 marks all of these alike.
        return new FacechatBaseResponse(0, false, "");
    }

    @Override
    protected FacechatBaseResponse doInBackground(String... strings) {
        return fetchDashboard();
    }

    @Override
    protected void onPostExecute(FacechatBaseResponse facechatBaseResponse) {
        if(listener != null) {
            // The cast holds because only the dashboard path builds its response with a true
            // success flag. Every failure path passes false.
            if(facechatBaseResponse.isSucceed()) listener.onLoaded((FacechatDashboardResponse) facechatBaseResponse);
            else listener.onError(facechatBaseResponse);
        }
    }


    public interface GetFacechatDashboardListener {
        void onLoaded(FacechatDashboardResponse dashboardResponse);
        void onError(FacechatBaseResponse errorResponse);
    }
}
