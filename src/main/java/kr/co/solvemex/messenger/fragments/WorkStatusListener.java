/*
 * Finishes a contact card once the commute status is fetched. A parsed UserCommuteInfo shows the
 * card with that status; a network error, a null response, a null parse result or a parse
 * exception all show the card without it. profileText is passed through as the card's callerId,
 * which the profile and edit actions receive.
 */
package kr.co.solvemex.messenger.fragments;

import java.util.HashMap;

import kr.co.solvemex.messenger.models.BasicInfo;
import kr.co.solvemex.messenger.models.UserCommuteInfo;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.treeview.LeafNode;

class WorkStatusListener extends WebService.SolvemexNetworkListener {
    final ContactFragment fragment;
    final BasicInfo info;
    final LeafNode node;
    final String profileText;

    WorkStatusListener(ContactFragment fragment, LeafNode node, String profileText, BasicInfo basicInfo) {
        this.profileText = profileText;
        this.info = basicInfo;
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        WebService.addAuthHeaders(fragment.activity, headers);

        // Without basic info, only the auth headers are sent and the office number header is
        // omitted.
        if (info != null) headers.put("X-Office-No", info.getNo().toString());

        return headers;
    }

    @Override
    public void onError(int resultCode, String resultMessage) {
        ContactFragment.showPopupWithoutInfo(fragment, node, this.profileText);
    }

    @Override
    public void onSuccess(String response) {
        String profileText = this.profileText;

        LeafNode leafNode = this.node;

        if(response == null) { ContactFragment.showPopupWithoutInfo(fragment, leafNode, profileText); return; }

        try {
            UserCommuteInfo userCommuteInfo = UserCommuteInfo.parse(response);
            if (userCommuteInfo != null) {

                this.fragment.showContactPopup(leafNode, userCommuteInfo, profileText);
            } else ContactFragment.showPopupWithoutInfo(fragment, leafNode, profileText);
        } catch (Exception e) {
            ContactFragment.showPopupWithoutInfo(fragment, leafNode, profileText);
        }
    }
}
