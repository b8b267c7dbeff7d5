/*
 * Checked I/O exception that carries a message, a cause, or both, so callers can handle it as any
 * IOException.
 */
package com.google.gson.stream;

import java.io.IOException;

public final class LibraryExtractor extends IOException {
  public LibraryExtractor(String message) {
    super(message);
  }

  public LibraryExtractor(String message, Throwable cause) {
    super(message, cause);
  }

  public LibraryExtractor(Throwable cause) {
    super(cause);
  }

  private static final long serialVersionUID = 1L;
}
