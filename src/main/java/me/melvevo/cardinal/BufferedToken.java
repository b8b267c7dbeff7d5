/*
 * Declares a single method, consume, which may throw IOException.
 */
package me.melvevo.cardinal;

import java.io.IOException;

public interface BufferedToken {
    void consume() throws IOException;
}
