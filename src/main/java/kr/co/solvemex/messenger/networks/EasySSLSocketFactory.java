/*
 * Subclass of the HTTP client library's SSLSocketFactory that passes a null KeyStore to the parent
 * constructor and makes both socket-creation overrides final.
 */
package kr.co.solvemex.messenger.networks;

import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;

import java.net.Socket;
import java.security.KeyStore;

public class EasySSLSocketFactory extends SSLSocketFactory {

    protected EasySSLSocketFactory() {
        super((KeyStore) null);
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) {
        throw null;
    }

    @Override
    public final Socket createSocket() {
        throw null;
    }
}
