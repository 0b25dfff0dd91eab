package kr.co.solvemex.messenger.fragments;

import java.util.HashMap;

import kr.co.solvemex.messenger.networks.WebService;

/**
 * On success, drops every attachment row. Errors are ignored and leave the list unchanged.
 */
class NoteWriteFragment$4 extends WebService.SolvemexNetworkListener {
    final NoteWriteFragment fragment;

    NoteWriteFragment$4(NoteWriteFragment noteWriteFragment) {
        fragment = noteWriteFragment;
    }

    @Override
    public final HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        WebService.addAuthHeaders(fragment.activity, headers);
        return headers;
    }

    @Override
    public final void onError(int p1, String p2) {
    }

    @Override
    public final void onSuccess(String s) {
        fragment.removeAttachment(null);
    }
}
