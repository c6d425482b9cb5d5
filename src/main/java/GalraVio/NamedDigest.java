/*
 * Wraps one of many hash implementations behind a single interface, chosen by a case-insensitive
 * algorithm name. setAlgorithm must run before update, reset or copy, since those all use the
 * digest it creates. Data is fed in chunks through update, and the chunk flagged final completes
 * the hash. Its output stays readable through getLastOutput until the next reset or final chunk.
 * copy and clone duplicate the running state only for the digest classes that copy tests for.
 */
package GalraVio;

public class NamedDigest implements HashAlgorithm {
   /**
    * The active hash. Each setAlgorithm call replaces it with a fresh instance, which drops any
    * data hashed so far.
    */
   private AbstractHash digest;
   /**
    * Output of the most recent final update. It is empty until the first final update and after
    * each reset.
    */
   private byte[] lastOutput = new byte[0];

   /**
    * Maps a name to a new digest instance and resets it. Several families have their own spelling
    * rules, shown in the branches below.
    */
   @Override
   public void setAlgorithm(String algorithm) throws CryptoException {
      // Names are lowercased first, so "SHA-256" and "sha256" select the same class. Many
      // algorithms accept a spelling with and without a hyphen, and SHA-3 also accepts an
      // underscore. A null name raises NullPointerException here.
      String name = algorithm.toLowerCase();
      if(!name.equals("sha1") && !name.equals("sha-1")) {
         if(name.equals("md2")) {
            this.digest = new Md2Digest();
         } else if(name.equals("md4")) {
            this.digest = new Md4Digest();
         } else if(name.equals("md5")) {
            this.digest = new Md5Digest();
         } else if(name.equals("md5sha1")) {
            this.digest = new Md5Sha1Digest();
         } else if(!name.equals("sha224") && !name.equals("sha-224")) {
            if(!name.equals("sha256") && !name.equals("sha-256")) {
               if(!name.equals("sha384") && !name.equals("sha-384")) {
                  if(!name.equals("sha512") && !name.equals("sha-512")) {
                     if(!name.equals("sha512/224") && !name.equals("sha-512/224")) {
                        if(!name.equals("sha512/256") && !name.equals("sha-512/256")) {
                           if(!name.equals("ripemd160") && !name.equals("ripemd-160") && !name.equals("md160")) {
                              if(!name.equals("sha3_224") && !name.equals("sha3-224")) {
                                 if(!name.equals("sha3_256") && !name.equals("sha3-256")) {
                                    if(!name.equals("sha3_384") && !name.equals("sha3-384")) {
                                       if(!name.equals("sha3_512") && !name.equals("sha3-512")) {
                                          // The keccak names reuse the SHA-3 classes with keccak
                                          // mode switched on. For example, keccak256 and sha3-256
                                          // share one class and differ only in that flag.
                                          if(name.equals("keccak224")) {
                                             this.digest = new Sha3_224();
                                             ((Sha3_224)this.digest).setKeccakMode(true);
                                          } else if(name.equals("keccak256")) {
                                             this.digest = new Sha3_256();
                                             ((Sha3_256)this.digest).setKeccakMode(true);
                                          } else if(name.equals("keccak384")) {
                                             this.digest = new Sha3_384();
                                             ((Sha3_384)this.digest).setKeccakMode(true);
                                          } else if(name.equals("keccak512")) {
                                             // keccak512 uses Sha3Sponge, the same class that
                                             // sha3-512 selects below.
                                             this.digest = new Sha3Sponge();
                                             ((Sha3Sponge)this.digest).setKeccakMode(true);
                                          } else if(name.equals("shake256")) {
                                             this.digest = new Shake256();
                                          } else if(name.equals("shake128")) {
                                             this.digest = new Shake128();
                                          } else if(name.equals("blake2b")) {
                                             this.digest = new Blake2bDigest();
                                          } else {
                                             if(!name.equals("blake2s")) {
                                                // A name that matches no branch ends here. The
                                                // previous digest stays in place, and a
                                                // CryptoException is raised quoting the name as
                                                // given, before lowercasing.
                                                throw new CryptoException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");
                                             }

                                             this.digest = new Blake2sDigest();
                                          }
                                       } else {
                                          this.digest = new Sha3Sponge();
                                       }
                                    } else {
                                       this.digest = new Sha3_384();
                                    }
                                 } else {
                                    this.digest = new Sha3_256();
                                 }
                              } else {
                                 this.digest = new Sha3_224();
                              }
                           } else {
                              this.digest = new Ripemd160Digest();
                           }
                        } else {
                           this.digest = new Sha512_256Digest();
                        }
                     } else {
                        this.digest = new Sha512_224Digest();
                     }
                  } else {
                     this.digest = new Sha512Hash();
                  }
               } else {
                  this.digest = new Sha384Digest();
               }
            } else {
               this.digest = new Sha256Digest();
            }
         } else {
            this.digest = new Sha224Digest();
         }
      } else {
         this.digest = new Sha1Digest();
      }

      // The new instance is reset so it starts from an empty state. lastOutput is not cleared here
      // and still holds the previous result.
      this.digest.reset();
   }

   /**
    * Non-final chunks go to the digest's transform with no output buffer. The final chunk goes to
    * update and then finish, and that result replaces lastOutput. For example, a 100-byte message
    * sent as 60 then 40 bytes needs isFinal false and then true; a message in one piece is a
    * single call with isFinal true.
    */
   @Override
   public void update(byte[] data, int offset, int length, boolean isFinal) throws CryptoException {
      if(isFinal) {
         this.digest.update(data, offset, length);
         this.lastOutput = this.digest.finish();
      } else {
         this.digest.transform(data, offset, length, null, 0);
      }

   }

   /**
    * Clears both the digest state and the stored output, so getLastOutput returns an empty array
    * until the next final update.
    */
   @Override
   public void reset() throws CryptoException {
      this.digest.reset();
      this.lastOutput = new byte[0];
   }

   /**
    * Returns the stored array itself rather than a copy, so a caller that changes it also changes
    * what later calls return.
    */
   @Override
   public byte[] getLastOutput() {
      return this.lastOutput;
   }

   /**
    * The active digest must be an instance of one of the classes tested below; any other digest,
    * or none at all, leads to a PacketException. The copy's lastOutput starts empty, because only
    * the digest is cloned.
    */
   @Override
   public HashAlgorithm copy() throws PacketException {
      NamedDigest copy = new NamedDigest();

      try {
         if(this.digest instanceof Md5Digest) {
            copy.digest = (AbstractHash)((Md5Digest)this.digest).clone();
         } else if(this.digest instanceof Sha1Digest) {
            copy.digest = (AbstractHash)((Sha1Digest)this.digest).clone();
         } else if(this.digest instanceof Sha256Digest) {
            copy.digest = (AbstractHash)((Sha256Digest)this.digest).clone();
         } else if(this.digest instanceof Sha512Hash) {
            copy.digest = (AbstractHash)((Sha512Hash)this.digest).clone();
         } else if(this.digest instanceof Ripemd160Digest) {
            copy.digest = (AbstractHash)((Ripemd160Digest)this.digest).clone();
         } else if(this.digest instanceof Sha3_256) {
            copy.digest = (AbstractHash)((Sha3_256)this.digest).clone();
         } else {
            // The PacketException thrown here is caught below and rethrown wrapped in a new
            // PacketException, the same as any failure inside clone.
            if(!(this.digest instanceof Sha3Sponge)) {
               throw new PacketException("Cannot create hash algorithm.");
            }

            copy.digest = (AbstractHash)((Sha3Sponge)this.digest).clone();
         }

         return copy;
      } catch (Exception e) {
         throw new PacketException(e);
      }
   }

   /**
    * Delegates to copy. An unsupported digest therefore raises PacketException, not
    * CloneNotSupportedException.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      return this.copy();
   }
}
