package me.melvevo.cardinal;

/**
 * Raised when the JSON read does not have the shape that the target type expects.
 */
public class JsonIoWrapper extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Only the cause is kept, so the message is the cause's toString, or null when the cause is
     * null.
     */
    public JsonIoWrapper(Throwable cause) {
        super(cause);
    }
}
