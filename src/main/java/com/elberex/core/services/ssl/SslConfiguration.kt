/*
 * Exposes the platform's default X509 trust manager.
 */
package com.elberex.core.services.ssl

import java.security.KeyStore
import javax.inject.Singleton
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The certificates the app trusts: the system's.
 */
@Singleton
class SslConfiguration {

    /**
     * Initialising with a null KeyStore loads the system's default trust store; first() throws if
     * no X509 manager exists.
     */
    val trustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers.filterIsInstance<X509TrustManager>().first()
}
