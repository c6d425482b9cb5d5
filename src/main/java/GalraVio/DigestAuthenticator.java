/*
 * Builds the client side of a digest challenge-response exchange over SASL. processChallenge is
 * called with each server message. The first message fills realm, nonce, opaque, qop, algorithm
 * and charset and creates a client nonce, and the second stores the server's rspauth value.
 * buildResponse then uses that state to hash the user's credentials into the response string,
 * advancing the nonce count on each call. All byte conversions and digests go through one static
 * EncodingEngine, shared by every instance and guarded by its own monitor.
 */
package GalraVio;

import java.security.SecureRandom;
import java.util.Vector;

class DigestAuthenticator extends SaslBase {
  private static final byte[] COLON;
  /**
   * Shared by all instances. Each use sets format, input and operation, then reads the output
   * inside synchronized(engine), because those are separate calls on one mutable object.
   */
  private static EncodingEngine engine;
  /**
   * Starts at 1 before any challenge. processChallenge acts only on 1 (the first challenge) and 2
   * (reads rspauth) but keeps counting, so later messages are ignored.
   */
  private int challengeCount = 1;
  private String authCommand = "AUTHENTICATE";
  private String digestUri = "";
  private String realm = "";
  private String nonce = "";
  private String opaque = "";
  private String algorithm = "MD5";
  private String qop = "";
  private String clientNonce = "";
  private String charset = "utf-8";
  /**
   * Sent as nc. buildResponse uses the current value and then increments it, and setClientNonce
   * puts it back to 1, so each new client nonce starts again at count 1.
   */
  private int nonceCount = 1;
  /**
   * Enters the digest only when qop is auth-int or auth-conf.
   */
  private String entityHash = "00000000000000000000000000000000";
  private String rspAuth = "";

  static {
    COLON = new byte[]{58};
    engine = null;
    engine = new EncodingEngine(null, new Object());
    engine.setValidation(false);
  }

  public DigestAuthenticator() {
  }

  private static String hashString(int code, String str, String charset) {
    return hashToString(code, ArrayUtil.toBytes(str, charset), charset);
  }

  private static String hashToString(int code, byte[] input, String charset) {
    return ArrayUtil.fromBytes(hash(code, input), charset);
  }

  /**
   * Passes the input as encoded data under operation 1 and returns the decoded data; transform
   * runs the other direction with operation 2.
   */
  private static byte[] hash(int code, byte[] input) {
    synchronized(engine) {
      engine.setFormat(code);
      engine.setEncodedData(input);
      engine.setOperation(1);
      return engine.getDecodedData();
    }
  }

  private static String transformToString(int code, byte[] input, String charset) {
    return ArrayUtil.fromBytes(transform(code, input), charset);
  }

  private static byte[] transform(int code, byte[] input) {
    synchronized(engine) {
      engine.setFormat(code);
      engine.setDecodedData(input);
      engine.setOperation(2);
      return engine.getEncodedData();
    }
  }

  private static byte[] transformDefault(byte[] input) {
    return transform(8, input);
  }

  private static byte[] transformWith(int code, byte[] input) {
    return transform(code, input);
  }

  public String getRspAuth() {
    return this.rspAuth;
  }

  /**
   * A value starting with "*" is not replaced by processChallenge, and buildResponse strips the
   * "*" before using it.
   */
  public void setClientNonce(String cnonce) {
    this.clientNonce = cnonce;
    this.nonceCount = 1;
  }

  public void setDigestUri(String uri) {
    this.digestUri = uri;
  }

  public void processChallenge(String input) {
    if (input.length() != 0) {
      // When an encoding format is set (anything but -1), the challenge is first run back through
      // the engine before its fields are parsed; buildResponse applies the forward step to its
      // output with the same format.
      if (this.encodingFormat != -1) {
        input = hashString(this.encodingFormat, input, this.charset);
      }

      Vector<String> fields = HeaderParser.splitFields(input, ',');
      String[] qopValues;
      if (this.challengeCount == 1) {
        this.charset = HeaderParser.getField(fields, "charset");
        // charset is optional (RFC 2831 2.1.1); without it the user name and password are ISO 8859-1
        if (this.charset.length() == 0) {
          this.charset = "iso-8859-1";
        }
        this.qop = HeaderParser.getField(fields, "qop");
        this.algorithm = HeaderParser.getField(fields, "algorithm");
        if (this.algorithm.length() == 0) {
          this.algorithm = "MD5";
        }

        this.realm = HeaderParser.getField(fields, "realm");
        this.nonce = HeaderParser.getField(fields, "nonce");
        this.opaque = HeaderParser.getField(fields, "opaque");
        // qop may list several options. The first auth or auth-int is kept and other values such
        // as auth-conf are dropped, e.g. "auth-conf,auth-int,auth" gives auth-int.
        if (this.qop.length() > 0) {
          qopValues = ArrayUtil.split(this.qop, ",", true);
          this.qop = "";

          for(int i = 0; i < qopValues.length; ++i) {
            if (qopValues[i].equals("auth") || qopValues[i].equals("auth-int")) {
              this.qop = qopValues[i];
              break;
            }
          }
        }

        // With no usable qop, auth is assumed for any algorithm starting with md5 (MD5 and
        // md5-sess both match), so a client nonce is still made.
        if (this.qop.length() == 0 && this.algorithm.toLowerCase().startsWith("md5")) {
          this.qop = "auth";
        }

        // A client nonce starting with "*" was set by the caller and is kept
        if (this.qop.length() > 0 && !this.clientNonce.startsWith("*")) {
          DigestBuffer clientNonceBuffer = new DigestBuffer();
          clientNonceBuffer.setCharset(this.charset);
          clientNonceBuffer.append(this.qop);
          clientNonceBuffer.append(this.algorithm);
          clientNonceBuffer.append(this.realm);
          clientNonceBuffer.append(this.nonce);
          clientNonceBuffer.append(this.opaque);
          // The salt mixes the challenge fields, the current time and 16 random bytes, then passes
          // through formats 6 and 1 to become the client nonce text.
          clientNonceBuffer.appendLong(System.currentTimeMillis());
          byte[] randomBytes = new byte[16];
          new SecureRandom().nextBytes(randomBytes);
          clientNonceBuffer.appendBytes(randomBytes);
          byte[] clientNonceSalt = clientNonceBuffer.toByteArray();
          byte[] clientNonceBytes = transformWith(6, clientNonceSalt);
          String clientNonceStr = transformToString(1, clientNonceBytes, this.charset);
          this.setClientNonce(clientNonceStr);
        }
      } else if (this.challengeCount == 2) {
        this.rspAuth = HeaderParser.getField(fields, "rspauth");
      }

      ++this.challengeCount;
    }
  }

  public String buildResponse(String username, String password, String authzid) {
    byte[] HA1;
    byte[] HA2;
    byte[] finalNTResponse;
    String cnonce = this.clientNonce;
    if (cnonce.startsWith("*")) {
      cnonce = cnonce.substring(1);
    }

    // The count is written as a 4-byte value and converted with format 8; the first response after
    // a new client nonce uses count 1.
    byte[] ncArray = ArrayUtil.longToBytes((long)(this.nonceCount++), 4);
    ncArray = transform(8, ncArray);
    int hashCode = -1;
    // Only algorithm names starting with MD5 set a format code; any other name leaves -1.
    if (this.algorithm.toUpperCase().startsWith("MD5")) {
      hashCode = 6;
    }

    DigestBuffer buffer = new DigestBuffer();
    buffer.setCharset(this.charset);
    buffer.append(username);
    buffer.appendBytes(COLON);
    buffer.append(this.realm);
    buffer.appendBytes(COLON);
    buffer.append(password);
    // For md5-sess, user:realm:password is digested first and nonce, cnonce and any authzid are
    // appended, so HA1 covers the session values. Otherwise HA1 hashes user:realm:password
    // directly.
    if (this.algorithm.equalsIgnoreCase("md5-sess")) {
      finalNTResponse = buffer.toByteArray();
      finalNTResponse = transformWith(hashCode, finalNTResponse);
      buffer.setBytes(finalNTResponse);
      buffer.appendBytes(COLON);
      buffer.append(this.nonce);
      buffer.appendBytes(COLON);
      buffer.append(cnonce);
      if (authzid != null && authzid.length() > 0) {
        buffer.appendBytes(COLON);
        buffer.append(authzid);
      }
    }

    // Takes the HA1 input now, because the buffer is reused next for the HA2 input.
    finalNTResponse = buffer.toByteArray();
    buffer.setText(this.authCommand);
    buffer.appendBytes(COLON);
    buffer.append(this.digestUri);
    if (this.qop.equalsIgnoreCase("auth-int") || this.qop.equalsIgnoreCase("auth-conf")) {
      buffer.appendBytes(COLON);
      buffer.append(this.entityHash);
    }

    // The final digest input is HA1:nonce:nc:cnonce:qop:HA2, where each hash goes through the hash
    // format and then format 8 before joining.
    HA2 = buffer.toByteArray();
    HA1 = transform(hashCode, finalNTResponse);
    HA1 = transformDefault(HA1);
    buffer.setBytes(HA1);
    buffer.appendBytes(COLON);
    buffer.append(this.nonce);
    buffer.appendBytes(COLON);
    buffer.appendBytes(ncArray);
    buffer.appendBytes(COLON);
    buffer.append(cnonce);
    buffer.appendBytes(COLON);
    buffer.append(this.qop);
    buffer.appendBytes(COLON);
    HA2 = transform(hashCode, HA2);
    HA2 = transformDefault(HA2);
    buffer.appendBytes(HA2);
    finalNTResponse = buffer.toByteArray();
    finalNTResponse = transform(hashCode, finalNTResponse);
    finalNTResponse = transformDefault(finalNTResponse);
    buffer.setText("username=\"" + username + "\"");
    buffer.append(",realm=\"" + this.realm + "\"");
    buffer.append(",nonce=\"" + this.nonce + "\"");
    buffer.append(",cnonce=\"" + cnonce + "\"");
    buffer.append(",nc=").appendBytes(ncArray);
    if (this.qop.length() > 0) {
      buffer.append(",qop=" + this.qop);
    }

    if (this.digestUri.length() > 0) {
      buffer.append(",digest-uri=\"" + this.digestUri + "\"");
    }

    buffer.append(",response=").appendBytes(finalNTResponse);
    // authzid is sent only for md5-sess, matching where it entered HA1 above.
    if (this.algorithm.equalsIgnoreCase("md5-sess") && authzid != null && authzid.length() > 0) {
      buffer.append(",authzid=\"" + authzid + "\"");
    }
    // charset is sent only when it is utf-8, so the iso-8859-1 default set in processChallenge is
    // left out.
    if (this.charset.equalsIgnoreCase("utf-8")) {
      buffer.append(",charset=" + this.charset);
    }
    // With an encoding format set, the whole response goes through the engine in the forward
    // direction.
    if (this.encodingFormat != -1) {
      byte[] temp = buffer.toByteArray();
      temp = transform(this.encodingFormat, temp);
      buffer.setBytes(temp);
    }

    return buffer.toString();
  }
}
