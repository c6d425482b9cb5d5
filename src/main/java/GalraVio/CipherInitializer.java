/*
 * Picks a block or stream cipher engine by name, then configures it from a comma-separated
 * key=value option string and from the given key, IV, mode and padding. Finally it stores an
 * encryptor or decryptor as the active transform. Engine-specific options go to the engine while
 * they are parsed. The XTS tweak, data unit length and feedback size are held in locals and
 * applied later. The transform is taken only after key, IV, feedback size, mode and padding are
 * set, and the tweak and data unit length are then set on the transform itself.
 */
package GalraVio;

public class CipherInitializer extends BaseCipher {
   @Override
   public void init(String name, byte[] passwordData, byte[] saltData, boolean saltedInput, int saltedSize, int saltedBlockSize, String params) throws CryptoException {
      // Lowercasing makes the match case-insensitive, so "AES" and "aes" both select AesEngine;
      // the original name is kept for the error message.
      String algo = name.toLowerCase();
      if (algo.equals("aes")) {
         this.algorithm = new AesEngine();
      } else if (!algo.equals("3des") && !algo.equals("tripledes")) {
         if (algo.equals("des")) {
            this.algorithm = new DesEngine();
         } else if (algo.equals("rc2")) {
            this.algorithm = new Rc2Engine();
         } else if (!algo.equals("cast5") && !algo.equals("cast128")) {
            if (algo.equals("blowfish")) {
               this.algorithm = new BlowfishEngine();
            } else if (algo.equals("twofish")) {
               this.algorithm = new TwofishEngine();
            } else if (algo.equals("idea")) {
               this.algorithm = new IdeaEngine();
            } else if (!algo.equals("rc4") && !algo.equals("arcfour")) {
               if (algo.equals("tea")) {
                  this.algorithm = new TeaEngine();
               } else if (!algo.equals("xtea") && !algo.equals("blocktea")) {
                  if (!algo.equals("xxtea") && !algo.equals("correctedblocktea")) {
                     if (algo.equals("rijndael")) {
                        this.algorithm = new RijndaelEngine();
                     } else if (algo.equals("aes-gcm")) {
                        this.algorithm = new AesGcmEngine();
                     } else if (algo.equals("aes-ccm")) {
                        this.algorithm = new AesCcmEngine();
                     } else if (algo.equals("aes-ocb")) {
                        // The name "aes-ocb" builds an OcbCodec, not an engine of its own.
                        this.algorithm = new OcbCodec();
                     } else if (algo.equals("chacha20")) {
                        this.algorithm = new ChaCha20Engine();
                     } else if (algo.equals("chacha20-poly1305")) {
                        this.algorithm = new ChaCha20Poly1305Engine();
                     } else {
                        if (!algo.equals("salsa20")) {
                           // Any name not listed, including an empty one, ends here; the exception
                           // is thrown before any assignment, so the algorithm field keeps its
                           // previous value.
                           throw new CryptoException("Could not create symmetric algorithm: \"" + name + "\" not supported.");
                        }

                        this.algorithm = new Salsa20Engine();
                     }
                  } else {
                     this.algorithm = new XxteaEngine();
                  }
               } else {
                  this.algorithm = new XteaEngine();
               }
            } else {
               this.algorithm = new Rc4Engine();
            }
         } else {
            this.algorithm = new CastEngine();
         }
      } else {
         this.algorithm = new TripleDesEngine();
      }

      // Zero in these three locals means the option was not given; only positive values are
      // applied later.
      long tweak = 0L;
      int dataLength = 0;
      int blockSize1 = 0;
      // params must not be null; an empty string skips option parsing entirely.
      if (params.length() > 0) {
         String[] tokens = ArrayUtil.split(params, ",");

         for(int i = 0; i < tokens.length; ++i) {
            String[] parts = ArrayUtil.split(tokens[i], "=");
            // Tokens that do not split into exactly two parts are skipped silently.
            if (parts.length == 2) {
               ByteAccumulator x = new ByteAccumulator();
               ByteAccumulator y = new ByteAccumulator();
               x.setValue(parts[0]);
               y.setValue(parts[1]);
               if (x.matches("AESXTSInitialTweak")) {
                  tweak = y.toLong();
               } else if (x.matches("AESXTSDataUnitLength")) {
                  dataLength = y.toInt();
               } else if (x.matches("ChaChaInitialCounter")) {
                  // Options aimed at another engine type are ignored, so ChaChaInitialCounter has
                  // no effect when, for example, aes was chosen.
                  if (this.algorithm instanceof ChaCha20Engine) {
                     ((ChaCha20Engine)this.algorithm).setInitialCounter(y.toLong());
                  } else if (this.algorithm instanceof ChaCha20Poly1305Engine) {
                     ((ChaCha20Poly1305Engine)this.algorithm).setInitialCounter(y.toLong());
                  }
               } else if (x.matches("ChaCha20Algorithm")) {
                  if (this.algorithm instanceof ChaCha20Engine) {
                     ((ChaCha20Engine)this.algorithm).setVariant(y.toInt());
                  } else if (this.algorithm instanceof ChaCha20Poly1305Engine) {
                     ((ChaCha20Poly1305Engine)this.algorithm).setAlgorithm(y.toInt());
                  }
               } else if (x.matches("Salsa20Algorithm")) {
                  if (this.algorithm instanceof Salsa20Engine) {
                     ((Salsa20Engine)this.algorithm).setAlgorithm(y.toInt());
                  }
               } else if (x.matches("SalsaRounds")) {
                  if (this.algorithm instanceof Salsa20Engine) {
                     ((Salsa20Engine)this.algorithm).setRounds(y.toInt());
                  }
               } else if (x.matches("TeaRounds")) {
                  if (this.algorithm instanceof TeaEngine) {
                     ((TeaEngine)this.algorithm).setRounds(y.toInt());
                  } else if (this.algorithm instanceof XteaEngine) {
                     ((XteaEngine)this.algorithm).setRounds(y.toInt());
                  }
               } else if (x.matches("XTEAAlgorithm")) {
                  if (this.algorithm instanceof XteaEngine) {
                     ((XteaEngine)this.algorithm).setAlgorithm(y.toInt());
                  }
               } else if (x.matches("BlockSize")) {
                  // BlockSize is sent to whichever engine was chosen, and this happens before the
                  // key is set.
                  this.algorithm.setBlockSize(y.toInt());
               } else if (x.matches("FeedbackSize")) {
                  blockSize1 = y.toInt();
               }
            }
         }
      }

      // The key is always set; the IV is set only when saltData is non-empty, and saltData must
      // not be null.
      this.algorithm.setKey(passwordData);
      if (saltData.length > 0) {
         this.algorithm.setIv(saltData);
      }

      if (blockSize1 > 0) {
         this.algorithm.setFeedbackSize(blockSize1);
      }

      // Zero or negative mode and padding values leave the engine's own settings in place.
      if (saltedSize > 0) {
         this.algorithm.setMode(saltedSize);
      }

      if (saltedBlockSize > 0) {
         this.algorithm.setPadding(saltedBlockSize);
      }

      // saltedInput selects the direction: true stores the encryptor, false the decryptor.
      this.encrypting = saltedInput;
      if (this.encrypting) {
         this.transform = this.algorithm.getEncryptor();
      } else {
         this.transform = this.algorithm.getDecryptor();
      }

      // The tweak and data unit length reach only transforms that implement
      // CipherParametersHolder, and only when positive, so AESXTSInitialTweak=0 is the same as
      // omitting it.
      if (this.transform instanceof CipherParametersHolder) {
         if (tweak > 0L) {
            ((CipherParametersHolder)this.transform).setInitialTweak(tweak);
         }

         if (dataLength > 0) {
            ((CipherParametersHolder)this.transform).setDataUnitLength(dataLength);
         }
      }

   }
}
