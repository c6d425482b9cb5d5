package GalraVio;

/**
 * A message's certificate, as SignatureUtil signs and verifies with it (SignatureUtil called it
 * Message, a name that stands for the AS4 message elsewhere).
 */
class CertificateHolder {

    private final Certificate certificate;

    CertificateHolder(Certificate certificate) {
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    /** True when the certificate's key holds the private parts its type needs. */
    public boolean hasPrivateKey() {
        return certificate != null && certificate.getKey() != null && certificate.getKey().isValid();
    }
}
