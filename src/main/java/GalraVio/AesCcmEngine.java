package GalraVio;

import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.jcajce.spec.AEADParameterSpec;

/** AES-CCM (nonce of 7 to 13 bytes, 16-byte tag appended) through BouncyCastle's Cipher. */
public class AesCcmEngine extends JcaCipherEngine {

    public AesCcmEngine() {
        super("AES", 128, new SizeRange(128, 256, 64), 12);
    }

    @Override
    protected String transformation() {
        return "AES/CCM/NoPadding";
    }

    @Override
    protected AlgorithmParameterSpec parameters(byte[] theIv) {
        return new AEADParameterSpec(theIv, 128);
    }

    @Override
    protected int overhead() {
        return 16;
    }
}
