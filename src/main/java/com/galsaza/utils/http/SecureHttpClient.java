/*
 * A TLS context is built once per process, wrapping the system trust manager. It replaces the
 * socket factory and hostname verifier of both inherited clients. During a handshake,
 * checkServerTrusted either passes the system check or records the leaf certificate as admitted
 * only because it is self-signed. The hostname verifier then lets any LAN IP literal through, and
 * for every other host it refuses a recorded leaf and defers to the default verifier. If building
 * the context throws, the clients keep HttpClient's settings.
 */
package com.galsaza.utils.http;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import java.security.KeyStore;

/**
 * Client for devices that answer "https" with the self-signed certificate of their firmware. A
 * certificate the system does not trust is accepted only from a device on the local network (a
 * private, link-local or loopback address); every other host keeps the system's checks.
 */
public class SecureHttpClient extends HttpClient {
    private static SecureHttpClient instance;

    private SecureHttpClient() {
        super();
        try {
            X509TrustManager system = systemTrustManager();
            LanDeviceTrustManager trust = new LanDeviceTrustManager(system);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trust}, new SecureRandom());
            HostnameVerifier verifier = (host, session) ->
                    isLanAddress(host) || (!trust.admittedAsSelfSigned(session)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session));
            // Both clients share the same trust manager, so a certificate recorded during a
            // handshake on either client is seen by the verifier.
            client = client.newBuilder().sslSocketFactory(ssl.getSocketFactory(), trust).hostnameVerifier(verifier).build();
            shortTimeoutClient = shortTimeoutClient.newBuilder().sslSocketFactory(ssl.getSocketFactory(), trust).hostnameVerifier(verifier).build();
        } catch (Exception e) {
            // keeps the system's checks
        }
    }

    public static synchronized SecureHttpClient getInstance() {
        if (instance == null) {
            instance = new SecureHttpClient();
        }
        return instance;
    }

    /** True for an IP literal on the local network. Names are not resolved. */
    static boolean isLanAddress(String host) {
        // Only digits and dots, or hex digits and colons, get past this check. A name like
        // "speaker.local" returns false before any lookup.
        if (host == null || !host.matches("[0-9.]+|[0-9a-fA-F:]+")) {
            return false;
        }
        try {
            InetAddress addr = InetAddress.getByName(host);
            // This covers 10/8, 172.16/12, 192.168/16, 169.254/16, 127/8 and the IPv6 equivalents.
            return addr.isSiteLocalAddress() || addr.isLinkLocalAddress() || addr.isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }

    private static X509TrustManager systemTrustManager() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore loads the platform's default CA store.
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        // The constructor catches this, and the clients then keep the system's checks.
        throw new IllegalStateException("no system trust manager");
    }

    /**
     * Server certificates pass the system's check, or are a device's self-signed one: a single
     * certificate, currently valid and signed by itself. The hostname verifier above then admits
     * it only for LAN addresses.
     */
    private static final class LanDeviceTrustManager implements X509TrustManager {
        private final X509TrustManager system;
        /**
         * The set is concurrent because handshakes can run on several threads. It only grows,
         * holding each distinct admitted leaf.
         */
        private final Set<Certificate> selfSignedOnly = Collections.newSetFromMap(new ConcurrentHashMap<>());

        LanDeviceTrustManager(X509TrustManager system) {
            this.system = system;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                system.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                // Every failing branch below rethrows the system's exception, except
                // checkValidity, which throws its own expiry exception.
                if (chain == null || chain.length == 0) {
                    throw e;
                }
                X509Certificate leaf = chain[0];
                leaf.checkValidity();
                if (!leaf.getSubjectX500Principal().equals(leaf.getIssuerX500Principal())) {
                    throw e;
                }
                try {
                    // Matching subject and issuer alone is not enough. The certificate's signature
                    // must verify with its own public key.
                    leaf.verify(leaf.getPublicKey());
                } catch (Exception bad) {
                    throw e;
                }
                selfSignedOnly.add(leaf);
            }
        }

        private boolean admittedAsSelfSigned(SSLSession session) {
            try {
                Certificate[] peer = session.getPeerCertificates();
                // Only the leaf is compared, using Certificate.equals, which compares the encoded
                // form.
                return peer.length > 0 && selfSignedOnly.contains(peer[0]);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }
    }
}
