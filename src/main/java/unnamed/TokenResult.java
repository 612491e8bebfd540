/*
 * Immutable login result holding a token, its expiration timestamp and a status, compared by
 * value. equals, hashCode and toString all cover the same three fields and treat a null token or
 * status as an ordinary value. Instances come only from the nested Builder. The Builder insists on
 * an expiration timestamp and allows the other two fields to stay null.
 */
package unnamed;

/** Basic {@link LoginResult} subclass containing a token and expiration timestamp. */
public final class TokenResult extends LoginResult {
  public final String token;
  public final long tokenExpirationTimestamp;
  public final Status responseCode;

  private TokenResult(String token, long tokenExpiration, Status status) {
    this.token = token;
    this.tokenExpirationTimestamp = tokenExpiration;
    this.responseCode = status;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof TokenResult) {
      // Two results are equal when tokens match, timestamps are equal and statuses match, with two
      // nulls counting as a match.
      LoginResult that = (LoginResult) o;
      return (this.token == null
              ? ((TokenResult) that).token == null
              : this.token.equals(((TokenResult) that).token))
          && this.tokenExpirationTimestamp
              == ((TokenResult) that).tokenExpirationTimestamp
            && (this.responseCode == null
              ? ((TokenResult) that).responseCode == null
              : this.responseCode.equals(((TokenResult) that).responseCode));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Mixes the fields in order, multiplying before each xor, so equal objects always give equal
    // hashes.
    int h = 1;
    h *= 1000003;
    h ^= (token == null) ? 0 : token.hashCode();
    h *= 1000003;
    // The high 32 bits are folded into the low ones; the compound assignment then narrows the long
    // to int, keeping only the low 32 bits.
    h ^= (tokenExpirationTimestamp >>> 32) ^ tokenExpirationTimestamp;
    h *= 1000003;
    h ^= (responseCode == null) ? 0 : responseCode.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TokenResult{"
        + "token=" + token
        + (", tokenExpirationTimestamp=" + tokenExpirationTimestamp)
        + (", responseCode=" + responseCode)
        + "}";
  }

  public static final class Builder extends LoginResult.Builder {
    public String token;
    public Long tokenExpirationTimestamp;
    public Status responseCode;

    @Override
    public LoginResult build() {
      // Only the expiration timestamp is required; a null token or status still builds.
      String missing = "";
      if (tokenExpirationTimestamp == null) {
        missing += " tokenExpirationTimestamp";
      }
      if (!missing.isEmpty()) {
        // Without a timestamp, build throws and names the missing property.
        throw new IllegalStateException(Outlines.concatTwoStrings("Missing required properties:",
          missing));
      }
      // The Long is unboxed here, which the check above keeps from being null.
      return new TokenResult(this.token, this.tokenExpirationTimestamp, this.responseCode);
    }

    @Override
    public LoginResult.Builder setTimeout(long timeout) {
      // The value passed as a timeout is stored as the expiration timestamp.
      this.tokenExpirationTimestamp = timeout;
      return this;
    }
  }
}
