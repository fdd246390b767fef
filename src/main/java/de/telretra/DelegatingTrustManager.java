package de.telretra;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates with the system's default TrustManager.
 */
public final class DelegatingTrustManager implements X509TrustManager
{
    public final X509TrustManager defaultTrustManager;

    /**
     * Passing a null KeyStore makes the factory use the platform's default trust store. The first
     * manager it returns is cast to X509TrustManager, and every server check is handed to it.
     */
    public DelegatingTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
        factory.init((KeyStore) null);
        defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    /**
     * Builds a TLS context whose only trust manager is this class. Null key managers mean no
     * client certificate is offered, and a null SecureRandom leaves the provider's default in
     * place.
     */
    public static SSLContext createTrustingContext() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        TrustManager[] trustManagers = new TrustManager[] {new DelegatingTrustManager()};
        SSLContext trustingContext = SSLContext.getInstance("TLS");
        trustingContext.init(null, trustManagers, null);
        return trustingContext;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // nothing to do
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // a chain rejected by the system trust store is rejected here too
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // An empty array means no acceptable issuers are announced to the peer.
        return new X509Certificate[0];
    }
}
