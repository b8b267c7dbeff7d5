package me.melvevo.cardinal;

/**
 * Static utility class for 'sneaky throw's.
 */
interface SneakyThrow2 {
    /**
     * Throws a Throwable as if it were an unchecked exception.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable, R> R throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }

}
