/*
 * Value object holding a network type and a mobile subtype, either of which may be null. Equality,
 * hashing and the text form are all built from both fields, so two instances with the same pair
 * compare equal and hash alike.
 */
package unnamed;

public final class NetworkConnectionInfo extends NetworkInfo {
   public final NetworkInfo.NetworkType networkType;
   public final NetworkInfo.MobileSubtype mobileSubtype;

   public NetworkConnectionInfo(NetworkInfo.NetworkType networkType, NetworkInfo.MobileSubtype mobileSubtype) {
      this.networkType = networkType;
      this.mobileSubtype = mobileSubtype;
   }

   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof NetworkInfo)) {
         return false;
      } else {
         NetworkInfo that = (NetworkInfo) o;
         NetworkType networkType = this.networkType;
         // Each field matches when both sides are null or equals reports true; the other object is
         // read as a NetworkConnectionInfo.
         if (networkType == null ? ((NetworkConnectionInfo) that).networkType == null : networkType.equals(((NetworkConnectionInfo) that).networkType)) {
            MobileSubtype mobileSubtype = this.mobileSubtype;
            if (mobileSubtype == null ? ((NetworkConnectionInfo) that).mobileSubtype == null : mobileSubtype.equals(((NetworkConnectionInfo) that).mobileSubtype)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      NetworkType networkType = this.networkType;
      // Null fields hash as 0; with both null the result is 1000003 * 1000003, which wraps in int
      // arithmetic to -721379959.
      int h = (networkType == null ? 0 : networkType.hashCode()) ^ 1000003;
      h *= 1000003;
      MobileSubtype mobileSubtype = this.mobileSubtype;
      return h ^ (mobileSubtype == null ? 0 : mobileSubtype.hashCode());
   }

   @Override
   public String toString() {
      return AppUtils.newStringBuilder("NetworkConnectionInfo{networkType=").append(this.networkType).append(", mobileSubtype=").append(this.mobileSubtype).append("}").toString();
   }
}
