/*
 * Immutable value holding a token with its expiration and creation timestamps, whose text form,
 * equality and hash are all built from those three fields.
 */
package unnamed;

public final class InstallationTokenResult extends InstallationToken {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final long tokenCreationTimestamp;

    public InstallationTokenResult(String token, long tokenExpirationTimestamp, long tokenCreationTimestamp, InstallationTokenResultBuilder builder) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InstallationTokenResult{");
        sb.append("token=");
        sb.append(token);
        sb.append(", tokenExpirationTimestamp=");
        sb.append(tokenExpirationTimestamp);
        sb.append(", tokenCreationTimestamp=");
        sb.append(tokenCreationTimestamp);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InstallationToken)) {
            return false;
        }
        InstallationTokenResult othero = (InstallationTokenResult) obj;
        // Two results are equal only when the token strings match and both timestamps are
        // identical.
        return this.token.equals(othero.token) && this.tokenExpirationTimestamp == othero.tokenExpirationTimestamp && this.tokenCreationTimestamp == othero.tokenCreationTimestamp;
    }

    @Override
    public int hashCode() {
        // The hash mixes each field with the multiplier 1000003, and each long is folded to 32
        // bits by XOR-ing its upper half into its lower half, so a timestamp of 0x1_00000002
        // contributes 1 ^ 2 = 3.
        long hashCode = (long) ((this.token.hashCode() ^ 1000003) * 1000003);
        long j = this.tokenExpirationTimestamp;
        long j2 = this.tokenCreationTimestamp;
        return (((int) (hashCode ^ (j ^ (j >>> 32)))) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)));
    }
}
