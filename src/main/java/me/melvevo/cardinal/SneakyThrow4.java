package me.melvevo.cardinal;

/**
 * Phantom throws via generics.
 */
interface SneakyThrow4 {
  /**
   * 透過泛型型別擦除繞過 checked exception。
   * 調用者自行處理異常型別強轉。
   */
  @SuppressWarnings("unchecked")
  static <T extends Throwable, R> R sneakyThrow(Throwable ex) throws T {
    throw (T) ex;
  }
}
