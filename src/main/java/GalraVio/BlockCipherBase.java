package GalraVio;

import java.io.ByteArrayOutputStream;

/**
 * The chaining and padding transform over one block function (the .NET SymmetricTransform): a
 * subclass puts its block function in processBlock(), which works on block in place. Modes use
 * the .NET numbers (1 CBC, 2 ECB, 3 OFB, 4 CFB), padding too (1 None, 2 PKCS7, 3 Zeros,
 * 4 ANSIX923, 5 ISO10126). OFB and CFB only ever run the block function forwards.
 */
abstract class BlockCipherBase implements Codec {
    static final int CBC = 1;
    static final int ECB = 2;
    static final int OFB = 3;
    static final int CFB = 4;

    static final int PAD_NONE = 1;
    static final int PAD_PKCS7 = 2;
    static final int PAD_ZEROS = 3;
    static final int PAD_ANSIX923 = 4;
    static final int PAD_ISO10126 = 5;

    protected int mode;
    protected int padding;
    /** The block the block function works on. */
    protected byte[] block;
    protected int blockSize;
    /** Bytes taken per step: the feedback size in CFB, the block size otherwise. */
    protected int unitSize;
    protected boolean keyReady;
    protected boolean ivReady;
    /** Direction, set by the engine that makes the transform. */
    boolean encrypting = true;

    private final byte[] register;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /**
     * @param iv initialization vector (CBC, OFB, CFB)
     * @param inputBlockSize block size in bytes
     * @param outputBlockSize block size in bytes (the same)
     * @param mode chain mode
     * @param padding padding method
     * @param feedbackSize CFB feedback size in bytes; 0 or more than a block means a block
     */
    BlockCipherBase(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding, int feedbackSize) {
        this.blockSize = inputBlockSize;
        this.block = new byte[inputBlockSize];
        this.mode = mode;
        this.padding = padding;
        this.register = new byte[inputBlockSize];
        if (iv != null) {
            System.arraycopy(iv, 0, this.register, 0, Math.min(iv.length, inputBlockSize));
        }
        this.unitSize = (mode == CFB && feedbackSize > 0 && feedbackSize < inputBlockSize) ? feedbackSize : inputBlockSize;
    }

    /** Runs the block function on block, in place. */
    protected abstract void processBlock() throws Exception;

    @Override
    public boolean isEnabled() {
        return keyReady && ivReady;
    }

    @Override
    public int getBlockSize() {
        return unitSize;
    }

    @Override
    public int getOverhead() {
        return padding == PAD_NONE || padding == PAD_ZEROS && !encrypting ? 0 : unitSize;
    }

    /**
     * Transforms the whole units of input buffered so far; a decryptor that strips padding keeps
     * the last unit back for encode. Returns the number of bytes written.
     */
    @Override
    public int encodeInto(byte[] input, int inOffset, int inSize, byte[] output, int outOffset) throws Exception {
        pending.write(input, inOffset, inSize);
        byte[] data = pending.toByteArray();
        int whole = data.length / unitSize * unitSize;
        if (!encrypting && stripsPadding() && whole == data.length && whole > 0) {
            whole -= unitSize;
        }
        byte[] out = run(data, whole);
        System.arraycopy(out, 0, output, outOffset, whole);
        pending.reset();
        pending.write(data, whole, data.length - whole);
        return whole;
    }

    /** Transforms what is buffered plus input, and pads (encrypting) or unpads (decrypting). */
    @Override
    public byte[] encode(byte[] input, int inOffset, int inSize) throws Exception {
        pending.write(input, inOffset, inSize);
        byte[] data = pending.toByteArray();
        pending.reset();
        if (encrypting) {
            data = pad(data);
        } else if (data.length % unitSize != 0 && mode != OFB && !(mode == CFB && padding == PAD_NONE)) {
            throw new CryptoException("Length of the data to decrypt is invalid.");
        }
        byte[] out = run(data, data.length);
        return encrypting ? out : unpad(out);
    }

    private boolean stripsPadding() {
        return padding != PAD_NONE && padding != PAD_ZEROS;
    }

    private byte[] pad(byte[] data) throws CryptoException {
        int rest = data.length % unitSize;
        int add;
        if (padding == PAD_NONE) {
            // OFB and CFB are stream modes: a short last piece is simply cut.
            if (rest != 0 && mode != OFB && mode != CFB) {
                throw new CryptoException("Length of the data to encrypt is invalid.");
            }
            return data;
        } else if (padding == PAD_ZEROS) {
            add = rest == 0 ? 0 : unitSize - rest;
        } else {
            add = unitSize - rest;
        }
        byte[] out = new byte[data.length + add];
        System.arraycopy(data, 0, out, 0, data.length);
        if (padding == PAD_PKCS7) {
            for (int i = data.length; i < out.length; i++) {
                out[i] = (byte) add;
            }
        } else if (padding == PAD_ANSIX923) {
            out[out.length - 1] = (byte) add;
        } else if (padding == PAD_ISO10126) {
            byte[] random = new byte[add - 1];
            new java.security.SecureRandom().nextBytes(random);
            System.arraycopy(random, 0, out, data.length, add - 1);
            out[out.length - 1] = (byte) add;
        }
        return out;
    }

    private byte[] unpad(byte[] data) throws CryptoException {
        if (!stripsPadding() || data.length == 0) {
            return data;
        }
        int add = data[data.length - 1] & 0xff;
        if (add == 0 || add > unitSize || add > data.length) {
            throw new CryptoException("Padding is invalid and cannot be removed.");
        }
        for (int i = data.length - add; i < data.length - 1; i++) {
            if (padding == PAD_PKCS7 && (data[i] & 0xff) != add || padding == PAD_ANSIX923 && data[i] != 0) {
                throw new CryptoException("Padding is invalid and cannot be removed.");
            }
        }
        byte[] out = new byte[data.length - add];
        System.arraycopy(data, 0, out, 0, out.length);
        return out;
    }

    /** Runs the chain mode over the first length bytes of data (whole units, or a short tail in OFB/CFB). */
    private byte[] run(byte[] data, int length) throws Exception {
        if (!isEnabled()) {
            throw new CryptoException("Key or initialization vector not set.");
        }
        byte[] out = new byte[length];
        for (int pos = 0; pos < length; pos += unitSize) {
            int n = Math.min(unitSize, length - pos);
            switch (mode) {
            case ECB:
                System.arraycopy(data, pos, block, 0, n);
                processBlock();
                System.arraycopy(block, 0, out, pos, n);
                break;
            case CBC:
                if (encrypting) {
                    for (int i = 0; i < n; i++) {
                        block[i] = (byte) (data[pos + i] ^ register[i]);
                    }
                    processBlock();
                    System.arraycopy(block, 0, register, 0, blockSize);
                    System.arraycopy(block, 0, out, pos, n);
                } else {
                    System.arraycopy(data, pos, block, 0, n);
                    processBlock();
                    for (int i = 0; i < n; i++) {
                        out[pos + i] = (byte) (block[i] ^ register[i]);
                    }
                    System.arraycopy(data, pos, register, 0, blockSize);
                }
                break;
            case OFB:
                System.arraycopy(register, 0, block, 0, blockSize);
                processBlock();
                System.arraycopy(block, 0, register, 0, blockSize);
                for (int i = 0; i < n; i++) {
                    out[pos + i] = (byte) (data[pos + i] ^ block[i]);
                }
                break;
            case CFB:
                System.arraycopy(register, 0, block, 0, blockSize);
                processBlock();
                for (int i = 0; i < n; i++) {
                    out[pos + i] = (byte) (data[pos + i] ^ block[i]);
                }
                // The register shifts left by one unit and takes the ciphertext in.
                System.arraycopy(register, unitSize, register, 0, blockSize - unitSize);
                System.arraycopy(encrypting ? out : data, pos, register, blockSize - unitSize, n);
                break;
            default:
                throw new CryptoException("Cipher mode " + mode + " is not supported.");
            }
        }
        return out;
    }
}
