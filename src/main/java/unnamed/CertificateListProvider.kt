/*
 * Returns the peer certificates from the connection's TLS handshake as X509 certificates, on each
 * call.
 */
package unnamed

import java.security.cert.X509Certificate
import okhttp3.Connection

class CertificateListProvider(private val source: Connection) : () -> List<X509Certificate> {
    /**
     * Throws if the connection has no handshake or any certificate is not X509.
     */
    override fun invoke(): List<X509Certificate> = source.handshake()!!.peerCertificates().map { it as X509Certificate }
}
