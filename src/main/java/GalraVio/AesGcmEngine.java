package GalraVio;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.GCMParameterSpec;

/** AES-GCM (12-byte nonce, 16-byte tag appended) through javax.crypto.Cipher. */
public class AesGcmEngine extends JcaCipherEngine {

    public AesGcmEngine() {
        super("AES", 128, new SizeRange(128, 256, 64), 12);
    }

    @Override
    protected String transformation() {
        return "AES/GCM/NoPadding";
    }

    @Override
    protected AlgorithmParameterSpec parameters(byte[] theIv) {
        return new GCMParameterSpec(128, theIv);
    }

    @Override
    protected int overhead() {
        return 16;
    }
}
