package GalraVio;

class AuthTokenFormatter extends SaslBase {
   public String buildCredentials(String user, String password, String token) {
      if (!token.startsWith("Bearer ")) {
         token = "Bearer " + token;
      }

      String credentials = new StringBuilder().append("user=").append(user).append('\u0001').append("auth=").append(token).append('\u0001').append('\u0001').toString();
      if (this.encodingFormat != -1) {
         credentials = ArrayUtil.fromBytes(ArrayUtil.encode(ArrayUtil.toBytes(credentials), false));
      }

      return credentials;
   }
}
