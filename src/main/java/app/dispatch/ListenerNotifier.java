package app.dispatch;

import kr.co.solvemex.messenger.networks.WebService;

// Runnable that reports an error code and message to a SolvemexNetworkListener.
// `kind` tells the posting call sites apart; every kind makes the same call.
public final class ListenerNotifier implements Runnable {

    public final int kind;
    public final WebService.SolvemexNetworkListener listener;
    public final int code;
    public final String message;

    /**
     * kind comes last in the argument list, after the message.
     */
    public ListenerNotifier(WebService.SolvemexNetworkListener listener, int code, String message, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // Every kind makes the same onError call, so a value other than 0 or 1 still reports the
        // error and is never dropped.
        switch (kind) {
            case 0: listener.onError(code, message); break;
            case 1: listener.onError(code, message); break;
            default: listener.onError(code, message); break;
        }
    }
}
