package me.melvevo.cardinal;

/**
 * Hilfsschnittstelle, die Checked-Exceptions ohne Deklaration durchreichen kann.
 * Sie nutzt dafür Generic-Typen, um die Compiler-Überprüfung von Exceptions zu umgehen.
 */
interface SneakyThrow5 {
    

    @SuppressWarnings("unchecked")
    static <T extends Throwable, R> R sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
