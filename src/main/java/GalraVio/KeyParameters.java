package GalraVio;

import java.security.PrivateKey;
import java.security.PublicKey;

/** The key pair a Signer works with: the private key signs, the public key verifies. */
public class KeyParameters {
    public PrivateKey privateKey;
    public PublicKey publicKey;

    public KeyParameters() {
    }

    public KeyParameters(PrivateKey privateKey, PublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }
}
