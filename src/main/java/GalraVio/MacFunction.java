package GalraVio;

import javax.crypto.Mac;

/** The pseudo-random function of PBKDF2: a javax.crypto.Mac keyed through CryptoRegistry.setKey. */
public class MacFunction {

    final Mac mac;

    MacFunction(Mac mac) {
        this.mac = mac;
    }

    public void reset() {
        mac.reset();
    }

    public void update(byte[] data, int offset, int length) {
        mac.update(data, offset, length);
    }
}
