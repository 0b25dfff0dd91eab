// Small replacement of the unserved android_websockets library (a Socket.IO client over
// WebSocket): only the members the app calls. It speaks Socket.IO 0.9 style text frames over one
// WebSocket (see WebSocketClient), which the stub server in stubs/server understands:
//   "1::" connected, "0::" disconnect, "2::" heartbeat (answered with "2::"),
//   "5:<id>::{"name":"<event>","args":[...]}" event (id empty when untagged), "6:::<id>" ack.
package com.codebutler.android_websockets;

import java.net.URI;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket.IO client. Handler callbacks run on the connection's thread. A disconnect asked for by
 * the caller is not reported back through onDisconnect; a close from the other side is, and a
 * failure to connect is reported through onError.
 */
public class SocketIOClient {

    public interface Handler {
        void onConnect();

        void onDisconnect(int code, String reason);

        void on(String event, JSONArray arguments);

        void onPing();

        void onError(Exception error);
    }

    private final URI uri;
    private final Handler handler;
    private WebSocketClient client;
    private volatile boolean connected;
    private volatile boolean closing;

    public SocketIOClient(URI uri, Handler handler) {
        this.uri = uri;
        this.handler = handler;
    }

    /**
     * Opens the WebSocket on "<uri>/socket.io/1/websocket/" in the background. Handler.onConnect
     * follows once the server has sent "1::".
     */
    public synchronized void connect() {
        if (client != null) {
            return;
        }
        closing = false;
        connected = false;
        String base = uri.toString();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        final WebSocketClient[] self = new WebSocketClient[1];
        self[0] = new WebSocketClient(URI.create(base + "/socket.io/1/websocket/"), new WebSocketClient.Listener() {
            private boolean errorReported;

            @Override
            public void onConnect() {
            }

            @Override
            public void onMessage(String message) {
                handleFrame(message);
            }

            @Override
            public void onDisconnect(int code, String reason) {
                boolean mine;
                synchronized (SocketIOClient.this) {
                    mine = client == self[0];
                    if (mine) {
                        client = null;
                    }
                }
                if (!mine || closing) {
                    return;
                }
                boolean wasConnected = connected;
                connected = false;
                if (wasConnected) {
                    handler.onDisconnect(code, reason);
                } else if (!errorReported) {
                    handler.onError(new java.io.IOException("closed before connect: " + code + " " + reason));
                }
            }

            @Override
            public void onError(Exception error) {
                if (client == self[0] && !closing) {
                    errorReported = true;
                    handler.onError(error);
                }
            }
        });
        client = self[0];
        client.connect();
    }

    public void disconnect() {
        // The socket is closed outside this object's lock: its read thread takes that lock in
        // onDisconnect while holding the socket's own lock.
        WebSocketClient c;
        synchronized (this) {
            closing = true;
            connected = false;
            c = client;
            client = null;
        }
        if (c != null) {
            if (c.isOpen()) {
                c.send("0::");
            }
            c.close();
        }
    }

    public void emit(String name, JSONArray args) throws JSONException {
        send(name, args, -1);
    }

    /**
     * Same as emit, with the frame tagged by id; the server acknowledges it with "6:::<id>". If no
     * socket is open, Handler.onError gets a SocketNullException carrying the id.
     */
    public void emit(String name, JSONArray args, long id) throws JSONException {
        send(name, args, id);
    }

    private void send(String name, JSONArray args, long id) throws JSONException {
        JSONObject event = new JSONObject();
        event.put("name", name);
        event.put("args", args != null ? args : new JSONArray());
        WebSocketClient c = client;
        if (c == null || !connected || !c.isOpen()) {
            handler.onError(new WebSocketClient.SocketNullException(id));
            return;
        }
        try {
            c.send("5:" + (id >= 0 ? id + "+" : "") + "::" + event.toString());
        } catch (WebsocketNotConnectedException e) {
            handler.onError(new WebSocketClient.SocketNullException(id));
        }
    }

    private void handleFrame(String frame) {
        // type:id:endpoint:data; only the first three colons separate fields.
        String[] parts = frame.split(":", 4);
        String type = parts[0];
        String data = parts.length > 3 ? parts[3] : "";
        if ("1".equals(type)) {
            connected = true;
            handler.onConnect();
        } else if ("2".equals(type)) {
            WebSocketClient c = client;
            if (c != null && c.isOpen()) {
                c.send("2::");
            }
            handler.onPing();
        } else if ("5".equals(type)) {
            try {
                JSONObject event = new JSONObject(data);
                JSONArray args = event.optJSONArray("args");
                handler.on(event.getString("name"), args != null ? args : new JSONArray());
            } catch (JSONException e) {
                handler.onError(e);
            }
        } else if ("0".equals(type)) {
            WebSocketClient c = client;
            if (c != null) {
                c.close();
            }
        }
        // "6" acks need no action: nothing in the app waits on them.
    }
}
