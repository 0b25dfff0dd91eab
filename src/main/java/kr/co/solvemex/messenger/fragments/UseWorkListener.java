/*
 * Receives the use-work setting for the account's domain and stores it in the fragment's
 * useWorkFlag, which showNodeOptions reads to decide whether to fetch basic info before showing a
 * card. Requests carry the app's auth headers. A network error or a parse exception sets the flag
 * to false; a null parse result leaves it unchanged.
 */
package kr.co.solvemex.messenger.fragments;

import java.util.HashMap;

import kr.co.solvemex.messenger.models.UseWorkResponse;
import kr.co.solvemex.messenger.networks.WebService;

class UseWorkListener extends WebService.SolvemexNetworkListener {
    final ContactFragment fragment;

    UseWorkListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        WebService.addAuthHeaders(this.fragment.activity, headers);
        return headers;
    }

    @Override
    public void onError(int resultCode, String resultMessage) {
        fragment.useWorkFlag = false;
    }

    @Override
    public void onSuccess(String response) {
        try {
            UseWorkResponse UseWorkResponse = kr.co.solvemex.messenger.models.UseWorkResponse.parse(response);

            if (UseWorkResponse != null) {
                fragment.useWorkFlag = UseWorkResponse.getUseFlag();
            }
        } catch (Exception e) {
            fragment.useWorkFlag = false;
        }
    }
}
