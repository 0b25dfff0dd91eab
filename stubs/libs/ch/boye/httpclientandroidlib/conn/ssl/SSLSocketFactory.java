// Small replacement of the unserved httpclientandroidlib (a repackaged Apache HttpClient 4.x):
// only the members the app calls (the constructor taking a trust store and the two
// createSocket methods its subclass overrides).
package ch.boye.httpclientandroidlib.conn.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Creates TLS sockets that trust the certificates of the given trust store, or the platform's
 * default trust store when it is null.
 */
public class SSLSocketFactory {
    private final javax.net.ssl.SSLSocketFactory socketfactory;

    public SSLSocketFactory(KeyStore truststore) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            this.socketfactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new unconnected TLS socket.
     */
    public Socket createSocket() throws IOException {
        return socketfactory.createSocket();
    }

    /**
     * Layers TLS over an already connected plain socket to host:port.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return socketfactory.createSocket(socket, host, port, autoClose);
    }
}
