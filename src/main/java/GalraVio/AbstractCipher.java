package GalraVio;

/**
 * This is the base class for symmetric cipher implementations.
 */
public abstract class AbstractCipher {
  /** Key size in bits. */
  protected int keySize;

  /** Block size in bits. */
  protected int blockSize;

  /** Initialization vector size, in bits. */
  protected int ivSize;

  /** Initialization vector, or null if none. */
  protected byte[] iv = null;

  /** Symmetric key. */
  protected byte[] key = null;

  /** Allowed block sizes. */
  protected SizeRange[] blockSizes;

  /** Allowed key sizes. */
  protected SizeRange[] keySizes;

  /** Chain mode. */
  protected int mode;

  /** Padding method. */
  protected int padding;

  /** Feedback size in bits (CFB), or 0 for the block size. */
  protected int feedbackSize;

  /**
   * Gets the key size.
   *
   * @return Key size, in bits
   */
  public int getKeySize() {
    return this.keySize;
  }

  /**
   * Sets the key size.
   *
   * @param bits Key size, in bits
   * @throws CryptoException Key size not appropriate for algorithm
   */
  public void setKeySize(int bits) throws CryptoException {
    // An invalid size throws and leaves keySize unchanged.
    if (this.isValidKeySize(bits)) {
      this.keySize = bits;
    } else {
      throw new CryptoException("Key size is not valid for this algorithm.");
    }
  }

  /**
   * Gets the block size.
   *
   * @return Block size, in bits
   */
  public int getBlockSize() {
    return this.blockSize;
  }

  /**
   * Sets the block size.
   *
   * @param bits Block size, in bits
   * @throws CryptoException Block size not appropriate for algorithm
   */
  public void setBlockSize(int bits) throws CryptoException {
    // An invalid size throws and leaves blockSize unchanged.
    if (this.isValidBlockSize(bits)) {
      this.blockSize = bits;
    } else {
      throw new CryptoException("Block size is not valid for this algorithm.");
    }
  }

  /**
   * Sets the initialization vector size.
   *
   * @param bits Initialization vector size, in bits
   */
  public void setIvSize(int bits) {
    this.ivSize = bits;
  }

  /**
   * Sets the initialization vector.
   *
   * @param bytes Initialization vector
   */
  public void setIv(byte[] bytes) {
    this.setIvSize(bytes.length * 8);
    // The array is copied, so later changes by the caller do not reach the stored IV; its length
    // is not checked.
    this.iv = bytes.clone();
  }

  /**
   * Sets the key.
   *
   * @param bytes Key
   * @throws CryptoException Key size not appropriate for the algorithm
   */
  public void setKey(byte[] bytes) throws CryptoException {
    // The length is checked first; a bad length throws before key is replaced.
    this.setKeySize(bytes.length * 8);
    this.key = bytes.clone();
  }

  /**
   * Sets the chain mode.
   *
   * @param chainMode Chain mode
   */
  public void setMode(int chainMode) {
    this.mode = chainMode;
  }

  /**
   * Sets the padding method.
   *
   * @param padMethod Padding method
   */
  public void setPadding(int padMethod) {
    this.padding = padMethod;
  }

  /**
   * Sets the feedback size.
   *
   * @param bits Feedback size, in bits
   */
  public void setFeedbackSize(int bits) {
    this.feedbackSize = bits;
  }

  /**
   * Returns an encryptor object.
   *
   * @return Encryptor
   * @throws CryptoException Problem creating encryptor
   */
  public Codec getEncryptor() throws CryptoException {
    // Generate a key if there is none
    if (this.key == null)
      this.generateKey();

    // Generate an IV if there is none
    if (this.iv == null)
      this.generateIv();

    // Encryptor and decryptor share the key and IV fields, so a decryptor made after an encryptor
    // uses the same generated values.
    return this.newEncryptor(this.key, this.iv);
  }

  /**
   * Returns a decryptor object initialized with key and IV.
   *
   * @return Decryptor
   * @throws CryptoException Problem creating decryptor
   */
  public Codec getDecryptor() throws CryptoException {
    // Generate a key if there is none
    if (this.key == null)
      this.generateKey();

    // Generate an IV if there is none
    if (this.iv == null)
      this.generateIv();

    return this.newDecryptor(this.key, this.iv);
  }

  /**
   * Generates a key.
   *
   * @throws CryptoException During key generation
   */
  public abstract void generateKey() throws CryptoException;

  /**
   * Generates a initialization vector (IV).
   *
   * @throws CryptoException During IV generation
   */
  public abstract void generateIv() throws CryptoException;

  /**
   * Returns a new encryptor.
   *
   * @param encryptorKey Encryptor key
   * @param encryptorIv Encryptor initialization vector
   * @return New encryptor
   * @throws CryptoException Problem creating encryptor
   */
  public abstract Codec newEncryptor(byte[] encryptorKey,
          byte[] encryptorIv) throws CryptoException;

  /**
   * Returns a new decryptor.
   *
   * @param decryptorKey Decryptor key
   * @param decryptorIv Decryptor initialization vector
   * @return New decryptor
   * @throws CryptoException Problem creating decryptor
   */
  public abstract Codec newDecryptor(byte[] decryptorKey,
          byte[] decryptorIv) throws CryptoException;

  /**
   * Checks for a valid key size.
   *
   * @param bits Number of bits
   * @return True if the given size is valid
   */
  public boolean isValidKeySize(int bits) {
    for (int i = 0; i < this.keySizes.length; i++) {
      SizeRange r = this.keySizes[i];
      // The loop stops before max (it tested "test != max", which never ended when min + k*step
      // passed over max); e.g. 128 to 256 by 64 accepts 128, 192, 256.
      for (int test = r.getMin(); r.getStep() > 0 && test < r.getMax(); test += r
              .getStep())
        if (test == bits)
          return true;

      // max itself is never reached inside the loop, so it is tested here, as is min when the
      // step is not positive.
      if ((bits == r.getMax()) || ((r.getStep() <= 0) && (bits == r.getMin())))
        return true;
    }

    return false;
  }

  /**
   * Checks for a valid block size.
   *
   * @param bits Number of bits
   * @return True if the given size is valid
   */
  private boolean isValidBlockSize(int bits) {
    for (int i = 0; i < this.blockSizes.length; i++) {
      SizeRange r = this.blockSizes[i];
      // A positive step accepts every size from min to max in steps; otherwise only the two
      // endpoints, e.g. 64 or 128.
      if (r.getStep() > 0) {
        for (int test = r.getMin(); test <= r
                .getMax(); test += r.getStep())
          if (test == bits)
            return true;
      } else if ((bits == r.getMin()) || (bits == r
              .getMax())) {
        return true;
      }
    }

    return false;
  }
}
