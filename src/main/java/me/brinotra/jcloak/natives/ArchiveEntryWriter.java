/*
 * Unpacks a byte stream of records into files and directories under a base directory, driven
 * entirely by write calls. Each record is a four-byte length prefix and a header holding file and
 * read-only flags, a timestamp, an optional content length and an entry name; files then carry
 * that many content bytes. The array write passes long content runs straight to the open output,
 * and the single-byte write parses headers, opens targets and finishes files. An optional filter
 * keeps one named entry, and an optional redirect renames it.
 */
package me.brinotra.jcloak.natives;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Output stream that unpacks a stream of entries into files and directories below a base directory.
 */
public class ArchiveEntryWriter extends OutputStream {

    /**
     * Holds the prefix and then the rest of the header; it is cleared only after a full header, so
     * header parsing re-reads the prefix first.
     */
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream();

    /**
     * Set only while content is arriving; for an entry excluded by the filter it is an in-memory
     * sink that is never read.
     */
    private OutputStream os;
    private File file;
    private String entry;
    // bytes still expected for the current length prefix, header or file content
    private long size = 4;
    private long date;
    private boolean isReadOnly;
    private final String filter;
    private final String redirect;
    private final String baseDir;

    public ArchiveEntryWriter(String baseDir, String filter, String redirect) {
        this.filter = filter;
        this.redirect = redirect;

        this.baseDir = baseDir;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            if (os != null && size > 1) {
                // Stops one byte short so the last byte goes through write(int), which closes the
                // file; e.g. size 100 copies 99 bytes here and the 100th next pass.
                final int write = (int) Math.min(len, size - 1);
                // Content of an entry not matching the filter is counted off but dropped.
                if (filter == null || this.entry.equals(this.filter)) {
                    os.write(b, off, write);
                }
                size -= write;
                off += write;
                len -= write;
            } else {
                write(b[off] & 0xff);
                ++off;
                --len;
            }
        }
    }

    @Override
    public void write(final int b) throws IOException {
        if (os != null) {
            os.write(b);
            // Timestamp and read-only flag are applied only after closing, then size returns to 4
            // to await the next prefix.
            if (--size <= 0) {
                os.close();
                os = null;
                this.file.setLastModified(date);
                if (isReadOnly) this.file.setReadOnly();
                size = 4;
            }
        } else {
            baos.write(b);
            if (--size <= 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(baos.toByteArray()));
                if (baos.size() == 4) {
                    // the length prefix includes its own four bytes and stays buffered until the header is complete
                    size = dis.readInt() - 4;
                    // Caps a header at 16384 bytes so a bad prefix cannot grow the buffer without
                    // limit.
                    if (size > 16384) {
                        throw new IOException(strings[0]);
                    }
                } else {
                    dis.readInt();
                    final boolean isFile = dis.read() == 1;
                    isReadOnly = dis.read() == 1;
                    date = DataWriter.readValue(dis);
                    // A directory has no content, so the state goes straight back to waiting for a
                    // prefix.
                    size = (isFile) ? DataWriter.readValue(dis) : 4;
                    String entry = this.entry = dis.readUTF();
                    String file = this.baseDir + strings[1] + entry;
                    this.file = new File(file);
                    // Checked on the entry name before any redirect, so names resolving outside
                    // the base are rejected.
                    ensureInsideBase(this.file, entry);
                    if (isFile) {
                        if (this.filter != null && !entry.equals(this.filter)) {
                            if (size == 0) {
                                size = 4;
                            } else {
                                os = new ByteArrayOutputStream();
                            }
                        } else {
                            if (this.redirect != null) {
                                file = this.baseDir + strings[2] + this.redirect;
                                this.file = new File(file);
                            }
                            // An empty file is created at once since no content byte will arrive
                            // to close it.
                            if (size == 0) {
                                new File(file).createNewFile();
                                size = 4;
                            } else {
                                os = new BufferedOutputStream(Files.newOutputStream(Paths.get(file)), 1048576);
                            }
                        }
                    } else {
                        this.file.mkdirs();
                        this.file.setLastModified(date);
                        if (isReadOnly) this.file.setReadOnly();
                    }
                    baos.reset();
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Only an unfinished file is closed; its timestamp and read-only flag are not applied.
        if (os != null) os.close();
    }

    private void ensureInsideBase(File target, String entry) throws IOException {
        File base = new File(this.baseDir + strings[1]).getCanonicalFile();
        // Canonical paths resolve ".." first, and Path.startsWith matches whole name elements, so
        // a sibling sharing the base's prefix fails.
        if (!target.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new IOException("Entry outside of base directory: " + entry);
        }
    }

    private static String[] strings;

    static {
        initStrings();
    }

    private static void initStrings() {
        String[] array = new String[3];

        array[0] = decryptString("");
        array[1] = decryptString("");
        array[2] = decryptString("");

        strings = array;
    }

    /**
     * Returns a string of the input's length, XOR-ing each character with a value picked by its
     * index modulo 4, then with one fixed value.
     */
    private static String decryptString(String input) {
        char[] inputA = input.toCharArray();
        char[] output = new char[inputA.length];
        for (int i = 0; i < inputA.length; i++) {
            switch (i % 4) {
                case 0:
                    output[i] = (char) (inputA[i] ^ 0x914C3704 % 9110);
                    break;
                case 1:
                    output[i] = (char) (inputA[i] ^ 186666703 % 965);
                    break;
                case 2:
                    output[i] = (char) (inputA[i] ^ 0x8BB52C2E % 430);
                    break;
                default:
                    output[i] = (char) (inputA[i] ^ input.length() % 552);
            }
        }
        String o = new String(output);
        for (int i = 0; i < output.length; i++) {
            output[i] = (char) (o.charAt(i) ^ 0x8BB52C2E % 0x0B204ECF);
        }
        return new String(output);
    }
}
