/*
 * Lazily builds one shared Picasso whose OkHttp client uses MyFactory for TLS sockets and the
 * platform's default X509 trust manager. The method is synchronized, so concurrent first calls
 * still build only one instance.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/** Picasso for devices below SDK 21: its HTTPS client enables TLS 1.2 through MyFactory. */
public class PicassoTrustAll {
    private static Picasso instance;

    public static synchronized Picasso getInstance() {
        if (instance == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                // If the factory or the trust setup throws, the client keeps OkHttp's own socket
                // factory and the image loader is still built.
                client.sslSocketFactory(new MyFactory(), (X509TrustManager) factory.getTrustManagers()[0]);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            // Needs MyApp.instance, so this must not run before the Application has been created.
            instance = new Picasso.Builder(MyApp.instance).downloader(new OkHttp3Downloader(client.build())).build();
        }
        return instance;
    }
}
