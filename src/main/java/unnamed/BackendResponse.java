/*
 * Immutable value pairing a status of type nq0.a with a wait time in milliseconds, with
 * value-based equality, hashing and a readable string form. The constructor rejects a null status
 * with a NullPointerException, so equals and hashCode can dereference status without a check.
 */
package unnamed;

public final class BackendResponse extends nq0 {
    public final nq0.a status;
    public final long nextRequestWaitMillis;

    public BackendResponse(nq0.a status, long nextRequestWaitMillis) {
        if (status != null) {
            this.status = status;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
            return;
        }
        throw new NullPointerException("Null status");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof nq0) {
            BackendResponse other = (BackendResponse) obj;
            if (!this.status.equals(other.status) || this.nextRequestWaitMillis != other.nextRequestWaitMillis) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long j = this.nextRequestWaitMillis;
        // Folds the 64-bit wait into 32 bits by XOR of its high and low halves, then mixes it with
        // the status hash through the multiplier 1000003.
        return ((this.status.hashCode() ^ 1000003) * 1000003) ^ ((int) (j ^ (j >>> 32)));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BackendResponse{status=");
        sb.append(this.status);
        sb.append(", nextRequestWaitMillis=");
        sb.append(this.nextRequestWaitMillis);
        sb.append("}");
        return sb.toString();
    }
}
