/*
 * Takes the org list reply and moves both outcomes onto the repository's executor. The save and
 * the caller's callbacks then run on that pool.
 */
package kr.co.solvemex.messenger.repository;

import android.content.Context;

import app.dispatch.ListenerNotifier;
import kr.co.solvemex.messenger.networks.WebService;

/**
 * 조직도 최신화 응답을 처리하는 WebService.SolvemexNetworkListener
 */
class OrgUpdateListener extends WebService.SolvemexNetworkListener {

    final OrgRepository repository;
    final Context context;
    final WebService.SolvemexNetworkListener listener;

    OrgUpdateListener(OrgRepository repository, Context context, WebService.SolvemexNetworkListener listener) {
        this.repository = repository;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        // The follow-up OrgTask of kind 0 saves the body through this listener's repository and
        // then calls the caller's onSuccess.
        repository.executor.execute(new OrgTask(this, context, response, listener));
    }

    @Override
    public void onError(int errorCode, String message) {
        // Errors skip saving entirely and reach the caller through a ListenerNotifier with code 2.
        repository.executor.execute(new ListenerNotifier(listener, errorCode, message, 2));
    }
}
