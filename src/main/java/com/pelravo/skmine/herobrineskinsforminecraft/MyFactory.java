/*
 * Wraps the platform's default TLS socket factory. On every socket it creates, it adds TLSv1.1 and
 * TLSv1.2 to the enabled protocols when the socket supports them. Cipher suites and connection
 * setup pass straight to the delegate. The protocol list is the only thing enableTls changes, and
 * it does so after each socket is made.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Socket factory that also enables TLS 1.1 and 1.2, which old devices leave off by default. */
public class MyFactory extends SSLSocketFactory {

    private static final String[] PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
    private final SSLSocketFactory delegate;

    public MyFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source select the platform defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Every createSocket overload routes through enableTls, so no path skips the protocol
        // change.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private static Socket enableTls(Socket socket) {
        // Sockets that are not SSLSockets are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // Starting from what is already enabled means nothing gets turned off, and the
            // LinkedHashSet keeps that order while dropping duplicates. Example: enabled [TLSv1]
            // and supported [TLSv1, TLSv1.1, TLSv1.2] give [TLSv1, TLSv1.1, TLSv1.2].
            Set<String> enabled = new LinkedHashSet<>(Arrays.asList(ssl.getEnabledProtocols()));
            List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
            for (String protocol : PROTOCOLS) {
                // setEnabledProtocols throws on a protocol the socket does not support, hence the
                // check.
                if (supported.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            ssl.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }
}
