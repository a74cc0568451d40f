package com.elberex.core.utils

import android.net.http.SslCertificate
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The X.509 certificate inside a WebView's SslCertificate, on every API level (read from its saved
 * state); null when it holds none.
 */
object SupportSslCertificate {

    fun getX509Certificate(certificate: SslCertificate): X509Certificate? =
        SslCertificate.saveState(certificate).getByteArray("x509-certificate")?.let {
            CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(it)) as X509Certificate
        }
}
