/*
 * Unchecked exception that wraps a given cause under one fixed message.
 */
package unnamed;

public final class UnexpectedNonGlideException extends RuntimeException {
    public static final long serialVersionUID = -7530898992688511851L;

    public UnexpectedNonGlideException(Throwable cause) {
      super("Unexpected exception thrown by non-Glide code", cause);
    }
  }
