/*
 * Round-trip tests of the directory archive. FileTreeStream packs a tree into bytes, and
 * ArchiveEntryWriter, fed those bytes, rebuilds the files below a destination. Trees are compared
 * as listings of content hash, size and, for non-empty files, modification time. Other tests pin
 * the exact bytes for a one-file tree, extract a single entry optionally under another name, and
 * expect an IOException for input that is not an archive.
 */
package me.brinotra.jcloak.natives;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Random;
import java.util.TreeMap;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTreeStreamTest {

    @TempDir
    Path tmp;

    private Path tree() throws IOException {
        // createDirectories returns the deepest directory, so src is reset to the tree root.
        Path src = Files.createDirectories(tmp.resolve("src/sub/deeper"));
        src = tmp.resolve("src");
        byte[] big = new byte[1_500_000];
        // A fixed seed makes the large file's random content the same on every run.
        new Random(7).nextBytes(big);
        Files.write(src.resolve("a.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(src.resolve("sub/b.txt"), "bee\n".getBytes(StandardCharsets.UTF_8));
        Files.write(src.resolve("sub/deeper/big.bin"), big);
        Files.write(src.resolve("sub/deeper/empty"), new byte[0]);
        long time = 981108671000L;
        // time is raised before each use, so the three files get distinct times one second apart;
        // the empty file and the directories keep whatever time the file system gave them.
        for (String name : new String[] {"a.txt", "sub/b.txt", "sub/deeper/big.bin"}) {
            Files.setLastModifiedTime(src.resolve(name), FileTime.fromMillis(time += 1000));
        }
        return src;
    }

    private static byte[] pack(Path dir) throws IOException {
        try (FileTreeStream in = new FileTreeStream(dir.toString())) {
            return in.readAllBytes();
        }
    }

    private Path unpack(String name, byte[] bytes, boolean oneByteAtATime, String filter, String redirect) throws IOException {
        // createDirectory fails if the path exists, so each test must use each name only once.
        Path dest = Files.createDirectory(tmp.resolve(name));
        ArchiveEntryWriter out = new ArchiveEntryWriter(dest + File.separator, filter, redirect);
        if (oneByteAtATime) {
            // Masking turns the signed byte into 0 to 255 for write(int); this path feeds the
            // writer one call per byte, against the single bulk call below.
            for (byte b : bytes) out.write(b & 0xff);
        } else {
            out.write(bytes);
        }
        return dest;
    }

    /** Relative path to content ("dir" for directories) of every entry below root. */
    private static TreeMap<String, String> listing(Path root, boolean withTimes) throws IOException {
        TreeMap<String, String> result = new TreeMap<>();
        try (Stream<Path> paths = Files.walk(root)) {
            // Casting the method reference to Iterable lets a for-each walk the stream, which the
            // try then closes.
            for (Path p : (Iterable<Path>) paths::iterator) {
                if (p.equals(root)) continue;
                String value = Files.isDirectory(p) ? "dir" : Integer.toHexString(java.util.Arrays.hashCode(Files.readAllBytes(p)))
                        + "/" + Files.size(p);
                // Times are left out for empty files and directories, whose times the tests do not
                // set.
                if (withTimes && Files.isRegularFile(p) && Files.size(p) > 0) value += "@" + Files.getLastModifiedTime(p).toMillis();
                result.put(root.relativize(p).toString(), value);
            }
        }
        return result;
    }

    @Test
    void packedTreeUnpacksToTheSameTreeInBlocksOrBytes() throws IOException {
        Path src = tree();
        byte[] packed = pack(src);
        Path bulk = unpack("bulk", packed, false, null, null);
        Path single = unpack("single", packed, true, null, null);

        TreeMap<String, String> expected = listing(src, true);
        // The six entries are a.txt, sub, sub/b.txt, sub/deeper, sub/deeper/big.bin and
        // sub/deeper/empty.
        assertEquals(6, expected.size());
        assertEquals(expected, listing(bulk, true));
        assertEquals(expected, listing(single, true));
    }

    @Test
    void headerLayoutIsLengthTypeFlagsVarintsAndName() throws IOException {
        Path src = Files.createDirectory(tmp.resolve("one"));
        Path a = Files.write(src.resolve("a.txt"), "hello".getBytes(StandardCharsets.US_ASCII));
        Files.setLastModifiedTime(a, FileTime.fromMillis(981108671000L));

        byte[] expected = {0, 0, 0, 0x14, 1, 0, (byte) 0x98, (byte) 0x84, (byte) 0x89, (byte) 0xf5, (byte) 0xc6, 0x1c,
            5, 0, 5, 'a', '.', 't', 'x', 't', 'h', 'e', 'l', 'l', 'o'};
        // Any change to the header layout breaks this exact comparison; the name a.txt and the
        // content hello close the array.
        assertArrayEquals(expected, pack(src));
    }

    @Test
    void filterExtractsOneNestedFileWholeOptionallyRedirected() throws IOException {
        byte[] packed = pack(tree());
        // Built with File.separator so the filter matches the platform form of the nested path.
        String nested = "sub" + File.separator + "b.txt";

        Path only = unpack("only", packed, false, nested, null);
        assertEquals("bee\n", Files.readString(only.resolve(nested)));
        assertFalse(Files.exists(only.resolve("a.txt")));
        assertFalse(Files.exists(only.resolve("sub/deeper/big.bin")));

        // With a redirect, the one matching entry is written as renamed.txt at the destination
        // root and the nested path is not created.
        Path redirected = unpack("redirected", packed, false, nested, "renamed.txt");
        assertEquals("bee\n", Files.readString(redirected.resolve("renamed.txt")));
        assertFalse(Files.exists(redirected.resolve(nested)));
    }

    @Test
    void textThatIsNotAnArchiveIsRefused() {
        ArchiveEntryWriter out = new ArchiveEntryWriter(tmp + File.separator, null, null);
        assertThrows(IOException.class, () -> out.write("plain text, not an archive".getBytes(StandardCharsets.US_ASCII)));
    }
}
