// Small replacement of the unserved android_websockets library (a Socket.IO client over
// WebSocket): only the members the app calls. The WebSocket work is handed on to the
// Java-WebSocket client (org.java_websocket).
package com.codebutler.android_websockets;

import java.net.URI;

import javax.net.ssl.HttpsURLConnection;

import org.java_websocket.handshake.ServerHandshake;

/**
 * One WebSocket connection carrying text frames. Events go to a Listener on the connection's
 * own thread. A wss:// URI uses the same TLS socket factory as HttpsURLConnection, so whatever
 * trust the app's HTTPS requests have applies to the socket too.
 */
public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    /**
     * Reported through Handler.onError when an emit finds no open socket. The dummy is the id
     * the emit was tagged with (-1 for an untagged emit).
     */
    public static class SocketNullException extends Exception {
        private final long dummy;

        public SocketNullException(long dummy) {
            super("socket is not connected");
            this.dummy = dummy;
        }

        public long getDummy() {
            return dummy;
        }
    }

    private final Listener listener;

    public WebSocketClient(URI uri, Listener listener) {
        super(uri);
        this.listener = listener;
        if ("wss".equalsIgnoreCase(uri.getScheme())) {
            setSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        listener.onConnect();
    }

    @Override
    public void onMessage(String message) {
        listener.onMessage(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        listener.onDisconnect(code, reason);
    }

    @Override
    public void onError(Exception ex) {
        listener.onError(ex);
    }
}
