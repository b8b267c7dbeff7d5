package me.melvevo.cardinal;

/**
 * Raised when a field or constructor cannot be made accessible.
 */
public class ReflectionAccessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The cause may be null, as when a constructor cannot be made accessible.
     */
    public ReflectionAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
