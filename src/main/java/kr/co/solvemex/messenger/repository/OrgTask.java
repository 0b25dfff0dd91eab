/*
 * Runnable that carries one of two org steps, chosen by kind. Kind 1 starts the update request,
 * and kind 0 saves the server's response and then notifies the caller. The owner and data fields
 * are untyped and are cast in run according to kind.
 */
package kr.co.solvemex.messenger.repository;

import android.content.Context;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.networks.WebService;

/**
 * 조직도 요청과 응답 저장을 위한 Runnable 클래스
 */
public final class OrgTask implements Runnable {

    /**
     * Kind 0: owner is the listener that received the response, and data is the response body.
     */
    public OrgTask(OrgUpdateListener orgUpdateListener, Context context, String response, WebService.SolvemexNetworkListener listener) {
        this.kind = 0;
        this.owner = orgUpdateListener;
        this.context = context;
        this.data = response;
        this.listener = listener;
    }

    /**
     * Kind 1: owner is the repository, and data is the NetworkController that sends the request.
     */
    public OrgTask(OrgRepository orgRepository, NetworkController networkController, Context context, WebService.SolvemexNetworkListener listener) {
        this.kind = 1;
        this.owner = orgRepository;
        this.data = networkController;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        WebService.SolvemexNetworkListener listener = this.listener;
        Context context = this.context;
        Object data = this.data;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                OrgUpdateListener orgUpdateListener = (OrgUpdateListener)owner;
                String response = (String)data;
                Account account = Account.getInstance(context);
                orgUpdateListener.repository.saveOrgResponse(account, response);
                // Called even when saving failed, because saveOrgResponse swallows its exceptions.
                listener.onSuccess(response);
                return;
            // Any kind other than 0 starts the request.
            default:
                OrgRepository.requestOrgUpdate((OrgRepository)owner, (NetworkController)data, context, listener);
        }
    }

    public final Object owner;
    public final Object data;
    public final Context context;
    public final WebService.SolvemexNetworkListener listener;
    public final int kind;
}
