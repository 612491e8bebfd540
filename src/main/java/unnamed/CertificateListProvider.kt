package unnamed

import java.security.cert.X509Certificate

class CertificateListProvider(private val source: TlsConnection) : () -> List<X509Certificate> {
    /**
     * Throws if there is no handshake or a certificate is not X.509.
     */
    override fun invoke(): List<X509Certificate> = source.handshake!!.certificates().map { it as X509Certificate }
}
