package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LoginResult
{

    /**
     * Creates a {@link Builder} whose timeout is preset to 0.
     */
    public static Builder builder()
    {
        TokenResult.Builder builder = new TokenResult.Builder();
        // AutoValue's build() fails if a primitive property was never set. Presetting 0 lets
        // callers skip setTimeout.
        builder.setTimeout(0L);
        return builder;
    }

    @AutoValue.Builder
    public abstract static class Builder
    {

        /**
         * Build a {@link LoginResult} using the current {@link Builder}.
         *
         * @return Returns an instance of {@link LoginResult}
         */
        public abstract LoginResult build();

        /**
         * Sets the token timeout
         *
         * @param timeout The token timeout
         * @return The current {@link Builder}
         */
        public abstract Builder setTimeout(long timeout);
    }

    public enum Status
    {
        OK,
        BAD_CONFIG,
        AUTH_ERROR
    }
}
