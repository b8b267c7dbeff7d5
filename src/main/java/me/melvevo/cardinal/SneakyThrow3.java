package me.melvevo.cardinal;

interface SneakyThrow3 {
    // Throws the given throwable without declaring it as checked.
    public static <T extends Throwable, R> R sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
