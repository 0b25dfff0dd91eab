/*
 * Receives a contact's basic info, takes its name, and then requests the same contact's work
 * status. The name, the info and the tree node are handed on to a WorkStatusListener for the
 * contact fragment.
 */
package kr.co.solvemex.messenger.fragments;

import kr.co.solvemex.messenger.models.BasicInfo;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.OrgRepository;
import kr.co.solvemex.messenger.treeview.LeafNode;

public final class ContactBasicInfoListener implements OrgRepository.BasicInfoListener {

    public final ContactFragment fragment;
    public final LeafNode node;

    public ContactBasicInfoListener(ContactFragment fragment, LeafNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public final void onBasicInfo(BasicInfo basicInfo) {
        // Stays null when no info arrived, and the work status request below is still sent in that
        // case.
        String namedDept = null;

        if (basicInfo != null) {
            namedDept = basicInfo.getName();
        }

        String domainCode = fragment.account.getDomain();
        // The URL is built from the account's domain and the node's user id as a string.
        WebService.get(WebService.getWorkStatusUrl(domainCode, String.valueOf(node.getUserId())), new WorkStatusListener(fragment, node, namedDept, basicInfo));
    }
}
