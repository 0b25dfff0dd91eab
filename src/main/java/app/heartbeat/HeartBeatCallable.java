/*
 * Callable wrapper that runs one of two static DefaultHeartBeatController operations, chosen by
 * the action code, so that the work can be handed to an executor.
 */
package app.heartbeat;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class HeartBeatCallable implements Callable {
    public final int action;
    public final DefaultHeartBeatController controller;

    public HeartBeatCallable(DefaultHeartBeatController defaultHeartBeatController, int i) {
        this.action = i;
        this.controller = defaultHeartBeatController;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, JSONException {
        int i = this.action;
        DefaultHeartBeatController defaultHeartBeatController = this.controller;
        // Action 0 runs f and yields null. Any other action returns what e returns, so a caller
        // that reads the result must use a non-zero action.
        switch (i) {
            case 0:
                DefaultHeartBeatController.f(defaultHeartBeatController);
                return null;
            default:
                return DefaultHeartBeatController.e(defaultHeartBeatController);
        }
    }
}
