package kr.co.solvemex.messenger.fragments;

import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the send result. Success shows a toast, passes a bundle with note_list_update set to
 * true to the parent fragment manager's setFragmentResult, then clears the form and goes back.
 */
class NoteWriteFragment$5 extends WebService.SolvemexNetworkListener {
    final NoteWriteFragment fragment;

    NoteWriteFragment$5(NoteWriteFragment noteWriteFragment) {
        fragment = noteWriteFragment;
    }

    @Override
    public final HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        WebService.addAuthHeaders(fragment.activity, headers);
        return headers;
    }

    @Override
    public final void onSuccess(String s) {
        Toast.makeText(fragment.activity, R.string.DN_MESSENGER_NOTE_MAIL_OK, Toast.LENGTH_LONG).show();
        Bundle bundle = new Bundle();
        bundle.putBoolean("note_list_update", true);
        fragment.getParentFragmentManager().setFragmentResult("note_list_update", bundle);
        fragment.clearForm();
        fragment.activity.onBackPressed();
    }

    @Override
    public final void onError(int p1, String response) {
        NoteWriteFragment fragment = this.fragment;
        try {
            // Only a first error with message "EXCEEDED OFFICE CAPACITY" gets its own alert. Any
            // other error, including an unparsable body, falls through to the generic alert.
            JSONArray optJSONArray = new JSONObject(response).optJSONArray("errors");
            if (optJSONArray != null && (optJSONArray.length() > 0) && optJSONArray.getJSONObject(0).optString("message").equals("EXCEEDED OFFICE CAPACITY")) {
                Utility.showMessageResDialog(fragment.activity, R.string.exceeded_office_capacity, null);
                return;
            }
        } catch (JSONException e) {
        }
        Utility.showOkDialog(fragment.activity, fragment.getString(R.string.DN_MOBILE_NOTE_NO_SEND_ERROR), null);
    }
}
