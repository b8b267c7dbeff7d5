package me.brinotra.jcloak.natives;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Variable-length long code: seven bits a byte, lowest group first, the high bit set while more bytes follow.
 */
final class DataWriter {

    /** Writes the value and returns how many bytes it took. */
    static int writeValue(DataOutputStream out, long value) throws IOException {
        int written = 1;
        // Loops while bits above the low seven remain. Because >>> shifts in zeros, a negative
        // value ends too, after ten bytes. For example, 300 gives 0xAC 0x02 and returns 2.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
            written++;
        }
        out.write((int) value);
        return written;
    }

    static long readValue(DataInputStream in) throws IOException {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = in.read();
            if (b < 0) throw new EOFException();
            // Each group is shifted 7 bits more than the last because the lowest came first. A
            // stream ending before a byte without the high bit throws EOFException.
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
